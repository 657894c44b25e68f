// Stands in for the statistics SDK's early (overseas) start: logs it.
package com.wedobest.common.statistic;

import android.util.Log;

public class StatisticPreInit {
    public static void init() {
        Log.d("Statistic", "preInit");
    }
}
