// Stands in for the company's statistics SDK: its plain event log; logs each event it is given.
package com.wedobest.common.statistic;

import android.util.Log;

public class EventLogger {
    public static void logEvent(String eventName) {
        Log.d("Statistic", "logEvent " + eventName);
    }
}
