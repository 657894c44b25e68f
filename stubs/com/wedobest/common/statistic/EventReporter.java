// Stands in for the statistics SDK's event reporter: logs each event it is given.
package com.wedobest.common.statistic;

import android.util.Log;

import java.util.HashMap;

public class EventReporter {
    public static void reportEvent(String eventId, HashMap<String, Object> params, int target) {
        Log.d("Statistic", "reportEvent " + eventId + " " + params + " target " + target);
    }
}
