/*
 * Keeps single typed values in one private preferences file behind a shared instance. Every setter
 * writes through apply, so the disk write happens in the background while reads in this process
 * see the new value at once; the Context overloads and the Context-free ones name the same file.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own stored values, in the shared preferences "dbt_prefs"; the calls without a
 * Context use the app's.
 */
public class SharedPreferencesUtil {
    private static final SharedPreferencesUtil instance = new SharedPreferencesUtil();

    public static SharedPreferencesUtil getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return prefs(AppContext.getContext());
    }

    /**
     * Looked up on every call; the platform keeps one object per file name, so repeated lookups
     * are cheap.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("dbt_prefs", Context.MODE_PRIVATE);
    }

    /**
     * def comes back when the key is absent; a value stored under the key with another type throws
     * ClassCastException.
     */
    public String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public void setString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public void setString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public void setInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public long getLong(Context context, String key, long def) {
        return prefs(context).getLong(key, def);
    }

    public void setLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public void setBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * Same file and keys as getInt with a Context, so the two overloads see each other's values.
     */
    public int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public void setInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
