/*
 * Sends all log calls to android.util.Log; isEnabled and isTestMode return the same ShowLog value
 * as isShowLog, and the one-argument log uses the tag DBT.
 */
package com.weltaria.common.utils;

import android.util.Log;

/**
 * The app's log; debug lines show when the "ShowLog" setting is on.
 */
public class DBTLogger {
    private static final String TAG = "DBT";

    public static boolean isShowLog() {
        return com.weltaria.common.ConfigHelper.getBoolean("ShowLog", false);
    }

    public static boolean isEnabled() {
        return isShowLog();
    }

    public static boolean isTestMode() {
        return isShowLog();
    }

    public static void log(String tag, String msg) {
        if (isShowLog()) {
            Log.d(tag, msg);
        }
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    /**
     * Error lines skip the ShowLog check, so they are written whatever that setting says.
     */
    public static void logE(String tag, String msg) {
        Log.e(tag, msg);
    }
}
