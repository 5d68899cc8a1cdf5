/*
 * Supplies a lazily created shared instance and builds chat SDK options: invitations accepted
 * automatically, read acknowledgements on, delivery acknowledgements off, automatic login on.
 */
package com.galvenor.wcb.enterprise.util;

import android.content.Context;
import android.util.Log;

import com.hyphenate.chat.EMOptions;

public class HXChatUtils {

    private static final String TAG = "HXChatUtil";

    private static HXChatUtils mInstance;

    public static HXChatUtils getInstance(){
        if (mInstance == null){
            synchronized (HXChatUtils.class){
                if (mInstance == null){
                    mInstance = new HXChatUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * Creates a new EMOptions on every call and keeps no reference, so each caller gets
     * independent options.
     */
    public EMOptions initChatOptions(Context context){

        Log.d(TAG, "init huanxin options");

        //获取SDK的参数设置实例
        EMOptions options = new EMOptions();
        //自动接受好友邀请
        options.setAcceptInvitationAlways(true);
        //设置是否需要已读回执
        options.setRequireAck(true);

        //设置是否需要已送达回执
        options.setRequireDeliveryAck(false);

        //自动登录
        options.setAutoLogin(true);

        return options;
    }
}
