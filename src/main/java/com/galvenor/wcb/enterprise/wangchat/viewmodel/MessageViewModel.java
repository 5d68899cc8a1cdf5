/*
 * Keeps the visible message window of one conversation in messageList and publishes it through
 * messageLiveData, converting chat SDK messages into Message objects labelled with a sender id and
 * name. Loading replaces the window, refreshMessage prepends older history, and loadMoreMessage,
 * sendMessage and receiveMessage append, while searches fill a separate list. The current user's
 * id and nickname are read from SharedPreferences once, at construction; peer labels come from the
 * <conversationId>_UID and <conversationId>_USERNAME keys written during friend sync. Send status
 * is broadcast by message id on LiveDataBus channels.
 */
package com.galvenor.wcb.enterprise.wangchat.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.galvenor.wcb.enterprise.common.livedatas.LiveDataBus;
import com.galvenor.wcb.enterprise.util.SharedPreferencesUtils;
import com.galvenor.wcb.enterprise.wangchat.common.ChatEvent;
import com.galvenor.wcb.enterprise.wangchat.db.entity.Message;

import java.util.ArrayList;
import java.util.List;

public class MessageViewModel extends AndroidViewModel {
    private final static String TAG = "MessageViewModel";
    private MutableLiveData<List<Message>> messageLiveData = new MutableLiveData<>();
    private List<Message> messageList = new ArrayList<>();
    private List<Message> searchList = new ArrayList<>();
    private MutableLiveData<List<Message>> searchMessageLiveData = new MutableLiveData<>();
    private LiveDataBus messageObservable = LiveDataBus.get();
    private String currentUserConversationId;
    private String currentUserId;
    private String currentNickName;
    private SharedPreferencesUtils sharedPreferencesUtils;

    public MessageViewModel(@NonNull Application application) {
        super(application);
        sharedPreferencesUtils = SharedPreferencesUtils.getInstance();
        // Reads the current user's identifiers and nickname once, so later changes to these
        // preferences are not seen by this instance.
        currentUserConversationId = (String) sharedPreferencesUtils.getData("huanxin_user_id", "");
        currentUserId = (String) sharedPreferencesUtils.getData("UID", "");
        currentNickName = (String) sharedPreferencesUtils.getData("USERNAME", "");
    }

    /**
     * Uses postValue, so it may be called from any thread; the channel name is taken from the
     * event itself.
     */
    public void setMessageChange(ChatEvent change) {
        messageObservable.with(change.event).postValue(change);
    }

    public LiveDataBus getMessageChange() {
        return messageObservable;
    }

    /**
     * Loads synchronously before returning, so the LiveData holds the conversation on first
     * observe; an unknown conversation leaves the previous value in place.
     */
    public LiveData<List<Message>> getMessage(String conversationId) {
        loadMessageData(conversationId);
        return messageLiveData;
    }

    public LiveData<List<Message>> getHistoryMessage(String conversationId, String msgId) {
        EMConversation emConversation = EMClient.getInstance().chatManager().getConversation(conversationId);
        EMMessage startMsg = emConversation.getMessage(msgId, false);
        // The search starts one millisecond before the anchor's time so that the anchor itself is
        // included: an anchor at 5000 searches from 4999, taking up to 30 messages. The result
        // replaces messageList.
        List<EMMessage> loadMoreEMMessage = emConversation.searchMsgFromDB(startMsg.getMsgTime() - 1, 30, EMConversation.EMSearchDirection.DOWN);
        List<Message> loadMoreMessage = formatMessage(loadMoreEMMessage, conversationId);
        messageList = loadMoreMessage;
        messageLiveData.setValue(loadMoreMessage);
        return messageLiveData;
    }

    public LiveData<List<Message>> searchMessage(String searchKey,String conversationId) {
        EMConversation emConversation = EMClient.getInstance().chatManager().getConversation(conversationId);
        // Takes up to 50 matches for the keyword, starting from the current time; results go to
        // searchMessageLiveData and never touch messageList.
        List<EMMessage> msgList = emConversation.searchMsgFromDB(searchKey, System.currentTimeMillis(), 50, null, EMConversation.EMSearchDirection.UP);
        List<Message> searchList = formatMessage(msgList, conversationId);
        this.searchList = searchList;
        searchMessageLiveData.setValue(searchList);
        return searchMessageLiveData;
    }

    public void loadMessageData(String conversationId) {
        EMConversation emConversation = EMClient.getInstance().chatManager().getConversation(conversationId);
        if (emConversation != null) {
            List<EMMessage> emMessageList = emConversation.getAllMessages();
            // Replaces the list, so calling this again, as when the screen is recreated, shows
            // each message once.
            messageList.clear();
            messageList.addAll(formatMessage(emMessageList, conversationId));
            messageLiveData.setValue(messageList);
            // Marks the conversation read after loading, so its unread count in the conversation
            // list is cleared.
            emConversation.markAllMessagesAsRead();
        }
    }

    /**
     * Prepends up to 10 older messages stored before the first shown message, so a window of
     * m11..m20 becomes m1..m20; an empty window loads nothing.
     */
    public void refreshMessage(String conversationId) {
        EMConversation emConversation = EMClient.getInstance().chatManager().getConversation(conversationId);
        if (emConversation != null) {
            if (messageList.size() > 0) {
                String startMessageId = messageList.get(0).getMessage().getMsgId();
                // 分批从数据库加载更多的历史消息
                List<EMMessage> refreshEMMessage = emConversation.loadMoreMsgFromDB(startMessageId, 10);
                List<Message> refreshMessage = formatMessage(refreshEMMessage, conversationId);
                refreshMessage.addAll(messageList);
                // A new list object is assigned here, unlike the in-place appends elsewhere.
                messageList = refreshMessage;
                messageLiveData.setValue(refreshMessage);
            }
        }
    }

    /**
     * Appends up to 10 messages found from the last shown message's time onward; an empty window
     * loads nothing.
     */
    public void loadMoreMessage(String conversationId) {
        EMConversation emConversation = EMClient.getInstance().chatManager().getConversation(conversationId);
        if (emConversation != null) {
            if (messageList.size() > 0) {
                EMMessage lastMessage = messageList.get(messageList.size() - 1).getMessage();
                List<EMMessage> loadMoreEMMessage = emConversation.searchMsgFromDB(lastMessage.getMsgTime(), 10, EMConversation.EMSearchDirection.DOWN);
                List<Message> loadMoreMessage = formatMessage(loadMoreEMMessage, conversationId);
                messageList.addAll(loadMoreMessage);
                // The same list instance is set again, so observers receive the mutated list
                // rather than a copy.
                messageLiveData.setValue(messageList);
            }
        }
    }

    public void sendMessage(EMMessage message) {
        // The callback is attached before the SDK send so that no status change is missed; each
        // outcome posts the message id on its own LiveDataBus channel.
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                messageObservable.with("message_success", String.class).postValue(message.getMsgId());
            }

            @Override
            public void onError(int code, String error) {
                messageObservable.with("message_error", String.class).postValue(message.getMsgId());
            }

            @Override
            public void onProgress(int progress, String status) {
                messageObservable.with("message_progress", String.class).postValue(message.getMsgId());
            }
        });
        Message wcbMessage = new Message();
        wcbMessage.setMsgWCBName(currentNickName);
        wcbMessage.setMsgWCBUserId(currentUserId);
        wcbMessage.setMessage(message);
        // The message joins the window before the SDK sends it, so it shows at once, and later
        // status posts are matched to it by id.
        messageList.add(wcbMessage);
        messageLiveData.setValue(messageList);
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    public void sendTxtMessage(String msg, String conversationId) {
        EMMessage message = EMMessage.createTxtSendMessage(msg, conversationId);
        sendMessage(message);
    }

    public void sendAudioMessage(String audioPath, int audioSecond, String conversationId) {
        EMMessage message = EMMessage.createVoiceSendMessage(audioPath, audioSecond, conversationId);
        sendMessage(message);
    }

    public void sendPictureMessage(String imageUri, String conversationId) {
        // false sends the image without the original-image option.
        EMMessage message = EMMessage.createImageSendMessage(imageUri, false, conversationId);
        sendMessage(message);
    }

    public void sendLocationMessage(double latitude, double longitude, String locationAddress, String conversationId) {
        EMMessage message = EMMessage.createLocationSendMessage(latitude, longitude, locationAddress, conversationId);
        sendMessage(message);
    }

    /**
     * Marks the conversation read because its messages are being shown; formatMessage drops
     * incoming messages from other conversations, so a mixed batch appends only this
     * conversation's messages.
     */
    public void receiveMessage(List<EMMessage> messages, String conversationId) {
        EMConversation emConversation = EMClient.getInstance().chatManager().getConversation(conversationId);
        if (emConversation != null) {
            emConversation.markAllMessagesAsRead();
        }
        messageList.addAll(formatMessage(messages, conversationId));
        messageLiveData.setValue(messageList);
    }

    public List<Message> formatMessage(List<EMMessage> emMessageList, String conversationId) {
        List<Message> result = new ArrayList<>();
        for (EMMessage eMMessageCell : emMessageList) {
            // Keeps only messages of the given conversation, so an empty input or a batch from
            // other chats gives an empty list.
            if (eMMessageCell.conversationId().equals(conversationId)) {
                Message wcbMessageCell = new Message();
                wcbMessageCell.setMessage(eMMessageCell);
                // 对方发来的消息使用保存的联系人信息，其余为当前用户
                if (eMMessageCell.getFrom().equals(conversationId)) {
                    wcbMessageCell.setMsgWCBUserId((String) sharedPreferencesUtils.getData(conversationId + "_UID", ""));
                    wcbMessageCell.setMsgWCBName((String) sharedPreferencesUtils.getData(conversationId + "_USERNAME", ""));
                } else {
                    wcbMessageCell.setMsgWCBUserId(currentUserId);
                    wcbMessageCell.setMsgWCBName(currentNickName);
                }
                result.add(wcbMessageCell);
            }
        }
        return result;
    }
}
