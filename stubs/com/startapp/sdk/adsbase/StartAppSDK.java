// Stand-in for the Start.io SDK's entry: inits with an app id, keeps consent in its extras.
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class StartAppSDK {
    static String appId;

    public static void init(Context context, String appId, boolean returnAds) {
        StartAppSDK.appId = appId;
    }

    /**
     * Ignored in this stub; the Start.io SDK serves test ads when enabled.
     */
    public static void setTestAdsEnabled(boolean enabled) {
    }

    public static SharedPreferences getExtras(Context context) {
        return context.getSharedPreferences("startapp_extras", Context.MODE_PRIVATE);
    }

    public static void setUserConsent(Context context, String type, long timestamp, boolean consent) {
        getExtras(context).edit().putBoolean("consent_" + type, consent).apply();
    }

    /** Whether an ad with this tag can be served: the SDK has an app id and the tag is not blank. */
    public static boolean canServe(String adTag) {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(adTag) && !TextUtils.isEmpty(adTag.trim());
    }
}
