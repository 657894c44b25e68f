// Stand-in for the log tool's module: it has no inner network to ping, so no ping ever came back.
package com.weltaria.third.manager;

import android.util.Log;

import com.weltaria.common.managers.LogcatManager;

public class LogcatManagerImp implements LogcatManager {
    @Override
    public boolean getPingResult() {
        Log.d("LogcatManager", "getPingResult: no inner network");
        return false;
    }
}
