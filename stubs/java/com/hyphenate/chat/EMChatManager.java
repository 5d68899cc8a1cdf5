/*
 * Stand-in for the Hyphenate chat SDK (see EMClient): the logged-in account's conversations, kept
 * in the process. Sending stores the message and reports success, with upload progress for a
 * picture or voice file, and incoming messages reach the listeners, one after another on the
 * SDK's own callback thread, as the SDK does. deliverMessage is the stand-in's own: it plays the
 * far side, handing the account a message from another chat id; so is setServerReachable, which
 * plays the chat server out of reach, when a send fails as the SDK's does off line.
 */
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EMChatManager {

    /** account → its conversations by chat id */
    private final Map<String, Map<String, EMConversation>> accounts = new HashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private final ExecutorService callbackThread = Executors.newSingleThreadExecutor();
    private volatile boolean serverReachable = true;

    private synchronized Map<String, EMConversation> conversations() {
        return accounts.computeIfAbsent(EMClient.getInstance().getCurrentUser(), user -> new LinkedHashMap<>());
    }

    private synchronized EMConversation conversationFor(String chatId) {
        return conversations().computeIfAbsent(chatId, EMConversation::new);
    }

    public void loadAllConversations() {
        conversations();
    }

    public synchronized EMConversation getConversation(String conversationId) {
        return conversations().get(conversationId);
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<>(conversations());
    }

    /**
     * deleteMessages is ignored in this stub, so the conversation and its messages go either way;
     * the SDK keeps the stored messages when it is false.
     */
    public synchronized boolean deleteConversation(String conversationId, boolean deleteMessages) {
        return conversations().remove(conversationId) != null;
    }

    public void sendMessage(EMMessage message) {
        conversationFor(message.conversationId()).add(message);
        message.status = EMMessage.Status.INPROGRESS;
        boolean reachable = serverReachable;
        callbackThread.execute(() -> {
            if (!reachable) {
                message.status = EMMessage.Status.FAIL;
                if (message.statusCallback != null) {
                    message.statusCallback.onError(EMClient.SERVER_NOT_REACHABLE, "server not reachable");
                }
                return;
            }
            if (message.statusCallback != null && (message.getType() == EMMessage.Type.IMAGE || message.getType() == EMMessage.Type.VOICE)) {
                message.statusCallback.onProgress(100, "sent");
            }
            message.status = EMMessage.Status.SUCCESS;
            if (message.statusCallback != null) {
                message.statusCallback.onSuccess();
            }
        });
    }

    /** whether the chat server can be reached; while it can't, each send fails */
    public void setServerReachable(boolean reachable) {
        serverReachable = reachable;
    }

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** a message that another chat id sends this account: kept unread, then handed to the listeners */
    public void deliverMessage(String fromChatId, EMMessage message) {
        message.from = fromChatId;
        message.to = EMClient.getInstance().getCurrentUser();
        message.msgTime = EMMessage.nextTime();
        message.setUnread(true);
        message.status = EMMessage.Status.SUCCESS;
        conversationFor(fromChatId).add(message);
        callbackThread.execute(() -> {
            for (EMMessageListener listener : listeners) {
                listener.onMessageReceived(Collections.singletonList(message));
            }
        });
    }
}
