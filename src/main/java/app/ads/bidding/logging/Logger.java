/*
 * Thin static wrappers over android.util.Log. debug and log both write at debug level, warn and
 * warning both write at warning level, info writes at info level, and error writes at error level
 * with the throwable's stack trace.
 */
package app.ads.bidding.logging;

import android.util.Log;

/**
 * The bidding kit's log.
 */
public class Logger {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void warning(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
