// Stand-in for the HyBid SDK's entry: inits with an app token; a zone's fill quotes bid points from its id.
package net.pubnative.lite.sdk;

import android.app.Application;
import android.text.TextUtils;

public class HyBid {
    private static boolean initialized;

    public static void initialize(String appToken, Application application) {
        initialized = !TextUtils.isEmpty(appToken);
    }

    /** The bid points (thousandths of a dollar) a fill of the zone quotes: the zone id's last three digits as cents (zone125 quotes 1250). */
    public static int bidPoints(String zoneId) {
        return 10 * Integer.parseInt("0" + zoneId.replaceAll("^.*?(\\d{0,3})$", "$1"));
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
