package com.weltaria.common.statistic;

import android.content.Context;

import com.wedobest.common.statistic.StatisticHelper;

/**
 * The app's usage session: its start is recorded and reported once per process.
 */
public class StatisticSession {
    private static final StatisticSession instance = new StatisticSession();
    private long startTime;

    public static StatisticSession getInstance() {
        return instance;
    }

    public void start(Context context) {
        // A startTime of 0 means not started yet; later calls in the same process report nothing.
        // The context is not used.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
            StatisticHelper.onEvent("session_start", 1);
        }
    }
}
