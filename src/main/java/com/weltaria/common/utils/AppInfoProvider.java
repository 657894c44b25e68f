/*
 * Singleton that reads versionName from the PackageManager's package info for the context's own
 * package.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's version name; getAppVersion and getVersionName are one lookup.
 */
public class AppInfoProvider {
    private static final AppInfoProvider instance = new AppInfoProvider();

    public static AppInfoProvider getInstance() {
        return instance;
    }

    public String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The package is the app's own, but the checked exception must be handled; the answer
            // is then an empty string.
            return "";
        }
    }

    public String getVersionName(Context context) {
        return getAppVersion(context);
    }
}
