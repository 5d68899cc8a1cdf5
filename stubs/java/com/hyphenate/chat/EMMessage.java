/*
 * Stand-in for the Hyphenate chat SDK (see EMClient): one message. A new message is from the
 * logged-in account to the given chat id; its conversation is the other side's chat id.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {

    public enum Type { TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD, CUSTOM }

    public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

    private static final AtomicLong lastTime = new AtomicLong();

    private final String msgId = UUID.randomUUID().toString();
    private final Type type;
    private final EMMessageBody body;
    String from;
    String to;
    long msgTime = nextTime();
    private boolean unread;
    volatile Status status = Status.CREATE;
    EMCallBack statusCallback;

    private EMMessage(Type type, EMMessageBody body, String to) {
        this.type = type;
        this.body = body;
        this.from = EMClient.getInstance().getCurrentUser();
        this.to = to;
    }

    public static EMMessage createTxtSendMessage(String content, String toChatUsername) {
        return new EMMessage(Type.TXT, new EMTextMessageBody(content), toChatUsername);
    }

    public static EMMessage createVoiceSendMessage(String filePath, int timeLength, String toChatUsername) {
        return new EMMessage(Type.VOICE, new EMVoiceMessageBody(filePath, timeLength), toChatUsername);
    }

    /**
     * sendOriginalImage is ignored here; the SDK uses it to choose between sending the full
     * picture and a compressed one.
     */
    public static EMMessage createImageSendMessage(String imagePath, boolean sendOriginalImage, String toChatUsername) {
        return new EMMessage(Type.IMAGE, new EMImageMessageBody(imagePath), toChatUsername);
    }

    public static EMMessage createLocationSendMessage(double latitude, double longitude, String locationAddress, String toChatUsername) {
        return new EMMessage(Type.LOCATION, new EMLocationMessageBody(latitude, longitude, locationAddress), toChatUsername);
    }

    /** now in milliseconds, but always later than the previous message, so times order the messages */
    static long nextTime() {
        return lastTime.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis()));
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.statusCallback = callback;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public String getFrom() {
        return from;
    }

    /** the other side's chat id, for sent and received messages alike */
    public String conversationId() {
        return from.equals(EMClient.getInstance().getCurrentUser()) ? to : from;
    }

    public Type getType() {
        return type;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public Status status() {
        return status;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }
}
