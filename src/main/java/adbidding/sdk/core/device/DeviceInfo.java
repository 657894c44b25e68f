package adbidding.sdk.core.device;

import android.content.Context;

import app.ads.bidding.waterfall.AdSlot2;
import app.ads.bidding.waterfall.WinningEntry;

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
        // Always true, in line with the empty advertising id.
        return true;
    }

    /** The waterfall's first two entries (the winner and the runner-up), null where it has fewer. */
    public static WinningEntry[] getTopEntries(AdSlot2 waterfall) {
        // Takes the first two in the waterfall's own order, the two highest prices for
        // BidWaterfall. One entry gives [entry, null]; a null waterfall gives [null, null].
        WinningEntry[] top = new WinningEntry[2];
        int i = 0;
        if (waterfall != null) {
            for (WinningEntry entry : waterfall.entries()) {
                if (i == top.length) break;
                top[i++] = entry;
            }
        }
        return top;
    }
}
