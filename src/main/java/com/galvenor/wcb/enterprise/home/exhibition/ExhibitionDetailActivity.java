/*
 * Shows one exhibition's web page in a WebView under a toolbar title and a menu. onCreate reads
 * the extras written by actionStart, loads the page, sends a view-count request and registers
 * LocalReceiver, and onDestroy unregisters it. After each page load, the page's getDesc() script
 * supplies the text kept in sExhibitionDesc. The share actions later combine that text with the
 * URL, the title and a thumbnail fetched from an image URL built from the pavilion and exhibition
 * ids. Back navigation, from the toolbar arrow or the back key, steps through WebView history
 * before closing the screen.
 */
package com.galvenor.wcb.enterprise.home.exhibition;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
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
import com.galvenor.wcb.enterprise.util.ConfigUtils;
import com.galvenor.wcb.enterprise.util.LocalBroadcastAction;
import com.galvenor.wcb.enterprise.util.OKHttpUtils;
import com.galvenor.wcb.enterprise.util.ToolbarMenuDialogUtils;
import com.galvenor.wcb.enterprise.util.WeChatShareUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ExhibitionDetailActivity extends BaseActivity {

    /**
     * These extra keys are written by actionStart and read in onCreate, so both sides must use the
     * same constants.
     */
    private static final String EXHIBITION_URL = "exhibition_url";
    private static final String TITLE = "title";
    private static final String PAVILION_ID = "pavilion_id";
    private static final String PAVILION_NAME = "pavilion_name";
    private static final String PAVILION_URL = "pavilion_url";
    private static final String EXHIBITION_ID = "exhibition_id";
    /**
     * The receiver and filter are kept as fields so onDestroy can unregister the same receiver
     * instance.
     */
    private LocalBroadcastManager localBroadcastManager;
    private LocalReceiver localReceiver;
    private IntentFilter intentFilter;
    private WebView webView;
    private Toolbar toolbar;
    private String sExhibitionURL;
    private String sTitle;
    private String sPavilionId;
    private String sPavilionName;
    private String sPavilionURL;
    private String sExhibitionId;
    /**
     * Built in onCreate from the pavilion and exhibition ids rather than passed in as an extra.
     */
    private String sExhibitionImgUrl;
    /**
     * Filled only after a page finishes loading, so it is null until then. The share paths replace
     * null with an empty string.
     */
    private String sExhibitionDesc;


    private static final String TAG = "ExhibitionDetailActivit";
    /**
     * Sent as the "g" query parameter of the view-count request.
     */
    private final String UPDATE_VIEWS_G_CODE = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_exhibition_detail);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        toolbar = findViewById(R.id.tl_topExhibitionDetailToolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow first steps back through the WebView's history and closes the
                // screen only when there is none.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }

            }
        });
        Intent intent = getIntent();
        // getStringExtra returns null for any extra the caller did not set.
        sTitle = intent.getStringExtra(TITLE);
        sPavilionId = intent.getStringExtra(PAVILION_ID);
        sPavilionName = intent.getStringExtra(PAVILION_NAME);
        sPavilionURL = intent.getStringExtra(PAVILION_URL);
        sExhibitionId = intent.getStringExtra(EXHIBITION_ID);
        sExhibitionURL = intent.getStringExtra(EXHIBITION_URL);
        sExhibitionImgUrl = ConfigUtils.getExhibitionImageURL(sPavilionId, sExhibitionId);
        webView = findViewById(R.id.wv_exhibition_detail);
        // JavaScript must be on for evaluateJavascript to call the page's getDesc function.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // evaluateJavascript hands back its result JSON-encoded, so a string arrives
                // wrapped in quotes. The replace below removes every double quote, including any
                // inside the text. For example, "\"Spring fair\"" becomes Spring fair.
                webView.evaluateJavascript("javascript:getDesc();", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        sExhibitionDesc = value.replace("\"", "");
                    }
                });
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets this WebView load every link itself instead of handing it
                // to another app.
                return false;
            }
        });
        webView.loadUrl(sExhibitionURL);
        getSupportActionBar().setTitle("");
        TextView tvTitle = findViewById(R.id.tv_topExhibitionDetailToolbar_title);
        tvTitle.setText(sTitle);
        // A view-count request goes out each time onCreate runs.
        updateExhibitionViews();
        intentFilter = new IntentFilter();
        intentFilter.addAction(LocalBroadcastAction.DETAIL_MENU_CLICK);
        localReceiver = new LocalReceiver();
        // Registration comes last, once webView and the share fields are set, because the receiver
        // reads them.
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);
    }

    public static void actionStart(Context context, String sExhibitionURL, String sTitle, String sExhibitionId, String sPavilionName, String sPavilionUrl,
                                   String sPavilionID) {
        Intent intent = new Intent(context, ExhibitionDetailActivity.class);
        intent.putExtra(EXHIBITION_URL, sExhibitionURL);
        intent.putExtra(TITLE, sTitle);
        intent.putExtra(EXHIBITION_ID, sExhibitionId);
        intent.putExtra(PAVILION_NAME, sPavilionName);
        intent.putExtra(PAVILION_URL, sPavilionUrl);
        intent.putExtra(PAVILION_ID, sPavilionID);
        context.startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.detail_toolbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.detail_more) {
            // Opens the detail menu dialog anchored on the toolbar. Broadcasts with the
            // DETAIL_MENU_CLICK action carry a click_type to LocalReceiver.
            ToolbarMenuDialogUtils.createDetailToolbarPropMenuDialog(this, toolbar);

        }
        // Still passes the item on to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the exhibition id as "i" together with the "g" code. The outcome is only logged: a
     * body of exactly "0" counts as failure, and any other body counts as success.
     */
    public void updateExhibitionViews() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("g", UPDATE_VIEWS_G_CODE);
        param.put("i", sExhibitionId);
        OKHttpUtils.sendOkHttpGetRequest("https://app.expo-host.example/make/venue.php", param, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                                  @Override
                                  public void run() {
                                      Log.e(TAG, "updateExhibitionViews failed exhibitionId is [" + sExhibitionId + "] ");
                                  }
                              }
                );

            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                // The body is read here into a String before posting, so the Runnable gets plain
                // text. OkHttp lets a response body be read only once.
                final String responseData = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ("0".equals(responseData)) {
                            Log.e(TAG, "updateExhibitionViews failed responseData is [" + responseData + "] exhibitionId is [" + sExhibitionId + "] ");
                        } else {
                            Log.d(TAG, "updateExhibitionViews success ");
                        }
                    }
                });
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key steps back through web history when there is any. Otherwise the default
        // handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        localBroadcastManager.unregisterReceiver(localReceiver);
    }

    /**
     * An inner class, so it reads the activity's webView and share fields directly.
     */
    class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            String click_type = intent.getStringExtra("click_type");
            // refresh reloads the page, and the two share values share it with a thumbnail. Any
            // other click_type does nothing.
            switch (click_type) {
                case "refresh":
                    webView.reload();
                    break;
                case "share_friend":
                    // The description may still be unset if no page has finished loading, so an
                    // empty string is passed instead.
                    if (sExhibitionDesc == null) {
                        sExhibitionDesc = "";
                    }
                    Glide.with(context)
                            .asBitmap()
                            .load(sExhibitionImgUrl)
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    // Loads the full image, then scales it to 300 by 200. The two
                                    // share cases differ in the last shareWeb argument, "1" here
                                    // and "2" below, and in how they reach that size.
                                    Bitmap mSrcBitmap = Bitmap.createScaledBitmap(resource, 300, 200, true);
                                    WeChatShareUtils.shareWeb(context, sExhibitionURL, sTitle, sExhibitionDesc, mSrcBitmap, "1");
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    super.onLoadFailed(errorDrawable);
                                    // If the image fails to load, the page is still shared, just
                                    // without a thumbnail.
                                    WeChatShareUtils.shareWeb(context, sExhibitionURL, sTitle, sExhibitionDesc, null, "1");
                                }
                            });
                    break;
                case "share_friend_circle":
                    if (sExhibitionDesc == null) {
                        sExhibitionDesc = "";
                    }
                    Glide.with(context)
                            .asBitmap()
                            .load(sExhibitionImgUrl)
                            .into(new CustomTarget<Bitmap>(300, 200) {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    WeChatShareUtils.shareWeb(context, sExhibitionURL, sTitle, sExhibitionDesc, resource, "2");
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    super.onLoadFailed(errorDrawable);
                                    // Shares without a thumbnail when the image cannot be loaded.
                                    WeChatShareUtils.shareWeb(context, sExhibitionURL, sTitle, sExhibitionDesc, null, "2");
                                }
                            });
                    break;
                default:
            }
        }
    }

}
