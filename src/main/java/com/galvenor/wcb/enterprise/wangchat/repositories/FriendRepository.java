/*
 * Reads, syncs, searches, adds and deletes friends by combining the chat SDK's contact manager, an
 * HTTP user endpoint and the local FriendDao. Each public method creates a fresh LiveData, does
 * its work on the IO thread or in an OkHttp callback, and hands the result to the main thread, so
 * callers must observe the instance that is returned. The server sync writes each stored friend's
 * user id and name into SharedPreferences under conversation-id keys, and the conversation and
 * message view models read those keys back to label chats. Friend lists are sorted by initial
 * letter, with "#" last, before they are delivered.
 */
package com.galvenor.wcb.enterprise.wangchat.repositories;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.galvenor.wcb.enterprise.WCBApplication;
import com.galvenor.wcb.enterprise.util.OKHttpUtils;
import com.galvenor.wcb.enterprise.util.RequestDataFormat;
import com.galvenor.wcb.enterprise.util.SharedPreferencesUtils;
import com.galvenor.wcb.enterprise.util.WCBThreadManager;
import com.galvenor.wcb.enterprise.wangchat.db.APPDBManage;
import com.galvenor.wcb.enterprise.wangchat.db.dao.FriendDao;
import com.galvenor.wcb.enterprise.wangchat.db.entity.Friend;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class FriendRepository {
    private static final String TAG = "FriendRepository";

    /**
     * Delivers the locally stored friends, sorted, without touching the network; the returned
     * LiveData has no value until the IO work finishes.
     */
    public LiveData<List<Friend>> getFriendList() {

        MutableLiveData<List<Friend>> result = new MutableLiveData<>();
        WCBThreadManager.getInstance().runOnIOThread(new Runnable() {
            @Override
            public void run() {
                List<Friend> friendList = getFriendDao().getFriendList();
                sortData(friendList);
                // setValue must run on the main thread, so the result hops over from the IO
                // thread.
                WCBThreadManager.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        result.setValue(friendList);
                    }
                });
            }
        });
        return result;
    }

    /**
     * Syncs contacts from the chat server with the app server, upserts them locally and refreshes
     * the cached names; on a failed request or a "0" reply the LiveData gets null.
     */
    public LiveData<List<Friend>> getFriendListFromServer() {

        MutableLiveData<List<Friend>> result = new MutableLiveData<>();
        WCBThreadManager.getInstance().runOnIOThread(new Runnable() {
            @Override
            public void run() {
                List<String> usernames = new ArrayList<>();
                try {
                    // If the contact fetch throws, usernames keeps the empty list and the request
                    // still goes out with no names.
                    usernames = EMClient.getInstance().contactManager().getAllContactsFromServer();
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
                // Joins the names with "|" and then drops the trailing separator, so ["a", "b"]
                // gives "a|b"; an empty list skips the trim.
                StringBuilder requestUserName = new StringBuilder();
                for (String username : usernames) {
                    requestUserName.append(username + "|");
                }
                if (requestUserName.length() > 0) {
                    requestUserName.deleteCharAt(requestUserName.length() - 1);
                }
                Map<String, String> param = new HashMap<>();
                param.put("g", "4");
                param.put("u", requestUserName.toString());

                OKHttpUtils.sendOkHttpPostRequest("https://app.example/make/usr.php", param, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        result.postValue(null);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body can be read only once, so it is read here; this callback runs
                        // off the main thread, which is why results leave through postValue or a
                        // main-thread hop.
                        String responseData = response.body().string();
                        if (responseData == null || "0".equals(responseData)) {
                            result.postValue(null);
                            return;
                        }
                        List<Friend> friendList = RequestDataFormat.friendDataFormat(responseData);
                        // Upserts by user id: inserts when no row has that id, otherwise
                        // overwrites the row with the server copy.
                        for (Friend friend : friendList) {
                            Friend dbFriend = getFriendDao().getFriendById(friend.getUserId());
                            if (dbFriend == null) {
                                getFriendDao().insertFriend(friend);
                            } else {
                                getFriendDao().updateFriend(friend);
                            }
                        }
                        //更新share 里的数据
                        SharedPreferencesUtils sharedPreferencesUtils = SharedPreferencesUtils.getInstance();
                        // Reads the full table back, so the cache and the delivered list also
                        // include stored friends that are absent from this reply.
                        List<Friend> dbFriendList = getFriendDao().getFriendList();
                        for (Friend friend : dbFriendList) {
                            // These <conversationId>_UID and <conversationId>_USERNAME keys are
                            // what ConversationViewModel and MessageViewModel look up to name a
                            // chat's peer.
                            sharedPreferencesUtils.saveData(friend.getConversationID() + "_UID", friend.getUserId());
                            sharedPreferencesUtils.saveData(friend.getConversationID() + "_USERNAME", friend.getUserName());
                        }
                        sortData(dbFriendList);
                        //开启添加朋友头像刷新
                        sharedPreferencesUtils.saveData("glide_signature", "" + System.currentTimeMillis());
                        WCBThreadManager.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                result.setValue(dbFriendList);
                            }
                        });
                    }
                });
            }
        });
        return result;
    }

    /**
     * 搜索好友; on a failed request the LiveData gets null.
     */
    public LiveData<List<Friend>> searchFriend(String phoneNumber) {
        MutableLiveData<List<Friend>> result = new MutableLiveData<>();
        Map<String, String> param = new HashMap<>();
        param.put("g", "8");
        param.put("p", phoneNumber);
        // Unlike the other methods, this sends the request from the caller's thread with no
        // IO-thread hop, and results arrive in the Callback.
        OKHttpUtils.sendOkHttpPostRequest("https://app.example/make/usr.php", param, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                result.postValue(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                if (responseData == null || "0".equals(responseData)) {
                    return;
                }
                // The reply is parsed off the main thread, and only the setValue call moves to it.
                List<Friend> searchFriendList = RequestDataFormat.friendSearchDataFormat(responseData);
                WCBThreadManager.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, "onResponse: " + responseData);
                        result.setValue(searchFriendList);
                    }
                });
            }
        });
        return result;
    }

    /**
     * Looked up through APPDBManage with the application instance on every call rather than held
     * in a field.
     */
    public FriendDao getFriendDao() {
        return APPDBManage.getInstance(WCBApplication.getInstance()).getFriendDao();
    }

    /**
     * Sends a contact request to the friend's conversation id and, once the SDK reports success,
     * stores the friend locally and delivers it.
     */
    public LiveData<Friend> addFriend(Friend friend) {
        MutableLiveData<Friend> result = new MutableLiveData<>();
        WCBThreadManager.getInstance().runOnIOThread(new Runnable() {
            @Override
            public void run() {
                EMClient.getInstance().contactManager().aysncAddContact(friend.getConversationID(), "添加好友", new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        Log.e(TAG, "onSuccess: add success");
                        // Inserts only if no row has this user id; an existing row is left as it
                        // is, not updated.
                        Friend dbFriend = getFriendDao().getFriendById(friend.getUserId());
                        if (dbFriend == null) {
                            getFriendDao().insertFriend(friend);
                        }
                        WCBThreadManager.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                result.setValue(friend);
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String error) {
                        // An error is only logged, and the returned LiveData gets no value in that
                        // case.
                        Log.e(TAG, "onSuccess: add error");
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }
                });
            }
        });

        return result;
    }

    /**
     * Deletes a contact on the chat server and then locally, delivering true on success and false
     * on an SDK error.
     */
    public LiveData<Boolean> deleteFriend(String friendConversationId) {
        MutableLiveData<Boolean> result = new MutableLiveData<>();
        WCBThreadManager.getInstance().runOnIOThread(new Runnable() {
            @Override
            public void run() {
                List<Friend> friendList = getFriendDao().getFriendList();
                boolean deleteFriend = false;
                // Scans every stored friend for a matching conversation id; with no match the
                // method returns and the LiveData never gets a value.
                for (Friend friend : friendList) {
                    if (friend.getConversationID().equals(friendConversationId)) {
                        deleteFriend = true;
                    }
                }
                if (!deleteFriend) {
                    return;
                }
                EMClient.getInstance().contactManager().aysncDeleteContact(friendConversationId, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        // The local row is removed only after the server confirms, so a failed
                        // delete leaves the friend stored.
                        getFriendDao().deleteFriendByConversationId(friendConversationId);
                        WCBThreadManager.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                result.setValue(true);
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String error) {
                        WCBThreadManager.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                result.setValue(false);
                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }
                });
            }
        });

        return result;
    }

    /**
     * Sorts in place by initial letter, with "#" after every letter, then by nickname within a
     * letter; null or empty lists are left alone.
     */
    private void sortData(List<Friend> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        Collections.sort(data, new Comparator<Friend>() {
            @Override
            public int compare(Friend o1, Friend o2) {
                // Example: initials B, #, A are ordered A, B, #; two friends under A compare by
                // nickname, so "Amy" comes before "Ann".
                if (o1.getInitialLetter().equals(o2.getInitialLetter())) {
                    return o1.getNickName().compareTo(o2.getNickName());
                } else {
                    if ("#".equals(o1.getInitialLetter())) {
                        return 1;
                    } else {
                        if ("#".equals(o2.getInitialLetter())) {

                            return -1;
                        } else {

                            return o1.getInitialLetter().compareTo(o2.getInitialLetter());
                        }
                    }
                }
            }
        });
    }
}
