package com.galvenor.wcb.enterprise;

import android.app.Application;

import com.galvenor.wcb.enterprise.util.HXChatUtils;
import com.galvenor.wcb.enterprise.util.SharedPreferencesUtils;
import com.hyphenate.chat.EMClient;

public class WCBApplication extends Application {

    private static WCBApplication instance;

    public static WCBApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SharedPreferencesUtils.init(this);
        // 初始化环信聊天
        EMClient.getInstance().init(this, HXChatUtils.getInstance().initChatOptions(this));
    }
}
