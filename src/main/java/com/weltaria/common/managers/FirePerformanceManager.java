package com.weltaria.common.managers;

/**
 * Firebase performance monitoring: named traces.
 */
public interface FirePerformanceManager {
    void startTrace(String name);

    void stopTrace(String name);
}
