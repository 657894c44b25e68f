// Stand-in for the HyBid SDK's entry: inits with an app token.
package net.pubnative.lite.sdk;

import android.app.Application;
import android.text.TextUtils;

public class HyBid {
    /** The bid points (price in thousandths of a dollar) each loaded ad quotes. */
    public static int BID_POINTS = 1000;
    private static boolean initialized;

    public static void initialize(String appToken, Application application) {
        initialized = !TextUtils.isEmpty(appToken);
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
