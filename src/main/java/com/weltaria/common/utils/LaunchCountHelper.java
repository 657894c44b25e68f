package com.weltaria.common.utils;

import android.content.Context;

/**
 * How many times the app has been opened, as LaunchTracker counted them.
 */
public class LaunchCountHelper {
    private static final LaunchCountHelper instance = new LaunchCountHelper();

    public static LaunchCountHelper getInstance() {
        return instance;
    }

    public int getLaunchCount(Context context) {
        return SharedPreferencesUtil.getInstance().getInt(context, LaunchTracker.COUNT, 0);
    }
}
