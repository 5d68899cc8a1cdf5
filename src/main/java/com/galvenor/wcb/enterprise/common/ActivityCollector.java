/*
 * Keeps a static list of open activities. BaseActivity adds and removes entries in onCreate and
 * onDestroy, so finishAll can finish each one still open.
 */
package com.galvenor.wcb.enterprise.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的Activity，finishAll关闭全部以退出应用
 */
public class ActivityCollector {

    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAll() {
        // Loops over a copy, so removeActivity calls made while finishing cannot break the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
