/*
 * Stand-in for the Hyphenate chat SDK (see EMClient): the messages with one chat id, oldest first.
 * All of them stand for the SDK's local database; getAllMessages gives the latest page, as the
 * SDK keeps in memory after loading.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    public enum EMSearchDirection { UP, DOWN }

    private static final int PAGE = 20;

    private final String conversationId;
    private final List<EMMessage> messages = new ArrayList<>();

    EMConversation(String conversationId) {
        this.conversationId = conversationId;
    }

    public String conversationId() {
        return conversationId;
    }

    synchronized void add(EMMessage message) {
        messages.remove(message);
        messages.add(message);
    }

    public synchronized int getUnreadMsgCount() {
        int unread = 0;
        for (EMMessage message : messages) {
            unread += message.isUnread() ? 1 : 0;
        }
        return unread;
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized EMMessage getMessage(String messageId, boolean markAsRead) {
        for (EMMessage message : messages) {
            if (message.getMsgId().equals(messageId)) {
                if (markAsRead) {
                    message.setUnread(false);
                }
                return message;
            }
        }
        return null;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages.subList(Math.max(0, messages.size() - PAGE), messages.size()));
    }

    /** up to pageSize messages just older than the given one */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = messages.indexOf(getMessage(startMsgId, false));
        return new ArrayList<>(messages.subList(Math.max(0, end - pageSize), Math.max(0, end)));
    }

    /** up to maxCount messages newer (DOWN) or older (UP) than timeStamp, oldest first */
    public List<EMMessage> searchMsgFromDB(long timeStamp, int maxCount, EMSearchDirection direction) {
        return searchMsgFromDB(null, timeStamp, maxCount, null, direction);
    }

    /** the same, keeping only messages whose text or address holds the keywords, from the given sender if any */
    public synchronized List<EMMessage> searchMsgFromDB(String keywords, long timeStamp, int maxCount, String from,
                                                        EMSearchDirection direction) {
        List<EMMessage> found = new ArrayList<>();
        for (EMMessage message : messages) {
            boolean inRange = direction == EMSearchDirection.DOWN ? message.getMsgTime() > timeStamp : message.getMsgTime() < timeStamp;
            if (inRange && (from == null || from.equals(message.getFrom())) && (keywords == null || text(message).contains(keywords))) {
                found.add(message);
            }
        }
        return direction == EMSearchDirection.DOWN ? new ArrayList<>(found.subList(0, Math.min(maxCount, found.size())))
                : new ArrayList<>(found.subList(Math.max(0, found.size() - maxCount), found.size()));
    }

    private static String text(EMMessage message) {
        if (message.getBody() instanceof EMTextMessageBody) {
            return ((EMTextMessageBody) message.getBody()).getMessage();
        }
        return message.getBody() instanceof EMLocationMessageBody ? ((EMLocationMessageBody) message.getBody()).getAddress() : "";
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage message : messages) {
            message.setUnread(false);
        }
    }
}
