/*
 * Wraps one app-private SharedPreferences file as a process-wide singleton that typed values are
 * written to and read from by key. init must run once with a Context before getInstance, which
 * otherwise throws RuntimeException; later init calls are ignored. The preferences handle is a
 * static field set by the private constructor, so every call uses that one file.
 */
package com.galvenor.wcb.enterprise.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * 对SharedPreferences存储方式的封装
 */
public class SharedPreferencesUtils {
    private static SharedPreferencesUtils sp_instance;
    private static final String TAG = "SharedPreferencesUtils";

    private static final String DATA_FILE_NAME = "WCB_SHARED_DATA";
    private static SharedPreferences sharedPreferences;

    private SharedPreferencesUtils(Context context) {
        sharedPreferences = context.getSharedPreferences(DATA_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 初始化单例，使用前必须调用
     */
    public static synchronized void init(Context context) {
        if(sp_instance == null) {
            Log.e(TAG, "init: new sharedPreferencesUtils");
            sp_instance = new SharedPreferencesUtils(context);
        }
    }

    public static SharedPreferencesUtils getInstance() {
        if(sp_instance == null) {
            throw new RuntimeException("class should init!");
        }

        return sp_instance;
    }

    /**
     * 按类型存储数据
     */
    public void saveData(String sKey, Object objData){
        // The branch is chosen by the value's runtime class name. Any other type, such as Double,
        // writes nothing, though commit still runs. A null value throws NullPointerException here.
        String type = objData.getClass().getSimpleName();
        SharedPreferences.Editor editor = sharedPreferences.edit();

        if("Integer".equals(type)){
            editor.putInt(sKey, (Integer) objData);
        }else if("Boolean".equals(type)){
            editor.putBoolean(sKey, (Boolean) objData);
        }else if("String".equals(type)){
            editor.putString(sKey, (String) objData);
        }else if("Float".equals(type)){
            editor.putFloat(sKey, (Float) objData);
        }else if("Long".equals(type)){
            editor.putLong(sKey, (Long) objData);
        }
        // commit writes synchronously, and its success result is dropped.
        editor.commit();
    }

    /**
     * 按类型读取数据
     * 如果没有，返回指定的默认数据
     */
    public Object getData(String sKey, Object objDefData){
        // The default's class selects the getter, so getData("k", 0) reads an int. An unlisted
        // type returns null, and a key stored under a different type makes the getter throw
        // ClassCastException.
        String type = objDefData.getClass().getSimpleName();

        if("Integer".equals(type)){
            return sharedPreferences.getInt(sKey, (Integer) objDefData);
        }else if("Boolean".equals(type)){
            return sharedPreferences.getBoolean(sKey, (Boolean) objDefData);
        }else if("String".equals(type)){
            return sharedPreferences.getString(sKey, (String) objDefData);
        }else if("Float".equals(type)){
            return sharedPreferences.getFloat(sKey, (Float) objDefData);
        }else if("Long".equals(type)){
            return sharedPreferences.getLong(sKey, (Long) objDefData);
        }

        return null;
    }

    public boolean isExist(String sKey) {
        return sharedPreferences.contains(sKey);
    }
}
