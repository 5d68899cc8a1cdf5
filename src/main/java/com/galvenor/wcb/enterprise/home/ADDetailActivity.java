/*
 * Shows an advertisement page in a WebView and lets the user refresh it or share it to WeChat.
 * actionStart puts the page URL, title and image URL into the intent, and onCreate reads them back
 * into fields. onCreate also loads the page, counts the visit toward a points task and registers a
 * local receiver for DETAIL_MENU_CLICK broadcasts. When a page finishes loading, a script call
 * fills in the description used in shares. The receiver acts on the click_type extra by reloading
 * the page or by fetching the image with Glide and sharing, and onDestroy unregisters it.
 */
package com.galvenor.wcb.enterprise.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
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
import com.galvenor.wcb.enterprise.common.BaseActivity;
import com.galvenor.wcb.enterprise.user.points.PointsManager;
import com.galvenor.wcb.enterprise.util.ConfigUtils;
import com.galvenor.wcb.enterprise.util.LocalBroadcastAction;
import com.galvenor.wcb.enterprise.util.SharedPreferencesUtils;
import com.galvenor.wcb.enterprise.util.ToolbarMenuDialogUtils;
import com.galvenor.wcb.enterprise.util.WeChatShareUtils;

public class ADDetailActivity extends BaseActivity {

    /**
     * Intent extra keys used by both actionStart and onCreate, so both sides must keep the same
     * strings.
     */
    private static final String AD_URL = "ad_url";
    private static final String TITLE = "title";
    private static final String AD_IMG_URL = "ad_img_url";

    private WebView webView;

    private Toolbar toolbar;

    /**
     * Page URL loaded into the WebView and reused as the link in every share.
     */
    private String sCurrentWebViewPath;
    private String sTitle;
    /**
     * Filled only when the getDesc() script result arrives after a page finishes, so a share made
     * before then carries null.
     */
    private String sADDesc;
    private String sADImgUrl;

    /**
     * Receiver fields are kept so that onDestroy can unregister the same instance that onCreate
     * registered.
     */
    private LocalBroadcastManager localBroadcastManager;
    private LocalReceiver localReceiver;
    private IntentFilter intentFilter;

    private SharedPreferencesUtils sharedPreferencesUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_a_d_detail);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        sharedPreferencesUtils = SharedPreferencesUtils.getInstance();
        //设置顶栏
        toolbar = findViewById(R.id.tl_topADDetailToolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回
                finish();
            }
        });
        //接收data
        Intent intent = getIntent();
        sCurrentWebViewPath = intent.getStringExtra(AD_URL);
        sTitle = intent.getStringExtra(TITLE);
        sADImgUrl = intent.getStringExtra(AD_IMG_URL);
        //获取控件
        webView = findViewById(R.id.wv_AD_detail);
        // JavaScript must be on for the getDesc() call made in onPageFinished.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false keeps every navigation inside this WebView instead of handing it
                // to another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // evaluateJavascript delivers the result as a JSON value, so a string comes back
                // wrapped in quotes.
                webView.evaluateJavascript("javascript:getDesc();", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        // Strips every double quote, so a result of "\"Sale\"" becomes Sale;
                        // quotes inside the text are removed as well.
                        sADDesc = value.replace("\"","");
                    }
                });
            }
        });
        webView.loadUrl(sCurrentWebViewPath);
        TextView tvToolbarTitle = findViewById(R.id.tv_topADDetailToolbar_title);
        tvToolbarTitle.setText(sTitle);
        // The title goes into the custom TextView, and the action bar's own title is blanked so
        // the title does not appear twice.
        getSupportActionBar().setTitle("");
        //等同于广播功能，但是比广播更安全，不可执行其它，只作页面交流
        intentFilter = new IntentFilter();
        intentFilter.addAction(LocalBroadcastAction.DETAIL_MENU_CLICK);
        localReceiver = new LocalReceiver();
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        localBroadcastManager.registerReceiver(localReceiver,intentFilter);
        // Runs once per onCreate, so recreating the activity counts another visit.
        updateAdNum();
    }

    public static void actionStart(Context context, String s_ADUrl, String s_Title, String s_ADImgUrl){
        Intent intent = new Intent(context,ADDetailActivity.class);
        intent.putExtra(AD_URL,s_ADUrl);
        intent.putExtra(TITLE,s_Title);
        intent.putExtra(AD_IMG_URL,s_ADImgUrl);
        context.startActivity(intent);
    }

    /**
     * Keeps a per-user visit counter under "user_ad_task_done_number" plus the UID and increments
     * it on every call. Points are added only while the count read before the increment is below
     * ConfigUtils.BROW_AD_TASK_NUMBER. For example, a stored "2" becomes "3", and points are
     * granted only if 2 is under that limit. The stored value must be integer text.
     */
    public void updateAdNum(){
        String sUID = sharedPreferencesUtils.getData("UID", "").toString();
        String ADBrowse = sharedPreferencesUtils.getData("user_ad_task_done_number"+sUID, "0").toString();
        sharedPreferencesUtils.saveData("user_ad_task_done_number"+sUID,(Integer.parseInt(ADBrowse)+1)+"");
        if (Integer.parseInt(ADBrowse) < ConfigUtils.BROW_AD_TASK_NUMBER){
            // Reads the UID from preferences again and passes BROW_AD_POINTS as a string, with
            // null as the third argument.
            PointsManager.getInstance().addPoints(sharedPreferencesUtils.getData("UID", "").toString(), String.valueOf(ConfigUtils.BROW_AD_POINTS),null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.detail_toolbar,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // Only detail_more is handled, and the superclass is still called after the dialog
            // opens; any other item goes only to the superclass.
            case R.id.detail_more:
                //在按钮处弹出
                ToolbarMenuDialogUtils.createDetailToolbarPropMenuDialog(ADDetailActivity.this,toolbar);
                break;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Dispatches on the click_type extra of DETAIL_MENU_CLICK broadcasts and ignores unknown
     * types. As an inner class, it reads the activity's webView and share fields directly.
     */
    class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getStringExtra("click_type")){
                case "refresh":
                    webView.reload();
                    break;
                case "share_friend":
                    // Both share branches load sADImgUrl as a bitmap and share the current URL,
                    // title and description. If the image fails to load, they share with a null
                    // thumbnail instead.
                    Glide.with(context)
                            .asBitmap()
                            .load(sADImgUrl)
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    // The friend share rescales whatever size Glide delivers to
                                    // exactly 300 by 200 pixels and passes "1" as the last
                                    // argument.
                                    Bitmap mSrcBitmap = Bitmap.createScaledBitmap(resource, 300, 200, true);
                                    WeChatShareUtils.shareWeb(context,sCurrentWebViewPath,sTitle,sADDesc,mSrcBitmap,"1");
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }
                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    super.onLoadFailed(errorDrawable);
                                    WeChatShareUtils.shareWeb(context,sCurrentWebViewPath,sTitle,sADDesc,null,"1");
                                }
                            });
                    break;
                case "share_friend_circle":
                    Glide.with(context)
                            .asBitmap()
                            .load(sADImgUrl)
                            .into(new CustomTarget<Bitmap>(300,200) {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    WeChatShareUtils.shareWeb(context,sCurrentWebViewPath,sTitle,sADDesc,resource,"2");
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }
                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    super.onLoadFailed(errorDrawable);
                                    WeChatShareUtils.shareWeb(context,sCurrentWebViewPath,sTitle,sADDesc,null,"2");
                                }
                            });
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call made in onCreate.
        localBroadcastManager.unregisterReceiver(localReceiver);
    }
}
