/*
 * Shows the logged-in user's enterprise name and its QR code image. The image path is built from
 * the stored enterprise id and loaded with Glide. Two buttons share the shown image to a WeChat
 * friend with type "1" or to moments with type "2". A share works only once the ImageView holds a
 * BitmapDrawable. Before that, it shows a toast and does nothing.
 */
package com.galvenor.wcb.enterprise.home.enterprise;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.common.BaseActivity;
import com.galvenor.wcb.enterprise.util.ConfigUtils;
import com.galvenor.wcb.enterprise.util.SharedPreferencesUtils;
import com.galvenor.wcb.enterprise.util.WeChatShareUtils;

/**
 * 企业二维码：显示登录企业的二维码图片，可分享给微信好友或朋友圈
 */
public class EnterpriseQRCodeActivity extends BaseActivity {

    private ImageView ivQRCode;
    /**
     * The path is also sent with the bitmap when sharing.
     */
    private String sQRCodePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_enterprise_qr_code);
        Toolbar toolbar = findViewById(R.id.tl_topEnterpriseQRCodeToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        // The toolbar arrow just closes the screen, since there is no web history here.
        toolbar.setNavigationOnClickListener(v -> finish());

        SharedPreferencesUtils sharedPreferencesUtils = SharedPreferencesUtils.getInstance();
        ((TextView) findViewById(R.id.tv_enterprise_qr_code_name)).setText(sharedPreferencesUtils.getData("user_enterprise_name", "").toString());
        sQRCodePath = ConfigUtils.getEnterpriseQRCodePath(sharedPreferencesUtils.getData("user_enterprise_id", "").toString());
        ivQRCode = findViewById(R.id.iv_enterprise_qr_code);
        // Glide sets the drawable later, so share checks it before using it.
        Glide.with(this).load(sQRCodePath).into(ivQRCode);

        findViewById(R.id.tv_enterprise_qr_code_share_friend).setOnClickListener(v -> share("1"));
        findViewById(R.id.tv_enterprise_qr_code_share_circle).setOnClickListener(v -> share("2"));
    }

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, EnterpriseQRCodeActivity.class);
        context.startActivity(intent);
    }

    /**
     * 分享显示着的二维码；分享会回收传入的图片，所以传入副本
     */
    private void share(String shareType) {
        // Also false while the drawable is null, so a share tapped before loading finishes is
        // refused.
        if (!(ivQRCode.getDrawable() instanceof BitmapDrawable)) {
            Toast.makeText(getApplicationContext(), "二维码尚未加载完成", Toast.LENGTH_SHORT).show();
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) ivQRCode.getDrawable()).getBitmap();
        // The copy is ARGB_8888 and immutable, and the bitmap on screen is not changed.
        WeChatShareUtils.shareImageByURL(this, bitmap.copy(Bitmap.Config.ARGB_8888, false), sQRCodePath, shareType);
    }
}
