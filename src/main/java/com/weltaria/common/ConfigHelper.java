/*
 * Each getter reads the manifest meta-data again and converts the raw value through its string
 * form. Because of this, an integer 1 read as a boolean parses to false, and an int given as text
 * still parses. A missing context, missing bundle or unknown package all fall back to an empty
 * bundle, so every getter then returns its default.
 */
package com.weltaria.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.weltaria.common.utils.AppContext;

/**
 * Reads the app's settings, the meta-data of the manifest's application element.
 */
public class ConfigHelper {
    private static Bundle settings() {
        Context context = AppContext.getContext();
        try {
            // A null AppContext, for example before UserApp.onCreate has run, gives the empty
            // bundle instead of failing.
            Bundle bundle = context == null ? null : context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return bundle == null ? Bundle.EMPTY : bundle;
        } catch (PackageManager.NameNotFoundException e) {
            return Bundle.EMPTY;
        }
    }

    public static boolean getBoolean(String key, boolean def) {
        Object value = settings().get(key);
        return value == null ? def : Boolean.parseBoolean(String.valueOf(value));
    }

    public static String getString(String key, String def) {
        Object value = settings().get(key);
        return value == null ? def : String.valueOf(value);
    }

    public static int getInt(String key, int def) {
        Object value = settings().get(key);
        try {
            return value == null ? def : Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
