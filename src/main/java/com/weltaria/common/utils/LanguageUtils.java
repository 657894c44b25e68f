package com.weltaria.common.utils;

import android.content.Context;
import android.provider.Settings;

import java.util.TimeZone;

/**
 * The device's id and time zone.
 */
public class LanguageUtils {
    /**
     * The device's ANDROID_ID; "" when unknown. The flag is not used.
     */
    public static String getDeviceId(boolean refresh) {
        String id = Settings.Secure.getString(AppContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getTimeZone(Context context) {
        return TimeZone.getDefault().getID();
    }
}
