/*
 * Opens one news article in the base detail page and counts the visit toward the daily news task
 * in each onCreate. actionStart packs the URL and title under the base class keys, plus the news
 * ID and type. getShareImageUrl reads the ID and type back from the intent to build the share
 * image address.
 */
package com.galvenor.wcb.enterprise.home.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvenor.wcb.enterprise.common.BaseDetailActivity;
import com.galvenor.wcb.enterprise.util.ConfigUtils;

/**
 * 资讯详情：每读一篇计入每日资讯任务
 */
public class NewsDetailActivity extends BaseDetailActivity {

    private static final String NEWS_ID = "news_id";
    private static final String NEWS_TYPE = "news_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        countDailyTask(ConfigUtils.USER_NEWS_TASK_DONE_NUMBER, ConfigUtils.BROW_NEWS_TASK_NUMBER, ConfigUtils.BROW_NEWS_POINTS);
    }

    public static void actionStart(Context context, String newsURL, String title, String newsID, String newsType) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra(URL, newsURL);
        intent.putExtra(TITLE, title);
        intent.putExtra(NEWS_ID, newsID);
        intent.putExtra(NEWS_TYPE, newsType);
        context.startActivity(intent);
    }

    @Override
    protected String getShareImageUrl() {
        return ConfigUtils.getNewsImageURL(getIntent().getStringExtra(NEWS_TYPE), getIntent().getStringExtra(NEWS_ID));
    }
}
