package com.weltaria.common.utils;

import android.content.Context;

/**
 * When the game was first played: the time of the first ask, kept from then on.
 */
public class PlayTimeUtils {
    private static final String KEY = "first_play_time";

    public static long getFirstPlayTime(Context context) {
        long time = SharedPreferencesUtil.getInstance().getLong(context, KEY, 0);
        // 0 is the unset default, so the first call stores the current time and every later call
        // returns that same value.
        if (time == 0) {
            time = System.currentTimeMillis();
            SharedPreferencesUtil.getInstance().setLong(context, KEY, time);
        }
        return time;
    }
}
