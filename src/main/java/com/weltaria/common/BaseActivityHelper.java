package com.weltaria.common;

import android.app.Activity;
import android.content.res.Configuration;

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
}
