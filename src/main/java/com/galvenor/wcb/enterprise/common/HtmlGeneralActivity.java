/*
 * Shows a plain WebView page. Its URL and title come from intent extras written by createIntent,
 * and actionStart builds that intent and starts the activity. The toolbar arrow steps back through
 * web history before closing. JavaScript is left at the WebView default, unlike
 * BaseDetailActivity, which turns it on.
 */
package com.galvenor.wcb.enterprise.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.galvenor.wcb.enterprise.R;

/**
 * 通用网页：标题栏显示传入的标题，WebView加载传入的网址
 */
public class HtmlGeneralActivity extends BaseActivity {

    /**
     * These keys are shared by createIntent and onCreate, so both must use the same names.
     */
    private static final String URL = "url";
    private static final String TITLE = "title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_html_general);
        final WebView webView = findViewById(R.id.wv_html_general);
        Toolbar toolbar = findViewById(R.id.tl_topHtmlGeneralToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        // 返回键先回退网页历史，没有历史时关闭页面
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        TextView tvTitle = findViewById(R.id.tv_html_general_title);
        // A missing title extra gives null, which leaves the title empty.
        tvTitle.setText(getIntent().getStringExtra(TITLE));
        webView.loadUrl(getIntent().getStringExtra(URL));
    }

    public static void actionStart(Context context, String url, String title) {
        context.startActivity(createIntent(context, HtmlGeneralActivity.class, url, title));
    }

    /**
     * Taking the target class lets subclasses start themselves with the same url and title extras.
     */
    protected static Intent createIntent(Context context, Class<?> cls, String url, String title) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(URL, url);
        intent.putExtra(TITLE, title);
        return intent;
    }
}
