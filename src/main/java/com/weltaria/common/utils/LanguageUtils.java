package com.weltaria.common.utils;

import android.content.Context;
import android.provider.Settings;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The device's id, time zone and language.
 */
public class LanguageUtils {
    /**
     * The device's ANDROID_ID; "" when unknown. The flag is not used.
     */
    public static String getDeviceId(boolean refresh) {
        // ANDROID_ID can be null, giving "". This needs AppContext to be set first.
        String id = Settings.Secure.getString(AppContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getTimeZone(Context context) {
        // The context is not used.
        return TimeZone.getDefault().getID();
    }

    /**
     * The device's language as the policy pages name it: "cn" for Chinese, otherwise the ISO 639
     * code ("en", "ja", ...).
     */
    public static String getOsLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        // Only the language is compared, so Chinese of every region gives "cn".
        return "zh".equals(locale.getLanguage()) ? "cn" : locale.getLanguage();
    }
}
