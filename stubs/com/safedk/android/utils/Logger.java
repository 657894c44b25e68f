// Stand-in for SafeDK's logger (the SafeDK instrumentation's log of the calls it watches).
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String msg) {
        Log.d("SafeDK", msg);
    }
}
