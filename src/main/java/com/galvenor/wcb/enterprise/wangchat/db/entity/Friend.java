/*
 * Holds one friend-table row as plain fields, with a helper that turns a display name into the
 * section letter used for grouping.
 */
package com.galvenor.wcb.enterprise.wangchat.db.entity;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 好友：本地好友表的一行，以userId为主键；conversationID是好友的聊天账号
 */
public class Friend {

    private String userId;
    private String userName;
    private String avatar;
    private String conversationID;
    private int contact;
    private String initialLetter;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * 昵称即服务器给出的用户名
     */
    public String getNickName() {
        // Same value as getUserName; no separate nickname is stored.
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getConversationID() {
        return conversationID;
    }

    public void setConversationID(String conversationID) {
        this.conversationID = conversationID;
    }

    public int getContact() {
        return contact;
    }

    public void setContact(int contact) {
        this.contact = contact;
    }

    public String getInitialLetter() {
        return initialLetter;
    }

    public void setInitialLetter(String initialLetter) {
        this.initialLetter = initialLetter;
    }

    /**
     * 名字的分组字母：英文字母取其大写，汉字取拼音首字母，其余为"#"
     */
    public String getInitialLetter(String name) {
        // Returns "#" for null or empty names before charAt could fail.
        if (name == null || name.isEmpty()) {
            return "#";
        }
        char first = name.charAt(0);
        // The result is null for characters that are not Chinese, so letters and digits keep their
        // own first character.
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(first);
        if (pinyin != null && pinyin.length > 0) {
            first = pinyin[0].charAt(0);
        }
        first = Character.toUpperCase(first);
        // Examples: "张三" gives pinyin "zhang1", so "Z"; "alice" gives "A"; "1abc" gives '1', which
        // is outside A–Z, so "#".
        return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
    }
}
