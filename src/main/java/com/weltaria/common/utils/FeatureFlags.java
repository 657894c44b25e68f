package com.weltaria.common.utils;

import com.weltaria.common.ConfigHelper;

/**
 * Switches of the app's settings: "FeatureFlags" turns on the v2 splash flow.
 */
public class FeatureFlags {
    public static boolean isEnabled() {
        // Off when the FeatureFlags setting is absent.
        return ConfigHelper.getBoolean("FeatureFlags", false);
    }

    /** The v2 privacy component and policy screen follow the same switch. */
    public static boolean isV2Enabled() {
        return isEnabled();
    }
}
