package com.weltaria.common.utils;

import android.content.Context;
import android.text.format.DateFormat;

/**
 * The app's opens: init takes this open's count from LaunchCountHelper, and whether it is the
 * first ever and the first of the day (the day of the last open is kept in preferences).
 */
public class LaunchTracker {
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
        // The day is compared as text, in the device's time zone.
        String today = String.valueOf(DateFormat.format("yyyyMMdd", System.currentTimeMillis()));
        // Calling init again in the same process keeps the same count, since LaunchCountHelper
        // counts only once.
        openCount = LaunchCountHelper.getInstance().getLaunchCount(context);
        lifeFirst = openCount == 1;
        // An empty stored day, as on the first run, counts as the first open of the day.
        dayFirst = !today.equals(prefs.getString(context, DAY, ""));
        // Written on every init, so a second init on the same day reports not first.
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
