// Stand-in for Fyber Marketplace's SDK start: initialized once it is given an app id.
package com.fyber.inneractive.sdk.external;

import android.content.Context;

public class InneractiveAdManager {
    private static String appId;

    public static boolean wasInitialized() {
        return appId != null;
    }

    public static void initialize(Context context, String appId) {
        if (context != null && appId != null && !appId.trim().isEmpty()) {
            InneractiveAdManager.appId = appId;
        }
    }

    /**
     * Ignored here; Fyber's SDK keeps the consent.
     */
    public static void setGdprConsent(boolean consent) {
    }
}
