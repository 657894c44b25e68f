package com.weltaria.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.weltaria.common.utils.StatisticUtils;

import java.util.HashMap;

/**
 * Screen facts of an activity.
 */
public class BaseActivityHelper {
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isPortrait(Activity activity) {
        return activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void onNewEvent(String eventId, HashMap<String, Object> params, int[] targets) {
        StatisticUtils.onNewEvent(eventId, params, targets);
    }

    public static int getStatusBarHeight(Context ctx) {
        int id = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? ctx.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void onEvent(String eventId, String value) {
        StatisticUtils.onEvent(eventId, value);
    }
}
