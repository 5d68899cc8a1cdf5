/*
 * Sends web pages, videos and images to WeChat through its open SDK. Each public method creates an
 * IWXAPI for APP_ID, then shows a toast and returns if WeChat is not installed. Otherwise it wraps
 * the payload in a WXMediaMessage with a thumbnail and passes a SendMessageToWX.Req to sendReq.
 * The methods share nothing but the two constants.
 */
package com.galvenor.wcb.enterprise.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.galvenor.wcb.enterprise.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享
 */
public class WeChatShareUtils {

    private final static String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Prefix of each request's transaction id, which is this string followed by
     * System.currentTimeMillis(), so two requests built in the same millisecond get the same id.
     */
    private static final String UNI_IDENTIFIED = "wcb_enterprise";

    /**
     * shareType "1" sends to a single chat (WXSceneSession); any other value, null included, posts
     * to the timeline. imageBmp becomes the message thumbnail as passed.
     */
    public static void shareWeb(Context context, String webpageUrl, String title, String content, Bitmap imageBmp, String shareType) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);

        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "您还没有安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        // 初始化一个WXWebpageObject对象，填写分享的网页地址
        WXWebpageObject wxWebPage = new WXWebpageObject();
        wxWebPage.webpageUrl = webpageUrl;
        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(wxWebPage);
        msg.title = title;
        msg.description = content;
        msg.setThumbImage(imageBmp);
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = UNI_IDENTIFIED + System.currentTimeMillis();
        req.message = msg;
        if ("1".equals(shareType)) {    // 分享给微信好友
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {    // 分享朋友圈
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        // 调用api接口发送数据到微信
        api.sendReq(req);
    }

    /**
     * 分享视频
     * @param url 视频地址
     */
    public static void shareVideo(Context context, String url) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);

        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "您还没有安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        WXVideoObject videoObject = new WXVideoObject();
        videoObject.videoUrl = url;

        WXMediaMessage msg = new WXMediaMessage(videoObject);
        // Title, description and thumbnail are fixed here and the scene is always a chat session,
        // so only the video URL varies between calls.
        msg.title = "测试";
        msg.description = "测试";
        Bitmap thumbBmp = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.default_user_icon);
        msg.setThumbImage(thumbBmp);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = UNI_IDENTIFIED + System.currentTimeMillis();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        api.sendReq(req);
    }

    public static void shareImageByURL(Context context, Bitmap bitmap, String url, String shareType) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);

        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "您还没有安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        // 用WXImageObject对象初始化一个WXMediaMessage对象
        WXImageObject imageObject = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage(imageObject);
        // 设置缩略图
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 120, 150, true);
        bitmap.recycle();
        msg.setThumbImage(thumbBmp);
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = UNI_IDENTIFIED + System.currentTimeMillis();
        req.message = msg;
        if ("1".equals(shareType)) {    // 分享给微信好友
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {    // 分享朋友圈
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        // 调用api接口发送数据到微信
        api.sendReq(req);
    }
}
