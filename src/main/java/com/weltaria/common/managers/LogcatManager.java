package com.weltaria.common.managers;

/**
 * The log tool's module: whether its ping reached the company's inner network.
 */
public interface LogcatManager {
    /**
     * Obtained from DBTClient.getManager, which returns null while unregistered.
     */
    boolean getPingResult();
}
