// Stands in for the company's statistics SDK: its event tracker; logs each event it is given.
package com.wedobest.common.statistic;

import android.util.Log;

public class EventTracker {
    public static void trackEvent(String eventName) {
        Log.d("Statistic", "trackEvent " + eventName);
    }
}
