package com.weltaria.common.utils;

import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.FireconfigManager;

/**
 * A value of Firebase remote config, "" when it has none.
 */
public class FirebaseConfigHelper {
    public static String getValue(String key) {
        // Needs a FireconfigManager registered with DBTClient; getManager returns null otherwise.
        String value = DBTClient.getManager(FireconfigManager.class).getFireConfigValue(key);
        return value == null ? "" : value;
    }
}
