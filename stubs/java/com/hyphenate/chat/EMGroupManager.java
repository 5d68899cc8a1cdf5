/*
 * Stand-in for the Hyphenate chat SDK (see EMClient): groups. The app uses none, so there are
 * none to load.
 */
package com.hyphenate.chat;

public class EMGroupManager {

    public void loadAllGroups() {
    }
}
