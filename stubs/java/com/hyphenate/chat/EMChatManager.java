/*
 * Stand-in for the Hyphenate chat SDK (see EMClient): conversations and messages of the logged-in
 * account, kept in the process.
 */
package com.hyphenate.chat;

public class EMChatManager {

    public void loadAllConversations() {
    }
}
