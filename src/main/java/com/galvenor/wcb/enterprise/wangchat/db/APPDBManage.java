/*
 * Opens the app's one SQLite file through a process-wide helper that creates the friend table on
 * first use and hands out the FriendDao bound to it.
 */
package com.galvenor.wcb.enterprise.wangchat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galvenor.wcb.enterprise.wangchat.db.dao.FriendDao;

/**
 * 应用的本地数据库，进程内只有一个实例
 */
public class APPDBManage extends SQLiteOpenHelper {

    private static final String DB_NAME = "wcb.db";
    private static final int DB_VERSION = 1;

    private static APPDBManage instance;

    private final FriendDao friendDao = new FriendDao(this);

    /**
     * Builds from the application context, so the singleton holds no activity; synchronized so two
     * threads cannot create two helpers.
     */
    public static synchronized APPDBManage getInstance(Context context) {
        if (instance == null) {
            instance = new APPDBManage(context.getApplicationContext());
        }
        return instance;
    }

    private APPDBManage(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created.
        db.execSQL(FriendDao.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public FriendDao getFriendDao() {
        return friendDao;
    }
}
