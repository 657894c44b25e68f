// Stand-in for the Firebase Performance wrapper: logs each trace it is given and its length.
package com.weltaria.third.manager;

import android.util.Log;

import com.weltaria.common.managers.FirePerformanceManager;

import java.util.HashMap;
import java.util.Map;

public class FirePerformanceManagerImp implements FirePerformanceManager {
    private final Map<String, Long> started = new HashMap<>();

    @Override
    public synchronized void startTrace(String name) {
        started.put(name, System.currentTimeMillis());
        Log.d("FirePerformance", "startTrace " + name);
    }

    @Override
    public synchronized void stopTrace(String name) {
        Long start = started.remove(name);
        Log.d("FirePerformance", "stopTrace " + name + (start == null ? "" : " " + (System.currentTimeMillis() - start) + " ms"));
    }
}
