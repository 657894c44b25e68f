package ads.close;

import android.util.Log;

import com.weltaria.common.utils.DBTLogger;

/**
 * The ad log, under the tag "DBT-Ads". Debug lines follow the app's "ShowLog" setting; errors are
 * always written.
 */
public class AdLogger {
    private static final String TAG = "DBT-Ads";

    /**
     * The ads test switch: when on, AdsCloseManager force-closes the ad on screen.
     */
    public static boolean isOpenAdsTest = false;

    /**
     * LogD and LogDByDebug write the same way, through DBTLogger.
     */
    public static void LogD(String msg) {
        DBTLogger.log(TAG, msg);
    }

    public static void LogDByDebug(String msg) {
        DBTLogger.log(TAG, msg);
    }

    public static void LogDForConfig(String msg) {
        DBTLogger.log(TAG + "-Config", msg);
    }

    /**
     * Errors go straight to android.util.Log, not through DBTLogger.
     */
    public static void LogE(String msg) {
        Log.e(TAG, msg);
    }
}
