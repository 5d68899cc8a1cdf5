/*
 * One shared instance, created when the class loads, posts work either to the main thread's
 * message queue or to a single background thread. IO tasks therefore run one at a time in
 * submission order, so a slow task delays every later one.
 */
package com.galvenor.wcb.enterprise.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 主线程与IO线程的切换
 */
public class WCBThreadManager {

    private static final WCBThreadManager instance = new WCBThreadManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService ioExecutor = Executors.newSingleThreadExecutor();

    public static WCBThreadManager getInstance() {
        return instance;
    }

    public void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void runOnIOThread(Runnable runnable) {
        ioExecutor.execute(runnable);
    }
}
