package com.weltaria.common;

/**
 * Switches among the online parameters: "true" or "false", or the default when the parameter is
 * not set.
 */
public class OnlineConfig {
    public static boolean getBoolean(String key, boolean def) {
        String value = BaseActivityHelper.getOnlineConfigParams(key);
        if (value == null || value.trim().isEmpty()) {
            return def;
        }
        // Trimmed first, so " true " counts. Any other text, such as "yes", is false.
        return Boolean.parseBoolean(value.trim());
    }
}
