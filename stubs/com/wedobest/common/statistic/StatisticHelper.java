// Stands in for the company's statistics SDK (old and new event managers): logs each event it is given.
package com.wedobest.common.statistic;

import android.util.Log;

import java.util.HashMap;

public class StatisticHelper {
    private static final String TAG = "Statistic";

    public static void onEventWithParams(String eventId, HashMap<String, Object> params, int type) {
        Log.d(TAG, "onEvent " + eventId + " " + params + " type " + type);
    }

    public static void onEvent(String eventId, int type) {
        Log.d(TAG, "onEvent " + eventId + " type " + type);
    }

    public static void reportEvent(String eventId, HashMap<String, Object> params, int type) {
        Log.d(TAG, "reportEvent " + eventId + " " + params + " type " + type);
    }

    public static void reportSimpleEvent(String eventId, int type) {
        Log.d(TAG, "reportEvent " + eventId + " type " + type);
    }
}
