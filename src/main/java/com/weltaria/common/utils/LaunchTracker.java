package com.weltaria.common.utils;

import android.content.Context;
import android.text.format.DateFormat;

/**
 * Counts the app's opens: init records one open; whether it is the first ever and the first of
 * the day, and the count, are kept in the app's preferences.
 */
public class LaunchTracker {
    static final String COUNT = "launch_count";
    private static final String DAY = "launch_last_day";
    private static final LaunchTracker instance = new LaunchTracker();
    private boolean lifeFirst;
    private boolean dayFirst;
    private int openCount;

    public static LaunchTracker getInstance() {
        return instance;
    }

    public void init(Context context) {
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance();
        String today = String.valueOf(DateFormat.format("yyyyMMdd", System.currentTimeMillis()));
        openCount = prefs.getInt(context, COUNT, 0) + 1;
        lifeFirst = openCount == 1;
        dayFirst = !today.equals(prefs.getString(context, DAY, ""));
        prefs.setInt(context, COUNT, openCount);
        prefs.setString(context, DAY, today);
    }

    public boolean isLifeFirst() {
        return lifeFirst;
    }

    public boolean isDayFirst() {
        return dayFirst;
    }

    public int getOpenCount() {
        return openCount;
    }
}
