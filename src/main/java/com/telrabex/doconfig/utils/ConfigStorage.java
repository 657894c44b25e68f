/*
 * Stores the upgrade strategy as Gson JSON, with its show count and last show time, in one private
 * preferences file. Callers check isOverShowCount and isInShowInterval before a show, then call
 * addShowCount, which raises the count and stamps the time in a single edit. onStrategyUpdated
 * clears only the time, and resetShowCount clears only the count.
 */
package com.telrabex.doconfig.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.telrabex.doconfig.data.ConfigStrategy;
import com.weltaria.common.utils.DBTLogger;

/**
 * Keeps the upgrade strategy, how often its dialog has shown and when it last showed.
 */
public class ConfigStorage {
    private static final String NAME = "DBT-DoConfig";
    private static final String KEY_STRATEGY = "strategy";
    private static final String KEY_SHOW_COUNT = "show_count";
    private static final String KEY_SHOW_TIME = "show_time";

    /**
     * Opens the file through the application context on every call, so any activity's context
     * reaches the same store.
     */
    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        DBTLogger.log("DBT-DoConfig", "shown " + sp(context).getInt(KEY_SHOW_COUNT, 0) + " times, last at "
                + sp(context).getLong(KEY_SHOW_TIME, 0));
    }

    /**
     * Returns null when no strategy is stored; otherwise the stored JSON is mapped back onto the
     * strategy's fields.
     */
    public static ConfigStrategy loadStrategy(Context context) {
        String json = sp(context).getString(KEY_STRATEGY, null);
        return json == null ? null : new Gson().fromJson(json, ConfigStrategy.class);
    }

    public static void saveStrategy(Context context, ConfigStrategy strategy) {
        sp(context).edit().putString(KEY_STRATEGY, new Gson().toJson(strategy, ConfigStrategy.class)).apply();
    }

    public static void clearStrategy(Context context) {
        sp(context).edit().remove(KEY_STRATEGY).apply();
    }

    /**
     * A new strategy is not held back by the interval of the one before.
     */
    public static void onStrategyUpdated(Context context) {
        sp(context).edit().remove(KEY_SHOW_TIME).apply();
    }

    public static void resetShowCount(Context context) {
        sp(context).edit().remove(KEY_SHOW_COUNT).apply();
    }

    /**
     * A limit of 0 or less is no limit.
     */
    public static boolean isOverShowCount(Context context, int countLimit) {
        // Example: with a limit of 3, a stored count of 3 returns true and a count of 2 returns
        // false. With a limit of 0, this never returns true.
        return countLimit > 0 && sp(context).getInt(KEY_SHOW_COUNT, 0) >= countLimit;
    }

    /**
     * True while fewer than intervalMinutes have passed since the last show.
     */
    public static boolean isInShowInterval(Context context, int intervalMinutes) {
        long lastShow = sp(context).getLong(KEY_SHOW_TIME, 0);
        // A missing time reads as 0, which counts as no earlier show and so no interval. The
        // minutes are widened to long before the multiply: 30 minutes is 1,800,000 ms.
        return lastShow > 0 && System.currentTimeMillis() - lastShow < intervalMinutes * 60000L;
    }

    public static void addShowCount(Context context, int countLimit) {
        // The count comes from the stored value plus one. The count and the current time are
        // written together, so the interval check always measures from the show that raised the
        // count.
        int count = sp(context).getInt(KEY_SHOW_COUNT, 0) + 1;
        DBTLogger.log("DBT-DoConfig", "show " + count + " of " + countLimit);
        sp(context).edit().putInt(KEY_SHOW_COUNT, count).putLong(KEY_SHOW_TIME, System.currentTimeMillis()).apply();
    }
}
