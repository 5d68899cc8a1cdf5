/*
 * Shows a web page in a WebView, with a toolbar menu that can reload the page or share it to
 * WeChat. onCreate reads the stored UID and asks the pageUrl and pageTitle hooks for the address
 * and title, which default to intent extras. It then loads the page and listens for local
 * DETAIL_MENU_CLICK broadcasts, whose CLICK_TYPE extra goes to onMenuClick. When a page finishes
 * loading, its getDesc() result becomes the share description. Sharing calls onShared, loads the
 * subclass thumbnail at 200x200, then shares with the thumbnail or without it.
 */
package com.galvenor.wcb.enterprise.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.user.points.PointsManager;
import com.galvenor.wcb.enterprise.util.LocalBroadcastAction;
import com.galvenor.wcb.enterprise.util.SharedPreferencesUtils;
import com.galvenor.wcb.enterprise.util.ToolbarMenuDialogUtils;
import com.galvenor.wcb.enterprise.util.WeChatShareUtils;

/**
 * 详情网页：标题栏菜单可刷新、分享给微信好友或朋友圈。子类给出分享缩略图，并计入各自的每日任务。
 */
public abstract class BaseDetailActivity extends BaseActivity {

    protected static final String URL = "url";
    protected static final String TITLE = "title";

    protected WebView webView;
    protected Toolbar toolbar;
    protected String sUrl;
    protected String sTitle;
    /**
     * Read once at creation, and appended to daily-task keys so each user has separate counts.
     */
    protected String sUID;
    protected SharedPreferencesUtils sharedPreferencesUtils;
    /**
     * Stays empty until the page's getDesc() answers, so a share made earlier sends an empty
     * description.
     */
    private String sDesc = "";
    private LocalBroadcastManager localBroadcastManager;

    private final BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unknown or missing click types fall through onMenuClick and do nothing.
            onMenuClick(intent.getStringExtra(ToolbarMenuDialogUtils.CLICK_TYPE));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_web_detail);
        // Must be set before pageUrl and pageTitle run, because subclass overrides read stored
        // values through this field.
        sharedPreferencesUtils = SharedPreferencesUtils.getInstance();
        sUID = sharedPreferencesUtils.getData("UID", "").toString();
        sUrl = pageUrl();
        sTitle = pageTitle();

        toolbar = findViewById(R.id.tl_topWebDetailToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        // The back arrow steps back through web history first and closes the screen only when
        // there is none.
        toolbar.setNavigationOnClickListener(v -> {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_topWebDetailToolbar_title)).setText(sTitle);

        webView = findViewById(R.id.wv_web_detail);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 页面的getDesc()作为分享的描述
                webView.evaluateJavascript("javascript:getDesc();", value -> sDesc = value.replace("\"", ""));
            }
        });
        webView.loadUrl(sUrl);

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        localBroadcastManager.registerReceiver(localReceiver, new IntentFilter(LocalBroadcastAction.DETAIL_MENU_CLICK));
    }

    /**
     * 网页地址，默认取自启动参数
     */
    protected String pageUrl() {
        // Subclasses override this to build the address from stored data instead of the intent.
        return getIntent().getStringExtra(URL);
    }

    protected String pageTitle() {
        return getIntent().getStringExtra(TITLE);
    }

    /**
     * 分享缩略图的地址
     */
    protected abstract String getShareImageUrl();

    /**
     * 分享之后，子类计入分享任务
     */
    protected void onShared() {
    }

    protected void showMenu() {
        ToolbarMenuDialogUtils.createDetailToolbarPropMenuDialog(this, toolbar);
    }

    protected void onMenuClick(String clickType) {
        // REFRESH reloads the page, SHARE_FRIEND shares with type "1" and SHARE_FRIEND_CIRCLE with
        // type "2".
        if (ToolbarMenuDialogUtils.REFRESH.equals(clickType)) {
            webView.reload();
        } else if (ToolbarMenuDialogUtils.SHARE_FRIEND.equals(clickType)) {
            share("1");
        } else if (ToolbarMenuDialogUtils.SHARE_FRIEND_CIRCLE.equals(clickType)) {
            share("2");
        }
    }

    private void share(String shareType) {
        // Called before the thumbnail loads, so the task is counted even if the image fails to
        // load.
        onShared();
        Context context = this;
        // CustomTarget asks Glide for a 200x200 bitmap, which is passed straight to the share
        // call.
        Glide.with(context).asBitmap().load(getShareImageUrl()).into(new CustomTarget<Bitmap>(200, 200) {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                WeChatShareUtils.shareWeb(context, sUrl, sTitle, sDesc, resource, shareType);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // A failed thumbnail still shares the page, with a null image.
                WeChatShareUtils.shareWeb(context, sUrl, sTitle, sDesc, null, shareType);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * 每日任务计数：次数加一，加之前未到上限时加积分
     */
    protected void countDailyTask(String key, int limit, int points) {
        // The count is stored as a string under key plus UID. Example with limit 3: a stored "2"
        // becomes "3" and earns points, while a stored "3" becomes "4" and earns none. So only the
        // first limit calls add points.
        String done = sharedPreferencesUtils.getData(key + sUID, "0").toString();
        sharedPreferencesUtils.saveData(key + sUID, String.valueOf(Integer.parseInt(done) + 1));
        // The comparison uses the value from before the increment.
        if (Integer.parseInt(done) < limit) {
            PointsManager.getInstance().addPoints(sUID, String.valueOf(points), null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.detail_toolbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.detail_more) {
            showMenu();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key behaves like the toolbar arrow, going back in web history first.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        localBroadcastManager.unregisterReceiver(localReceiver);
    }
}
