package com.weltaria.common.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-app timings of named traces: when each started. Only starts are measured, so a stop
 * keeps nothing.
 */
public class TraceUtils {
    private static final TraceUtils instance = new TraceUtils();
    /**
     * A concurrent map, so traces can be started from any thread.
     */
    private final Map<String, Long> starts = new ConcurrentHashMap<>();

    public static TraceUtils getInstance() {
        return instance;
    }

    public void startTrace(String name) {
        // Starting a name again overwrites its earlier start.
        starts.put(name, System.currentTimeMillis());
    }

    public void stopTrace(String name) {
    }

    /**
     * Milliseconds from the start of trace {@code from} to the start of trace {@code to}; null
     * while either has not started.
     */
    public Long getDuration(String from, String to) {
        Long start = starts.get(from);
        Long end = starts.get(to);
        // Negative when to started first: from at 1000 and to at 400 give -600.
        return start == null || end == null ? null : end - start;
    }
}
