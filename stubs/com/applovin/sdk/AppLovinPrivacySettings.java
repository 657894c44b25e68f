// Stand-in for the AppLovin SDK's privacy settings (com.applovin.sdk.AppLovinPrivacySettings).
package com.applovin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the user's consent in the app's preferences.
 */
public class AppLovinPrivacySettings {
    private static final String KEY = "has_user_consent";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("applovin_privacy", Context.MODE_PRIVATE);
    }

    public static void setHasUserConsent(boolean hasConsent, Context context) {
        prefs(context).edit().putBoolean(KEY, hasConsent).apply();
    }

    public static boolean hasUserConsent(Context context) {
        return prefs(context).getBoolean(KEY, false);
    }

    public static boolean isUserConsentSet(Context context) {
        return prefs(context).contains(KEY);
    }
}
