/*
 * Reuses the home news row adapter unchanged for the full news list; the constructor only forwards
 * the context and list.
 */
package com.galvenor.wcb.enterprise.home.news;

import android.content.Context;

import java.util.List;

/**
 * 资讯列表的适配器，与首页资讯的行相同
 */
public class NewsAdapter extends HomeNewsAdapter {

    public NewsAdapter(Context context, List<News> listNews) {
        super(context, listNews);
    }
}
