package com.weltaria.common.utils;

import com.weltaria.common.ConfigHelper;

/**
 * The app's market, the "AppLocation" setting: 1 overseas (isForeign and isOverseas are one
 * test), otherwise domestic. The feedback window shows the policy pages in domestic builds.
 */
public class RegionUtils {
    public static boolean isForeign() {
        // A missing setting reads as 0, which is domestic; every value other than 1 is domestic
        // too.
        return ConfigHelper.getInt("AppLocation", 0) == 1;
    }

    public static boolean isOverseas() {
        return isForeign();
    }

    public static boolean isDomestic() {
        return !isForeign();
    }

    public static boolean isFeedbackUiEnabled() {
        return isDomestic();
    }
}
