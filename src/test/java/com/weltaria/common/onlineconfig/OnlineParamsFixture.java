package com.weltaria.common.onlineconfig;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.volley.toolbox.Volley;
import com.weltaria.common.UserAppHelper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * For tests: what the online parameters hold, and waiting on the app's background work.
 */
public class OnlineParamsFixture {
    /** As if the syncs had cached these parameter JSONs (new, old) and nothing else was fetched. */
    public static void cache(String newJson, String oldJson) throws Exception {
        Context app = UserAppHelper.curApp();
        app.getSharedPreferences(DbtOnlineConfigManager.prefsName, 0).edit().putString(DbtOnlineConfigManager.cacheJsonKey, newJson).commit();
        app.getSharedPreferences(OnlineConfigManager.spFileName, 0).edit().putString(OnlineConfigManager.jsonCacheKey, oldJson).commit();
        forget(DbtOnlineConfigManager.getInstance(), "params");
        forget(OnlineConfigManager.getInstance(), "configMap");
    }

    /** Points the syncs (started once per process) at this test's app, once no sync is running. */
    static void useThisApp() throws InterruptedException {
        waitFor(12000, () -> !DbtOnlineConfigManager.getInstance().syncing);
        Context app = UserAppHelper.curApp();
        DbtOnlineConfigManager.init(app, Volley.newRequestQueue(app));
        OnlineConfigManager.init(app, Volley.newRequestQueue(app));
    }

    private static void forget(Object manager, String field) throws Exception {
        Field f = manager.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(manager, null);
    }

    /** Runs the main looper (Volley answers there) until the condition holds or the time is up. */
    public static boolean waitFor(long millis, BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; !condition.getAsBoolean(); Thread.sleep(50)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return true;
    }
}
