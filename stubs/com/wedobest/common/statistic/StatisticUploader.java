// Stands in for the statistics SDK's uploader of device facts: logs what it is given.
package com.wedobest.common.statistic;

import android.util.Log;

public class StatisticUploader {
    public static void upload(String json) {
        Log.d("Statistic", "upload " + json);
    }
}
