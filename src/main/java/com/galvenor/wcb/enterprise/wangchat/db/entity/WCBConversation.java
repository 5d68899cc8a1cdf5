/*
 * Plain holder for one conversation-list row, with a getter and setter per field and no logic or
 * checks.
 */
package com.galvenor.wcb.enterprise.wangchat.db.entity;

/**
 * 会话列表的一行：对方的聊天账号、用户id和名字，未读数，最后一条消息和时间
 */
public class WCBConversation {

    /**
     * The peer's chat account, kept apart from conversationUID, the peer's user id.
     */
    private String conversationId;
    private String conversationUID;
    private String conversationNAME;
    /**
     * Stored as given; nothing here keeps it from going negative.
     */
    private int unReadMsgCount;
    /**
     * Kept as a long; the time unit is chosen by whoever fills it.
     */
    private long lastMessageTime;
    /**
     * Text of the newest message, kept for display in the list.
     */
    private String lastMessage;

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getConversationUID() {
        return conversationUID;
    }

    public void setConversationUID(String conversationUID) {
        this.conversationUID = conversationUID;
    }

    public String getConversationNAME() {
        return conversationNAME;
    }

    public void setConversationNAME(String conversationNAME) {
        this.conversationNAME = conversationNAME;
    }

    public int getUnReadMsgCount() {
        return unReadMsgCount;
    }

    public void setUnReadMsgCount(int unReadMsgCount) {
        this.unReadMsgCount = unReadMsgCount;
    }

    public long getLastMessageTime() {
        return lastMessageTime;
    }

    public void setLastMessageTime(long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }
}
