package adbidding.sdk.core.device;

import android.content.Context;

/**
 * The device facts a bid request carries.
 */
public class DeviceInfo {
    public static String getBundle(Context context) {
        return context.getPackageName();
    }

    /** The system's HTTP user agent, empty when it has none. */
    public static String getUserAgent(Context context) {
        return System.getProperty("http.agent", "");
    }

    /**
     * The advertising id comes from Google Play services, which this app does not carry: there
     * is none, and tracking counts as limited.
     */
    public static String getAdvertisingId(Context context) {
        return "";
    }

    public static boolean isLimitAdTrackingEnabled(Context context) {
        return true;
    }
}
