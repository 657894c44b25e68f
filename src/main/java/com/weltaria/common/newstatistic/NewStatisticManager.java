/*
 * Singleton whose onAppOpen reports one app_open event with value 1 through StatisticHelper;
 * callers decide when an open happened.
 */
package com.weltaria.common.newstatistic;

import com.wedobest.common.statistic.StatisticHelper;

/**
 * The new statistics: reports the app's opens.
 */
public class NewStatisticManager {
    private static final NewStatisticManager instance = new NewStatisticManager();

    public static NewStatisticManager getInstance() {
        return instance;
    }

    public void onAppOpen() {
        StatisticHelper.reportSimpleEvent("app_open", 1);
    }
}
