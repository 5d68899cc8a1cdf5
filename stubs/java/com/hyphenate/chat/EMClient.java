/*
 * Stand-in for the Hyphenate chat SDK (com.hyphenate.*), not the real SDK: the served one needs
 * its Android-only native library and its chat server. This one plays that server inside the
 * process, with just the members the app calls. Its accounts (chat id and password of each user)
 * and each account's contacts come from stubs/seed.txt, the backend stand-in's data. Calls that
 * are asynchronous in the SDK answer on a background thread.
 */
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stub.Seed;

public class EMClient {

    static final int USER_NOT_LOGIN = 201, USER_AUTHENTICATION_FAILED = 202, USER_NOT_FOUND = 204, SERVER_NOT_REACHABLE = 300;

    private static EMClient instance;

    /** chat id → password */
    final Map<String, String> accounts = new HashMap<>();
    /** chat id → its contacts' chat ids */
    final Map<String, Set<String>> contacts = new HashMap<>();
    private volatile String currentUser;
    private EMOptions options;

    private final EMChatManager chatManager = new EMChatManager();
    private final EMContactManager contactManager = new EMContactManager(this);
    private final EMGroupManager groupManager = new EMGroupManager();

    public static synchronized EMClient getInstance() {
        if (instance == null) {
            instance = new EMClient();
        }
        return instance;
    }

    private EMClient() {
        Map<String, List<String[]>> seed = Seed.load();
        for (String[] user : seed.get("usr")) {
            accounts.put(user[5], user[6]);
            contacts.put(user[5], new LinkedHashSet<>());
        }
        for (String[] pair : seed.get("contact")) {
            contacts.get(pair[0]).add(pair[1]);
            contacts.get(pair[1]).add(pair[0]);
        }
    }

    public void init(Context context, EMOptions options) {
        this.options = options;
    }

    public boolean isLoggedIn() {
        return currentUser != null;
    }

    String getCurrentUser() {
        return currentUser;
    }

    public void login(String userName, String password, EMCallBack callback) {
        new Thread(() -> {
            if (options == null) {
                callback.onError(USER_NOT_LOGIN, "SDK not initialized");
            } else if (!accounts.containsKey(userName)) {
                callback.onError(USER_NOT_FOUND, "user not found");
            } else if (!accounts.get(userName).equals(password)) {
                callback.onError(USER_AUTHENTICATION_FAILED, "invalid password");
            } else {
                currentUser = userName;
                callback.onSuccess();
            }
        }).start();
    }

    /**
     * unbindToken is ignored and 0 is always returned; the SDK's logout also unbinds the push
     * token when asked and can return a nonzero error code.
     */
    public int logout(boolean unbindToken) {
        currentUser = null;
        return 0;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }
}
