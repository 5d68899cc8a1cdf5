/*
 * Stand-in for the Hyphenate chat SDK (see EMClient): the logged-in account's contacts. The other
 * side accepts an invitation at once, so adding and deleting are mutual.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {

    private final EMClient client;

    EMContactManager(EMClient client) {
        this.client = client;
    }

    public List<String> getAllContactsFromServer() throws HyphenateException {
        String user = client.getCurrentUser();
        if (user == null) {
            throw new HyphenateException(EMClient.USER_NOT_LOGIN, "not logged in");
        }
        synchronized (client) {
            return new ArrayList<>(client.contacts.get(user));
        }
    }

    /**
     * The reason is ignored here, while the SDK sends it to the other user with the invitation.
     */
    public void aysncAddContact(String username, String reason, EMCallBack callback) {
        change(username, true, callback);
    }

    public void aysncDeleteContact(String username, EMCallBack callback) {
        change(username, false, callback);
    }

    private void change(String username, boolean add, EMCallBack callback) {
        new Thread(() -> {
            String user = client.getCurrentUser();
            if (user == null) {
                callback.onError(EMClient.USER_NOT_LOGIN, "not logged in");
                return;
            }
            if (!client.accounts.containsKey(username)) {
                callback.onError(EMClient.USER_NOT_FOUND, "user not found");
                return;
            }
            synchronized (client) {
                if (add) {
                    client.contacts.get(user).add(username);
                    client.contacts.get(username).add(user);
                } else {
                    client.contacts.get(user).remove(username);
                    client.contacts.get(username).remove(user);
                }
            }
            callback.onSuccess();
        }).start();
    }
}
