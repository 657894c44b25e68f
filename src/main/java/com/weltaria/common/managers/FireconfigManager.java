package com.weltaria.common.managers;

/**
 * Firebase remote config: a value by key.
 */
public interface FireconfigManager {
    /**
     * FirebaseConfigHelper turns a null value from this into an empty string.
     */
    String getFireConfigValue(String key);
}
