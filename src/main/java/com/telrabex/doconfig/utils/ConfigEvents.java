/*
 * Sends the upgrade prompt's show and entrance-click events, both under one event id, with the
 * action as the value.
 */
package com.telrabex.doconfig.utils;

import com.weltaria.common.utils.StatisticUtils;

/**
 * The upgrade prompt's events for the statistics.
 */
public class ConfigEvents {
    private static final String EVENT = "doconfig";

    public static void reportShow() {
        StatisticUtils.onEvent(EVENT, "dialog_show");
    }

    public static void reportClick() {
        StatisticUtils.onEvent(EVENT, "entrance_click");
    }
}
