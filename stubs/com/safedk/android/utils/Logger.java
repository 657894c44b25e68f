// Stand-in for SafeDK's injected logger: writes the line it is given to the log.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String msg) {
        Log.d("SafeDK", msg);
    }
}
