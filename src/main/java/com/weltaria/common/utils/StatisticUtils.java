package com.weltaria.common.utils;

import com.wedobest.common.statistic.EventStatistic;

import java.util.HashMap;

/**
 * The app's events, handed to the statistics SDK.
 */
public class StatisticUtils {

    public static void onEvent(String eventId, String value) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("value", value);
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
        for (int target : targets) {
            EventStatistic.onEvent(eventId, params, target);
        }
    }
}
