/*
 * Builds the chat list from every conversation the chat SDK holds and pairs each one with the
 * peer's user id and name, cached in SharedPreferences under <conversationId>_UID and
 * <conversationId>_USERNAME keys. Each entry gets its unread count and a one-line preview of its
 * last message. The list is sorted newest first and then published to conversationLiveData.
 * Deleting a conversation also signals the message_history_clean channel on LiveDataBus so that
 * other screens can react.
 */
package com.galvenor.wcb.enterprise.wangchat.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.galvenor.wcb.enterprise.common.livedatas.LiveDataBus;
import com.galvenor.wcb.enterprise.util.SharedPreferencesUtils;
import com.galvenor.wcb.enterprise.wangchat.db.entity.WCBConversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ConversationViewModel extends AndroidViewModel {

    /**
     * One LiveData instance is reused across rebuilds, so observers attached once keep receiving
     * each refreshed list.
     */
    private MutableLiveData<List<WCBConversation>> conversationLiveData = new MutableLiveData<>();
    private List<WCBConversation> WCBConversationList = new ArrayList<>();
    private SharedPreferencesUtils sharedPreferencesUtils;

    public ConversationViewModel(@NonNull Application application) {
        super(application);
        sharedPreferencesUtils = SharedPreferencesUtils.getInstance();
    }

    /**
     * Rebuilds the list synchronously before returning, so the LiveData already holds a value when
     * the caller starts observing.
     */
    public LiveData<List<WCBConversation>> getWCBConversation() {
        initConversation();
        return conversationLiveData;
    }

    public void deleteConversation(String conversationId){
        // The true flag asks the SDK to delete the conversation's messages as well; this method
        // does not rebuild conversationLiveData itself.
        EMClient.getInstance().chatManager().deleteConversation(conversationId, true);
        LiveDataBus.get().with("message_history_clean", Boolean.class).setValue(true);
    }

    /**
     * Must run on the main thread because it ends with setValue; a null map from the SDK yields an
     * empty list.
     */
    public void initConversation() {
        Map<String, EMConversation> conversationList = EMClient.getInstance().chatManager().getAllConversations();
        List<WCBConversation> result = new ArrayList<>();
        if (conversationList != null) {
            Iterator iterator = conversationList.keySet().iterator();
            while (iterator.hasNext()) {
                WCBConversation conversation = new WCBConversation();
                String key = iterator.next().toString();
                EMConversation emConversation = conversationList.get(key);
                // Friends that have not been synced yet have no cached entry, so their id and name
                // fall back to the default passed here.
                String conversationUID = (String) sharedPreferencesUtils.getData(key + "_UID", "");
                String conversationName = (String) sharedPreferencesUtils.getData(key + "_USERNAME", "");
                conversation.setConversationUID(conversationUID);
                conversation.setConversationNAME(conversationName);
                conversation.setConversationId(key);
                conversation.setUnReadMsgCount(emConversation.getUnreadMsgCount());
                // A conversation with no last message gets no preview and no time set here.
                EMMessage message = emConversation.getLastMessage();
                if (message != null) {
                    conversation.setLastMessageTime(message.getMsgTime());
                    EMMessageBody body = message.getBody();
                    // Only text shows its content; the other listed types get a fixed bracketed
                    // label, and any unlisted type leaves the preview unset.
                    switch (message.getType()) {
                        case TXT:
                            EMTextMessageBody textMessageBody = (EMTextMessageBody) body;
                            conversation.setLastMessage(textMessageBody.getMessage());
                            break;
                        case IMAGE:
                            conversation.setLastMessage("[图片]");
                            break;
                        case VIDEO:
                            conversation.setLastMessage("[视频]");
                            break;
                        case LOCATION:
                            conversation.setLastMessage("[位置]");
                            break;
                        case VOICE:
                            conversation.setLastMessage("[语音]");
                            break;
                        case FILE:
                            conversation.setLastMessage("[文件]");
                            break;
                        case CMD:
                            conversation.setLastMessage("[透传]");
                            break;
                        case CUSTOM:
                            conversation.setLastMessage("[自定义]");
                            break;
                        default:
                            break;
                    }
                }
                result.add(conversation);
            }
        }
        sortData(result);
        WCBConversationList = result;
        conversationLiveData.setValue(result);
    }

    /**
     * Orders by last message time, largest first, so times 100, 300, 200 become 300, 200, 100;
     * equal times return 0, and because Collections.sort is stable, ties keep the map's iteration
     * order.
     */
    private void sortData(List<WCBConversation> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        Collections.sort(data, new Comparator<WCBConversation>() {
            @Override
            public int compare(WCBConversation o1, WCBConversation o2) {
                if (o1.getLastMessageTime() > o2.getLastMessageTime()) {
                    return -1;
                } else if (o1.getLastMessageTime() == o2.getLastMessageTime()) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
    }
}
