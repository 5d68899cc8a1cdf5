/*
 * Forwards friend operations to FriendRepository and returns the LiveData the repository creates,
 * so most calls yield a new instance that the caller must observe. addFriend checks its input
 * before forwarding.
 */
package com.galvenor.wcb.enterprise.wangchat.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.galvenor.wcb.enterprise.wangchat.db.entity.Friend;
import com.galvenor.wcb.enterprise.wangchat.repositories.FriendRepository;

import java.util.ArrayList;
import java.util.List;

public class FriendsViewModel extends AndroidViewModel {
    private final static String TAG = "FriendsViewModel";
    private MutableLiveData<List<Friend>> friendLiveData = new MutableLiveData<>();
    private List<Friend> friendList = new ArrayList<>();
    private MutableLiveData<List<Friend>> searchFriendLiveData = new MutableLiveData<>();
    private List<Friend> searchFriendList = new ArrayList<>();
    private FriendRepository friendRepository;

    public FriendsViewModel(@NonNull Application application) {
        super(application);
        friendRepository = new FriendRepository();
    }

    public LiveData<List<Friend>> initFriendData() {
        // Replaces the field with the repository's new LiveData; the cast holds because
        // getFriendList returns a MutableLiveData. Observers of an earlier instance do not see
        // this load.
        friendLiveData = (MutableLiveData<List<Friend>>) friendRepository.getFriendList();
        return friendLiveData;
    }

    public LiveData<List<Friend>> initFriendDataFromServer() {
        return friendRepository.getFriendListFromServer();
    }

    public LiveData<List<Friend>> initSearchFriend() {
        return searchFriendLiveData;
    }

    public LiveData<List<Friend>> initSearchFriend2(String phoneNumber) {
        return friendRepository.searchFriend(phoneNumber);
    }

    public void initFriends() {

    }

    /**
     * Ignores a null friend or one without a conversation id, because the repository sends the
     * request to that id; the repository's LiveData is dropped, so the outcome is not reported to
     * the caller.
     */
    public void addFriend(Friend friend) {
        if (friend == null) {
            return;
        }
        if (friend.getConversationID() == null) {
            return;
        }
        friendRepository.addFriend(friend);
    }

    public LiveData<Boolean> deleteFriend(String friendConversationId) {
        return friendRepository.deleteFriend(friendConversationId);
    }
}
