package com.weltaria.common;

import android.app.Activity;
import android.content.res.Configuration;

import com.wedobest.common.statistic.EventReporter;

import java.util.HashMap;

/**
 * Screen facts of an activity.
 */
public class BaseActivityHelper {
    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isPortrait(Activity activity) {
        return activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Sends an event to each statistics target named (such as 0x01, 0x04).
     */
    public static void onNewEvent(String eventId, HashMap<String, Object> params, int[] targets) {
        for (int target : targets) {
            EventReporter.reportEvent(eventId, params, target);
        }
    }
}
