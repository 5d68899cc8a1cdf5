/*
 * Stand-in for the Hyphenate chat SDK (see com.hyphenate.chat.EMClient): told of messages that
 * arrive for the logged-in account.
 */
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {

    void onMessageReceived(List<EMMessage> messages);
}
