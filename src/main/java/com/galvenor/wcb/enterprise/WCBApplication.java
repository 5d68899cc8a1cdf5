/*
 * Sets up the whole process once. It keeps a static reference to the application and initializes
 * the preferences helper. It makes Glide load URL images through the OkHttp client from
 * OKHttpUtils, and it initializes the EMClient chat SDK with a message listener. Each batch of
 * received messages is posted once on the LiveDataBus MESSAGE_RECEIVE key. Then every message in
 * the batch gets its own notification, which opens that conversation's chat.
 */
package com.galvenor.wcb.enterprise;

import android.app.Application;
import android.app.PendingIntent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.galvenor.wcb.enterprise.common.livedatas.LiveDataBus;
import com.galvenor.wcb.enterprise.util.HXChatUtils;
import com.galvenor.wcb.enterprise.util.NotificationUtils;
import com.galvenor.wcb.enterprise.util.OKHttpUtils;
import com.galvenor.wcb.enterprise.util.SharedPreferencesUtils;
import com.galvenor.wcb.enterprise.wangchat.chat.ChatActivity;
import com.galvenor.wcb.enterprise.wangchat.common.ChatEvent;
import com.galvenor.wcb.enterprise.wangchat.common.EventConstant;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.io.InputStream;

public class WCBApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null before Application.onCreate has run.
     */
    private static WCBApplication instance;

    public static WCBApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance and the preferences helper are set up first, because the message listener
        // below reads preferences in showNotification.
        instance = this;
        SharedPreferencesUtils.init(this);
        // 网络图片经 OKHttpUtils 的客户端加载
        Glide.get(this).getRegistry().replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(OKHttpUtils.getClient()));
        // 初始化环信聊天
        EMClient.getInstance().init(this, HXChatUtils.getInstance().initChatOptions(this));
        // 收到消息：通知会话列表，并发出通知栏消息
        EMClient.getInstance().chatManager().addMessageListener(messages -> {
            // postValue may be called from any thread, and several posts before the main thread
            // runs deliver only the last one. LiveDataBus observers see only values posted after
            // they subscribed.
            LiveDataBus.get().with(EventConstant.MESSAGE_RECEIVE).postValue(new ChatEvent(EventConstant.MESSAGE_RECEIVE, messages));
            for (EMMessage message : messages) {
                showNotification(message);
            }
        });
    }

    private void showNotification(EMMessage message) {
        String conversationId = message.conversationId();
        // Uses the name stored under "<conversationId>_USERNAME", or the conversation id itself
        // when none is stored.
        String title = SharedPreferencesUtils.getInstance().getData(conversationId + "_USERNAME", conversationId).toString();
        // Text messages show their body, and every other message type shows the generic
        // new_message string.
        String text = message.getType() == EMMessage.Type.TXT ? ((EMTextMessageBody) message.getBody()).getMessage()
                : getString(R.string.new_message);
        // The request code comes from the conversation id, so each conversation has its own
        // PendingIntent. FLAG_UPDATE_CURRENT makes a later message replace the extras of that
        // conversation's intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, conversationId.hashCode(),
                ChatActivity.createIntent(this, conversationId),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationUtils.getInstance();
        NotificationUtils.showNotification(title, text, R.drawable.ic_launcher, null, pendingIntent, conversationId);
    }
}
