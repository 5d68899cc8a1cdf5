/*
 * Pairs an event key with a message list in final fields; ChatActivity posts one with a null list
 * after each send.
 */
package com.galvenor.wcb.enterprise.wangchat.common;

import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * 聊天事件：event是总线上的键（EventConstant），messages是收到或发出的消息
 */
public class ChatEvent {

    public final String event;
    public final List<EMMessage> messages;

    public ChatEvent(String event, List<EMMessage> messages) {
        this.event = event;
        this.messages = messages;
    }
}
