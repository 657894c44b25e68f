package com.weltaria.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * How many times the app has been started, this start included: the first call in a process counts
 * the start.
 */
public class LaunchCountHelper {
    private static final LaunchCountHelper instance = new LaunchCountHelper();
    private int count;

    public static LaunchCountHelper getInstance() {
        return instance;
    }

    public synchronized int getLaunchCount(Context context) {
        // A count of 0 means not counted yet in this process; later calls return the same value
        // and write nothing.
        if (count == 0) {
            SharedPreferences prefs = context.getSharedPreferences("launch_count", Context.MODE_PRIVATE);
            count = prefs.getInt("count", 0) + 1;
            // apply() writes in the background; the count in memory is already final.
            prefs.edit().putInt("count", count).apply();
        }
        return count;
    }
}
