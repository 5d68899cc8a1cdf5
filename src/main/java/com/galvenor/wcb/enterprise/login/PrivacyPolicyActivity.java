/*
 * Shows the privacy statement page in a WebView below a toolbar with an empty title. The toolbar's
 * navigation button steps back through the pages visited in the WebView and finishes the activity
 * only once there is no page left to return to.
 */
package com.galvenor.wcb.enterprise.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.common.BaseActivity;

public class PrivacyPolicyActivity extends  BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_privacy_policy);
        /**
         * 隐私声明网址
         */
        String privacyPolicyURL = "https://app.portal.example/web/secret.html";
        /**
         * WebView设置显示隐私声明
         */
        final WebView webView = findViewById(R.id.wv_privacy_policy);
        Toolbar toolbar = findViewById(R.id.tl_topPrivacyPolicyToolbar);
        setSupportActionBar(toolbar);
        // The WebView's own history is walked first, so leaving takes one press per page opened
        // after the first, plus one.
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
        getSupportActionBar().setTitle("");
        webView.loadUrl(privacyPolicyURL);

    }
    /**
     * Takes no arguments because the page address is fixed in onCreate.
     */
    public static void actionStart(Context context){

        Intent intent =new Intent(context, PrivacyPolicyActivity.class);
        context.startActivity(intent);
    }
}
