// Stand-in for the Tapjoy SDK's entry: connects with an SDK key, then hands out a user token for
// bids and placements by name.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.Hashtable;
import java.util.UUID;

public class Tapjoy {
    private static String userToken;

    /** Connects later on the main thread; a blank SDK key fails. */
    public static void connect(Context context, String sdkKey, Hashtable<String, Object> flags, TJConnectListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(sdkKey)) {
                listener.onConnectFailure();
                return;
            }
            if (userToken == null) userToken = UUID.randomUUID().toString();
            listener.onConnectSuccess();
        });
    }

    public static boolean isConnected() {
        return userToken != null;
    }

    public static String getUserToken() {
        return userToken;
    }

    public static void setUserConsent(String value) {
    }

    /**
     * Ignored in this stub; the Tapjoy SDK turns on debug logging with this.
     */
    public static void setDebugEnabled(boolean enabled) {
    }

    public static TJPlacement getPlacement(String name, TJPlacementListener listener) {
        return new TJPlacement(name, listener);
    }

    public static void onActivityStart(Activity activity) {
        Log.d("Tapjoy", "onActivityStart " + activity);
    }

    public static void onActivityStop(Activity activity) {
        Log.d("Tapjoy", "onActivityStop " + activity);
    }
}
