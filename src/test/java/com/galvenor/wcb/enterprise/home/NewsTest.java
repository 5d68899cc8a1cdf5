/*
 * Exercises the news screen against the test backend through Robolectric, starting each test
 * logged in with the first page of ten rows already loaded. One test checks the row fields, the
 * next page fetched by pulling up, and the toast shown when the backend is down. The other opens
 * articles from rows, counts the daily reading task through the stored done number and the app/usr
 * requests, and shares an article through the shadowed share API.
 */
package com.galvenor.wcb.enterprise.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvenor.wcb.enterprise.AppTestCase;
import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.ShadowWXAPIFactory;
import com.galvenor.wcb.enterprise.home.news.NewsActivity;
import com.galvenor.wcb.enterprise.home.news.NewsDetailActivity;
import com.galvenor.wcb.enterprise.util.SharedPreferencesUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@Config(shadows = ShadowWXAPIFactory.class)
public class NewsTest extends AppTestCase {

    private NewsActivity news;
    private RecyclerView list;

    @Before
    public void openTheNews() {
        // The share-request list is static and outlives each test, so it is emptied first;
        // otherwise the size()==1 wait further down could count requests from earlier tests.
        ShadowWXAPIFactory.requests.clear();
        loggedIn();
        news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        list = news.findViewById(R.id.rv_news_industry_policy_list);
        // setup only starts the first page load, so the test waits until the adapter holds its ten
        // rows before reading any of them.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
    }

    @Test
    public void industryPolicyNewsPageByPullingUpAndAFailedReplyShowsTheToast() {
        View first = row(list, 0);
        assertEquals("餐饮油烟在线监测推广", text(first, R.id.tv_news_title));
        assertEquals("2026-11-23", text(first, R.id.tv_news_time));
        assertEquals("环保", text(first, R.id.tv_tag_one));
        assertEquals(View.GONE, first.findViewById(R.id.cv_tag_two).getVisibility());

        ((SmartRefreshLayout) news.findViewById(R.id.srl_news_industry_policy)).autoLoadMore();
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        // The newest log entry is the load-more request, and it carries f=10, matching the ten
        // rows already shown.
        assertTrue(backend.log.get(backend.log.size() - 1).contains("f=10"));
        assertEquals("餐饮业燃气安全新规发布", text(row(list, 11), R.id.tv_news_title));

        // Once the backend is stopped, a fresh NewsActivity's first page request fails, and the
        // failure surfaces only as a toast.
        backend.stop();
        Robolectric.buildActivity(NewsActivity.class).setup();
        waitFor(() -> "数据请求失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Clicks the row, takes the intent NewsActivity started, and builds the detail screen from it,
     * returning the controller so callers can destroy it.
     */
    private ActivityController<NewsDetailActivity> open(int position) {
        row(list, position).performClick();
        Intent intent = shadowOf(news).getNextStartedActivity();
        return Robolectric.buildActivity(NewsDetailActivity.class, intent).setup();
    }

    @Test
    public void aRowOpensTheArticleCountsTheDailyTaskUpToItsLimitAndShares() {
        NewsDetailActivity detail = open(0).get();
        WebView web = detail.findViewById(R.id.wv_web_detail);
        assertEquals("https://app.sample-service.example/news/2/612.html", shadowOf(web).getLastLoadedUrl());
        // Two more articles are opened and closed at once, so three detail screens in all feed the
        // task count checked below.
        open(1).destroy();
        open(2).destroy();
        waitFor(() -> requests("app/usr", "1") == 2);
        assertEquals("3", SharedPreferencesUtils.getInstance().getData("user_news_task_done_number" + UID, ""));
        // Every task report sent to app/usr carries v=10, whichever article triggered it.
        assertTrue(backend.log.stream().filter(l -> l.contains("/app/usr")).allMatch(l -> l.contains("v=10")));

        shadowOf(detail).clickMenuItem(R.id.detail_more);
        ShadowDialog.getLatestDialog().findViewById(R.id.cv_detail_menu_share_friend).performClick();
        waitFor(() -> ShadowWXAPIFactory.requests.size() == 1);
        SendMessageToWX.Req req = (SendMessageToWX.Req) ShadowWXAPIFactory.requests.get(0);
        assertEquals("https://app.sample-service.example/news/2/612.html", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // Choosing the share-to-friend entry sends the article's own URL with the chat-session
        // scene.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
    }
}
