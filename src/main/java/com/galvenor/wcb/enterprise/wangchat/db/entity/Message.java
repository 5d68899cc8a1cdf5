/*
 * Holds one EMMessage together with the msgWCBUserId and msgWCBName values kept alongside it. The
 * getters and setters do no checks, so each field stays null until it is set.
 */
package com.galvenor.wcb.enterprise.wangchat.db.entity;

import com.hyphenate.chat.EMMessage;

public class Message {
    private String msgWCBUserId;
    private String msgWCBName;
    private EMMessage message;

    public String getMsgWCBUserId() {
        return msgWCBUserId;
    }

    public void setMsgWCBUserId(String msgWCBUserId) {
        this.msgWCBUserId = msgWCBUserId;
    }

    public String getMsgWCBName() {
        return msgWCBName;
    }

    public void setMsgWCBName(String msgWCBName) {
        this.msgWCBName = msgWCBName;
    }

    public EMMessage getMessage() {
        return message;
    }

    public void setMessage(EMMessage message) {
        this.message = message;
    }

}
