package com.weltaria.common.managers;

/**
 * Performance traces (Firebase Performance), registered with DBTClient.
 */
public interface FirePerformanceManager {
    /**
     * Obtained from DBTClient.getManager, which returns null while unregistered.
     */
    void startTrace(String name);

    void stopTrace(String name);
}
