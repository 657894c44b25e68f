package app.ads.bidding.config;

import android.content.Context;

/**
 * The bidding kit's settings, shared by every auction and bidder: the auction timeout and the
 * configuration JSON that may change it.
 */
public class AppBiddingKitConfig {
    private static Context context;
    private static boolean enabled;
    private static String configJson = "";
    private static int timeoutMs = 5000;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static Context getContext() {
        return context;
    }

    public static String getConfigJson() {
        return configJson;
    }

    public static String getConfiguration() {
        return configJson;
    }

    public static int getTimeoutMs() {
        return timeoutMs;
    }

    public static int getTimeout() {
        return timeoutMs;
    }

    public static int getTimeoutMillis() {
        return timeoutMs;
    }

    public static void setTimeoutMs(int timeout) {
        timeoutMs = timeout;
    }
}
