/*
 * Shows one treasure item's web page in a WebView under a toolbar and lets the user reload it or
 * share it through WeChat. onCreate reads the URL, title, type and id extras that actionStart puts
 * in the intent. It then derives a thumbnail URL, loads the page and, after each load, copies a
 * description from the page's JavaScript into sTreasureDesc. LocalReceiver handles
 * DETAIL_MENU_CLICK broadcasts from onCreate until onDestroy; before a share it updates the share
 * counter through updateProductSharedNum. Back navigation walks the WebView history before the
 * activity closes.
 */
package com.galvenor.wcb.enterprise.treasure;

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
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.common.BaseActivity;
import com.galvenor.wcb.enterprise.user.points.PointsManager;
import com.galvenor.wcb.enterprise.util.ConfigUtils;
import com.galvenor.wcb.enterprise.util.LocalBroadcastAction;
import com.galvenor.wcb.enterprise.util.SharedPreferencesUtils;
import com.galvenor.wcb.enterprise.util.ToolbarMenuDialogUtils;
import com.galvenor.wcb.enterprise.util.WeChatShareUtils;

public class TreasureDetailActivity extends BaseActivity {

    /**
     * Keys shared by actionStart, which writes the extras, and onCreate, which reads them; both
     * sides must use these same constants.
     */
    private static final String TREASURE_URL = "treasure_url";
    private static final String TITLE = "title";
    private static final String TREASURE_ROOT_TYPE = "treasure_root_type";
    private static final String TREASURE_SUB_TYPE = "TREASURE_sub_type";
    private static final String TREASURE_ID = "TREASURE_id";

    private android.webkit.WebView webView;
    private Toolbar toolbar;
    /**
     * Start URL from the intent. It is loaded once and later shared as the link, and it is not
     * updated when the user follows links inside the page.
     */
    private String sCurrentWebViewPath = "";
    private String sTitle;
    private String sRootType;
    private String sSubType;
    private String sTreasureId;
    /**
     * Set asynchronously after each page finishes loading and null until then, which is why both
     * share cases turn null into an empty string first.
     */
    private String sTreasureDesc;
    private String sTreasureImgUrl;
    private String sUID;

    private LocalBroadcastManager localBroadcastManager;
    private LocalReceiver localReceiver;
    private IntentFilter intentFilter;
    private SharedPreferencesUtils sharedPreferencesUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_treasure_detail);

        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        SharedPreferencesUtils.init(TreasureDetailActivity.this);
        sharedPreferencesUtils = SharedPreferencesUtils.getInstance();
        // The UID, empty if none is saved, is appended to the share-counter key and passed to
        // PointsManager.
        sUID = sharedPreferencesUtils.getData("UID", "").toString();

        toolbar = findViewById(R.id.tl_topTreasureDetailToolbar);
        setSupportActionBar(toolbar);

        // The toolbar's navigation button first steps back through the WebView history and closes
        // the activity only when there is no history left, the same rule onKeyDown applies to the
        // hardware back key.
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

        Intent intent = getIntent();
        sCurrentWebViewPath = intent.getStringExtra(TREASURE_URL);
        sTitle = intent.getStringExtra(TITLE);
        sRootType = intent.getStringExtra(TREASURE_ROOT_TYPE);
        sSubType = intent.getStringExtra(TREASURE_SUB_TYPE);
        sTreasureId = intent.getStringExtra(TREASURE_ID);

        // Computed once from the type and id extras and reused by both share cases for the
        // thumbnail.
        sTreasureImgUrl = ConfigUtils.getTreasureImageURL(sRootType, sSubType, sTreasureId);

        webView = findViewById(R.id.wv_treasure_detail);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 支持js
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webView.evaluateJavascript("javascript:getDesc();", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        sTreasureDesc = value.replace("\"", "");
                    }
                });

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }
        });
        webView.loadUrl(sCurrentWebViewPath);

        // Blanks the action bar's own title so that only the custom TextView shows sTitle.
        getSupportActionBar().setTitle("");
        TextView tvTitle = findViewById(R.id.tv_topTreasureDetailToolbar_title);
        tvTitle.setText(sTitle);

        intentFilter = new IntentFilter();
        intentFilter.addAction(LocalBroadcastAction.DETAIL_MENU_CLICK);
        localReceiver = new LocalReceiver();
        // Registered here and released in onDestroy, so menu broadcasts are handled for the whole
        // life of the activity.
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);
    }

    /**
     * Builds the intent with the same keys onCreate reads. Any extra passed as null is read back
     * as null.
     */
    public static void actionStart(Context context,
                                   String s_TreasureUrl,
                                   String s_Title,
                                   String s_RootType,
                                   String s_SubType,
                                   String s_TreasureId
    ) {
        Intent intent = new Intent(context, TreasureDetailActivity.class);
        intent.putExtra(TREASURE_URL, s_TreasureUrl);
        intent.putExtra(TITLE, s_Title);
        intent.putExtra(TREASURE_ROOT_TYPE, s_RootType);
        intent.putExtra(TREASURE_SUB_TYPE, s_SubType);
        intent.putExtra(TREASURE_ID, s_TreasureId);
        context.startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.detail_toolbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.detail_more) {
            // Opens the detail menu dialog anchored on the toolbar. The click is still passed on
            // to the superclass.
            ToolbarMenuDialogUtils.createDetailToolbarPropMenuDialog(TreasureDetailActivity.this, toolbar);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Acts on the click_type extra. "refresh" reloads the current page. The two share types count
     * the share, load the thumbnail with Glide as a 200 by 200 bitmap, then share the start URL,
     * title and description, passing "1" or "2" as the last argument. If the image fails to load,
     * the page is still shared with a null bitmap. Other types are ignored.
     */
    class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String stringExtra = intent.getStringExtra("click_type");
            switch (stringExtra) {
                case "refresh":
                    webView.reload();
                    break;
                case "share_friend":
                    if (sTreasureDesc == null) {
                        sTreasureDesc = "";
                    }

                    // The share is counted when it is requested, before the thumbnail load
                    // finishes.
                    updateProductSharedNum();
                    Glide.with(context)
                            .asBitmap()
                            .load(sTreasureImgUrl)
                            .into(new CustomTarget<Bitmap>(200, 200) {

                                @Override
                                public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                                    WeChatShareUtils.shareWeb(context, sCurrentWebViewPath, sTitle, sTreasureDesc, resource, "1");
                                }

                                @Override
                                public void onLoadFailed(Drawable errorDrawable) {
                                    super.onLoadFailed(errorDrawable);
                                    WeChatShareUtils.shareWeb(context, sCurrentWebViewPath, sTitle, sTreasureDesc, null, "1");
                                }

                                @Override
                                public void onLoadCleared(Drawable placeholder) {

                                }
                            });
                    break;
                case "share_friend_circle":
                    if (sTreasureDesc == null) {
                        sTreasureDesc = "";
                    }
                    updateProductSharedNum();
                    Glide.with(context)
                            .asBitmap()
                            .load(sTreasureImgUrl)
                            .into(new CustomTarget<Bitmap>(200, 200) {

                                @Override
                                public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                                    WeChatShareUtils.shareWeb(context, sCurrentWebViewPath, sTitle, sTreasureDesc, resource, "2");
                                }

                                @Override
                                public void onLoadFailed(Drawable errorDrawable) {
                                    super.onLoadFailed(errorDrawable);
                                    WeChatShareUtils.shareWeb(context, sCurrentWebViewPath, sTitle, sTreasureDesc, null, "2");
                                }

                                @Override
                                public void onLoadCleared(Drawable placeholder) {

                                }
                            });

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Adds one to a per-user share count stored as a string under a key ending in the UID; a
     * missing value counts as "0". Points are added only while the count from before this share is
     * below ConfigUtils.SHARE_PRODUCT_TASK_NUMBER. Example with a limit of 3: a stored "2" becomes
     * "3" and points are added; the next share turns "3" into "4" and adds none.
     */
    public void updateProductSharedNum() {
        String user_product_task_share_done_number = sharedPreferencesUtils.getData("user_product_task_share_done_number" + sUID, "0").toString();
        sharedPreferencesUtils.saveData("user_product_task_share_done_number" + sUID, "" + (Integer.parseInt(user_product_task_share_done_number) + 1));

        if (Integer.parseInt(user_product_task_share_done_number) < ConfigUtils.SHARE_PRODUCT_TASK_NUMBER) {
            PointsManager.getInstance().addPoints(sUID, String.valueOf(ConfigUtils.SHARE_PRODUCT_POINTS), null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key while the WebView has history. Otherwise default handling runs and
        // closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver stops getting broadcasts once
        // the activity is gone.
        localBroadcastManager.unregisterReceiver(localReceiver);
    }

}
