package com.weltaria.common.utils;

import android.content.Context;

/**
 * Holds the application context, set by UserApp when the process starts.
 */
public class AppContext {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        // Keeps the application context when there is one, so a passed activity isn't held.
        // getContext() is null until this runs.
        AppContext.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }
}
