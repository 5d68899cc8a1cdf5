/*
 * Reads and writes the friend table through the given helper, binding every value as a selection
 * argument or ContentValues entry. Each query row is mapped into a Friend, and toValues builds the
 * reverse mapping for inserts and updates.
 */
package com.galvenor.wcb.enterprise.wangchat.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galvenor.wcb.enterprise.wangchat.db.entity.Friend;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友表的读写，值都以参数传入
 */
public class FriendDao {

    /**
     * userId is the primary key, so at most one row exists per user; conversationID is not unique.
     */
    public static final String CREATE_TABLE = "CREATE TABLE friend (userId TEXT PRIMARY KEY NOT NULL,"
            + " userName TEXT, avatar TEXT, conversationID TEXT, contact INTEGER, initialLetter TEXT)";

    private final SQLiteOpenHelper helper;

    public FriendDao(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public List<Friend> getFriendList() {
        return query(null, null);
    }

    /**
     * Returns the single matching row, or null when the user is not stored.
     */
    public Friend getFriendById(String userId) {
        List<Friend> friends = query("userId = ?", new String[]{userId});
        return friends.isEmpty() ? null : friends.get(0);
    }

    public void insertFriend(Friend friend) {
        // insertOrThrow throws an SQLException when the userId already exists, instead of
        // replacing the row.
        helper.getWritableDatabase().insertOrThrow("friend", null, toValues(friend));
    }

    public void updateFriend(Friend friend) {
        // Matches on userId and overwrites all six columns; when no row matches, nothing is
        // written and nothing is inserted.
        helper.getWritableDatabase().update("friend", toValues(friend), "userId = ?",
                new String[]{friend.getUserId()});
    }

    public void deleteFriendByConversationId(String conversationId) {
        // Removes every row whose conversationID matches, which can be more than one.
        helper.getWritableDatabase().delete("friend", "conversationID = ?", new String[]{conversationId});
    }

    private List<Friend> query(String selection, String[] args) {
        List<Friend> result = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // Null selection and args return the whole table; try-with-resources closes the cursor
        // even when a column lookup throws.
        try (Cursor cursor = db.query("friend", null, selection, args, null, null, null)) {
            while (cursor.moveToNext()) {
                Friend friend = new Friend();
                friend.setUserId(cursor.getString(cursor.getColumnIndexOrThrow("userId")));
                friend.setUserName(cursor.getString(cursor.getColumnIndexOrThrow("userName")));
                friend.setAvatar(cursor.getString(cursor.getColumnIndexOrThrow("avatar")));
                friend.setConversationID(cursor.getString(cursor.getColumnIndexOrThrow("conversationID")));
                // A NULL contact column reads as 0.
                friend.setContact(cursor.getInt(cursor.getColumnIndexOrThrow("contact")));
                friend.setInitialLetter(cursor.getString(cursor.getColumnIndexOrThrow("initialLetter")));
                result.add(friend);
            }
        }
        return result;
    }

    private ContentValues toValues(Friend friend) {
        ContentValues values = new ContentValues();
        values.put("userId", friend.getUserId());
        values.put("userName", friend.getUserName());
        values.put("avatar", friend.getAvatar());
        values.put("conversationID", friend.getConversationID());
        values.put("contact", friend.getContact());
        values.put("initialLetter", friend.getInitialLetter());
        return values;
    }
}
