// Stands in for Firebase Performance Monitoring: logs each trace's start and stop.
package com.weltaria.third.manager;

import android.util.Log;

import com.weltaria.common.managers.FirePerformanceManager;

public class FirePerformanceManagerImp implements FirePerformanceManager {
    @Override
    public void startTrace(String name) {
        Log.d("FirePerformance", "startTrace " + name);
    }

    @Override
    public void stopTrace(String name) {
        Log.d("FirePerformance", "stopTrace " + name);
    }
}
