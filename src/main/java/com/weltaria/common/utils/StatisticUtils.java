package com.weltaria.common.utils;

import android.content.Context;
import android.text.format.DateFormat;

import com.weltaria.common.UserAppHelper;
import com.wedobest.common.statistic.EventStatistic;

import java.util.HashMap;

/**
 * The app's events, handed to the statistics SDK.
 */
public class StatisticUtils {
    private static final String NEXT_DAY = "statistic_next_day_sent";

    /**
     * Only logs. The key is not handed on here.
     */
    public static void initStatistics(Context context, String key) {
        DBTLogger.log("DBT-Statistic", "init statistics " + key + " for " + context.getPackageName());
    }

    /**
     * Sends "next_day_start" once, when the app is opened on the day after its install.
     */
    public static void onEventNextDayStart(Context context) {
        // Install time plus 24 h, as a local date: an install at 23:00 on the 1st gives the 2nd.
        String installDay = String.valueOf(DateFormat.format("yyyyMMdd", UserAppHelper.getFirstInstallTime() + 24 * 3600 * 1000L));
        String today = String.valueOf(DateFormat.format("yyyyMMdd", System.currentTimeMillis()));
        // Sends only on that exact day, so a first open on the third day or later never sends it.
        // The flag is set before sending, so it goes at most once.
        if (installDay.equals(today) && !SharedPreferencesUtil.getInstance().getBoolean(NEXT_DAY, false)) {
            SharedPreferencesUtil.getInstance().setBoolean(NEXT_DAY, true);
            onEvent("app", "next_day_start");
        }
    }

    public static void onEvent(String eventId, String value) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("value", value);
        // This two-argument form always sends to target 1.
        EventStatistic.onEvent(eventId, params, 1);
    }

    /**
     * @param target the statistic the event goes to
     */
    public static void onEvent(String eventId, HashMap<String, Object> params, int target) {
        EventStatistic.onEvent(eventId, params, target);
    }

    /**
     * @param targets the statistics each event goes to
     */
    public static void onNewEvent(String eventId, HashMap<String, Object> params, int[] targets) {
        // The same params map goes to every target. An empty array sends nothing.
        for (int target : targets) {
            EventStatistic.onEvent(eventId, params, target);
        }
    }
}
