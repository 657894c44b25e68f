/*
 * Static facade over two remote configuration managers plus a FirebaseConfigHelper fallback. init
 * creates a separate Volley queue for each manager and works only once. startSync refreshes
 * OnlineConfigManager and starts DbtOnlineConfigManager, and the other instance methods delegate
 * to DbtOnlineConfigManager.
 */
package com.weltaria.common.onlineconfig;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.FirebaseConfigHelper;

import java.util.Locale;
import java.util.Map;

public class OnlineParams {
    private static volatile OnlineParams instance;
    private static boolean initialized;
    private static final Object lock = new Object();

    private OnlineParams() {
    }

    /**
     * @param queue 队列只使用最初创建时的。无实际操作，建议传null。
     */
    @Deprecated
    public static OnlineParams getInstanceWithQueue(Context context, RequestQueue queue) {
        // Both arguments are ignored; this only returns the singleton.
        instance = getInstance();
        return instance;
    }

    public static OnlineParams getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new OnlineParams();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the first non-empty value, checking DbtOnlineConfigManager first, then
     * OnlineConfigManager, then FirebaseConfigHelper.
     */
    public static String getParam(String key) {
        String value = null;

        // 优先使用新的配置获取
        value = com.weltaria.common.onlineconfig.DbtOnlineConfigManager.getConfigValue(key);
        if (!TextUtils.isEmpty(value)) {
            UserAppHelper.LogD("DBT-OnlineParams", String.format(Locale.ENGLISH, "从【%s配置】获取到配置参数  (%s=%s)", "新", key, value));
            return value;
        }

        // 没有，就使用旧的
        value = OnlineConfigManager.getConfigValue(key);
        if (!TextUtils.isEmpty(value)) {
            UserAppHelper.LogD("DBT-OnlineParams", String.format(Locale.ENGLISH, "从【%s配置】获取到配置参数  (%s=%s)", "旧", key, value));
            return value;
        }

        // 还是没有，就使用firebase兜底
        value = FirebaseConfigHelper.getValue(key);
        if (!TextUtils.isEmpty(value)) {
            UserAppHelper.LogD("DBT-OnlineParams", String.format(Locale.ENGLISH, "从【%s配置】获取到配置参数  (%s=%s)", "Firebase", key, value));
            return value;
        }

        UserAppHelper.LogD("DBT-OnlineParams", String.format(Locale.ENGLISH, "未获取到配置参数 (%s)", key));
        // This is whatever the last lookup returned, so it may be null or empty.
        return value;
    }


    public static Map<String, String> getAllParams() {
        Map<String, String> params = com.weltaria.common.onlineconfig.OnlineConfigManager.getInstance().getConfigCopy();
        com.weltaria.common.onlineconfig.DbtOnlineConfigManager newConfigManager = com.weltaria.common.onlineconfig.DbtOnlineConfigManager.getInstance();
        // Entries from the newer manager overwrite older ones with the same key in the map that
        // getConfigCopy returned.
        params.putAll(newConfigManager.getParamsCopy());

        if (DBTLogger.isEnabled()) {
            DBTLogger.log("DBT-OnlineParams", "Get merged all online config params = " + params.toString().replace("\n", "\\n"));
        }

        return params;
    }

    /**
     * The flag is set only after both managers are initialized; later calls return the existing
     * instance without creating new queues.
     */
    public static OnlineParams init(Context context) {
        if (initialized) {
            return instance;
        }
        OnlineConfigManager.init(context, Volley.newRequestQueue(context));
        DbtOnlineConfigManager.init(context, Volley.newRequestQueue(context));
        initialized = true;
        return getInstanceWithQueue(context, null);
    }

    public static long getServerElapsedTime() {
        // Returns 0 while no server time is known or after a reboot has invalidated the stored
        // one.
        return DbtOnlineConfigManager.getInstance().getElapsedServerTime();
    }

    @Deprecated
    public String getDefaultTimeZone() {
        return "+8";
    }

    public boolean syncNow() {
        // Returns false while a sync run is in progress.
        return DbtOnlineConfigManager.getInstance().trySync();
    }

    public boolean isSyncDone() {
        return DbtOnlineConfigManager.getInstance().isSyncDone();
    }

    public boolean ensureDeviceId() {
         return DbtOnlineConfigManager.getInstance().ensureDeviceId();
    }

    public String getTimeZone() {
        return DbtOnlineConfigManager.getInstance().getTimeZone();
    }

    public OnlineParams startSync() {
        OnlineConfigManager.getInstance().refresh();
        DbtOnlineConfigManager.getInstance().start();
        return instance;
    }
}
