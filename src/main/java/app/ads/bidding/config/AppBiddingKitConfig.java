/*
 * Keeps the bidding kit's process-wide settings in static fields. init stores the application
 * context and reads the config asset as UTF-8 text. The getters return the context, that text and
 * the timeout, some of them under more than one name. Before init the context is null and the text
 * is empty, and the timeout is 5000 until setTimeoutMs changes it.
 */
package app.ads.bidding.config;

import android.content.Context;

import app.ads.bidding.logging.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The bidding kit's settings, shared by every auction and bidder: the auction timeout and the
 * configuration JSON (the settings file assets/bidkit_config.json, e.g. the Tapjoy bid URL).
 */
public class AppBiddingKitConfig {
    private static Context context;
    private static boolean enabled;
    private static String configJson = "";
    private static int timeoutMs = 5000;

    public static void init(Context ctx) {
        // Only the application context is kept, so this static field never holds an activity that
        // was passed in.
        context = ctx.getApplicationContext();
        try (InputStream in = context.getAssets().open("bidkit_config.json")) {
            configJson = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A missing asset is only logged, and configJson keeps its prior value.
            Logger.warning("AppBiddingKitConfig", "no bidkit_config.json: " + e);
        }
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
