// Stands in for the company's statistics SDK: events with parameters; logs each event it is given.
package com.wedobest.common.statistic;

import android.util.Log;

import java.util.HashMap;

public class EventStatistic {
    public static void onEvent(String eventId, HashMap<String, Object> params, int type) {
        Log.d("Statistic", "onEvent " + eventId + " " + params + " type " + type);
    }
}
