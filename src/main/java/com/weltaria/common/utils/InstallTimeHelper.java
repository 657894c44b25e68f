/*
 * Reads, through one shared instance, the time the package manager records for this package's
 * first install, in milliseconds since the epoch.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * When the app was first installed, in milliseconds.
 */
public class InstallTimeHelper {
    private static final InstallTimeHelper instance = new InstallTimeHelper();

    public static InstallTimeHelper getInstance() {
        return instance;
    }

    public long getInstallTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            // A package name the manager does not know yields 0 instead of an exception.
            return 0;
        }
    }
}
