/*
 * Keeps a cache of remote key/value settings: a worker thread queries a server with encoded device
 * parameters, saves the returned contents JSON to SharedPreferences and parses it into a shared
 * in-memory map. Readers load that map from the cached JSON if it has not been filled yet. init
 * must run before refresh or syncWithParams, because those use the context and queue it stores. A
 * successful sync, or ten failed attempts in a row, replaces the worker with a new one that waits
 * 30 minutes before trying again.
 */
package com.weltaria.common.onlineconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weltaria.common.AppType;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.ConfigHelper;
import com.weltaria.common.net.NetConfig;
import com.weltaria.common.net.NetUtils;
import com.weltaria.common.trace.TraceHelper;
import com.weltaria.common.utils.AppIdUtils;
import com.weltaria.common.utils.CryptoUtils;
import com.weltaria.common.utils.EncodeUtils;
import com.weltaria.common.utils.NamedThreadFactory;
import com.wedobest.common.statistic.StatisticHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

@Deprecated
class OnlineConfigManager {
    /**
     * Lazily created singleton, guarded by lock with double-checked locking; volatile makes the
     * fully built object visible to other threads.
     */
    private static volatile OnlineConfigManager instance;
    private static final Object lock = new Object();
    private RequestQueue requestQueue;
    public static String jsonCacheKey = "onlineJson";
    public static String spFileName = "onlineSp";
    /**
     * Read once when the singleton is built; getFullUrl and onSyncError read it again from
     * NetConfig.
     */
    private String baseUrl = NetConfig.getInstance().getUrl("ops");
    /**
     * Null means "not loaded yet", and readers then parse the cached JSON. After any parse it is
     * non-null, even if empty, so the cache is not read again.
     */
    private ConcurrentHashMap<String, String> configMap;
    /**
     * Set by init; buildParams and refresh read it, so they fail if init has not run.
     */
    private Context appContext;
    private Timer syncTimer;

    private OnlineConfigManager() {
    }

    /**
     * 构建同步参数
     */
    private Map<String, String> buildParams(Context context, String mKey, String chnl, String appVer) {
        try {
            String appChannel;

            String umengAppKey = UserAppHelper.getUmengAppKey();
            String version = UserAppHelper.getVersionName(context);
            String channel = UserAppHelper.getAppChannelStatic();
            // Each empty argument falls back to the app's own value, e.g. buildParams(ctx, "",
            // "ch1", "") sends chnl=ch1 with the default key and version name.
            String myAppKey = TextUtils.isEmpty(mKey) ? umengAppKey : mKey;
            String dbtChannel = TextUtils.isEmpty(chnl) ? channel : chnl;
            String curAppVersion = TextUtils.isEmpty(appVer) ? version : appVer;
            AppType appType = UserAppHelper.getAppType();
            // For the SDK app type the app id replaces any key passed in, and "proxy"=1 is added
            // below.
            myAppKey = AppType.SDK.equals(appType) ? AppIdUtils.getAppId(UserAppHelper.curApp()) : myAppKey;
            appChannel = dbtChannel;
            int mDebug = BaseActivityHelper.getAppDebugStatic();

            Map<String, String> params = new HashMap<String, String>();
            params.put("umengId", myAppKey);
            String ic = BaseActivityHelper.getInstallVersion(appContext);
            params.put("installVer", ic); // 安装版本
            params.put("debug", String.valueOf(mDebug));
            params.put("pkg", context.getPackageName()); // 包名
            params.put("chnl", appChannel); // 渠道名
            params.put("appVer", curAppVersion); // App版本
            params.put("devType", "1"); // 系统类型（1：android）
            params.put("osVer", String.valueOf(Build.VERSION.SDK_INT)); // 操作系统版本
            if (AppType.SDK.equals(appType)) {
                params.put("proxy", "1"); // 代理渠道值 1
            }
            return params;
        } catch (Exception e) {
            // Any failure here, including a null context from a missing init call, becomes an
            // unchecked exception that reaches the caller of syncWithParams.
            throw new RuntimeException("没有UMENG_APPKEY");
        }
    }

    /**
     * 获取单例
     */
    public static OnlineConfigManager getInstance() {
        // The second null check inside the lock stops two threads that both saw null from creating
        // two instances.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new OnlineConfigManager();
                }
            }
        }
        return instance;
    }

    private String fetchOnlineConfig(Context context, RequestQueue queue, Map<String, String> bean) throws InterruptedException, ExecutionException, TimeoutException {
        // One future serves as both the success and the error listener; get waits up to 10
        // seconds, so a Volley error surfaces as ExecutionException and a slow server as
        // TimeoutException.
        RequestFuture<String> future = RequestFuture.newFuture();
        UserAppHelper.LogD("DBT-OnlineParams", "bean的内容：" + bean.toString());
        Gson gson = new Gson();
        String dataJson = gson.toJson(bean);
        // The parameter map goes out as Gson JSON, encoded, in the ENCODE_DATA query value; the
        // response body is decrypted with CryptoUtils before it is returned.
        String encodedData = EncodeUtils.encodeData(dataJson);

        StringRequest request = new StringRequest(Request.Method.GET, getFullUrl() + "?scVer=5&ENCODE_DATA=" + encodedData, future, future) {
            protected boolean useFrameworkEncryption() {
                return true;
            }
        };
        queue.add(request);
        request.setTag("OnlineConfigThread");

        //阻塞发请求，等待响应，设置请求超时10秒
        String result1 = CryptoUtils.decrypt(future.get(10000, TimeUnit.MILLISECONDS),
                "REPLACE_WITH_KEY",
                "0000000000000000");
        UserAppHelper.LogD("DBT-OnlineParams", "json解密成功：" + result1);
        return result1;
    }

    private void parseConfigJson(String json) {
        // The map is created before the empty check, so an empty cache still marks the settings as
        // loaded.
        if (instance.configMap == null) {
            instance.configMap = new ConcurrentHashMap<>();
        }
        // An empty or "{}" payload leaves existing entries untouched instead of clearing them.
        if (TextUtils.isEmpty(json) || "{}".equals(json)) {
            return;
        }
        try {
            JsonParser parser = new JsonParser();
            JsonObject gsonObj = (JsonObject) parser.parse(json);
            // Clears first so keys dropped on the server also disappear locally; instance and
            // getInstance() are the same object here.
            OnlineConfigManager.getInstance().configMap.clear();
            for (String key : gsonObj.keySet()) {
                String value = "";
                JsonElement element = gsonObj.get(key);
                // Primitives become plain text (5 gives "5", true gives "true"); objects and
                // arrays are stored as their JSON text, and JSON null as "null".
                if (element != null && element.isJsonPrimitive()) {
                    value = element.getAsString();
                } else if (element != null) {
                    value = element.toString();
                }
                if (value != null && key != null) {
                    OnlineConfigManager.getInstance().configMap.put(key, value);
                }
            }
        } catch (Exception e) {
            // A payload that is not a JSON object, e.g. an array that fails the cast, leaves the
            // map empty rather than partly filled.
            OnlineConfigManager.getInstance().configMap.clear();
        }
    }

    private String getFullUrl() {
        // Restores the base URL if NetConfig had none when the field was first set.
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = NetConfig.getInstance().getUrl("ops");
        }
        UserAppHelper.LogD("DBT-OnlineParams", "getFullUrl  curBaseUrl:" + baseUrl);
        return baseUrl + "/OpsServ/query.do";
    }

    private void reportSyncFailed() {
        // All three report methods do nothing unless the config flag is true, and it defaults to
        // false.
        if (!isReportEnabled()) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("result", "failed");
        StatisticHelper.onEventWithParams("DBTOnlineConfig", map, 1);
        StatisticHelper.onEvent("DBTOnlineConfigFailed", 4);
    }

    private String handleResponse(Context context, String json) {
        // Returns "0" only when "code" is the primitive "0" and "opsContents" is an object. A
        // missing code, bad JSON or a non-object body is caught and gives "-1".
        String result = "-1";
        try {
            JsonObject gsonObj = new JsonParser().parse(json).getAsJsonObject();
            JsonElement code = gsonObj.get("code");
            if (code.isJsonPrimitive() && "0".equals(code.getAsJsonPrimitive().getAsString())) {
                // The raw contents are saved before parsing, so the next start can rebuild the map
                // from SharedPreferences without the network.
                String onlineJson = ((JsonObject) gsonObj.get("opsContents")).toString();
                //将json保存至SharedPreferences
                saveToPrefs(context, jsonCacheKey, onlineJson);
                parseConfigJson(onlineJson);
                result = "0";
            }
        } catch (Exception e) {
            UserAppHelper.LogD("DBT-OnlineParams", "同步程序异常，返回数据解析异常:" + e);
        }
        return result;
    }

    private void reportSyncSuccess(int retryCount) {
        if (!isReportEnabled()) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("result", "success");
        map.put("count", retryCount);
        StatisticHelper.onEventWithParams("DBTOnlineConfig", map, 1);
        StatisticHelper.onEvent("DBTOnlineConfigSuccess", 4);
    }

    private void scheduleSync(Context context, RequestQueue queue, Map<String, String> param, long delay, long rate) {
        // Each call creates its own single-thread executor. The first run comes after delay, then
        // each run starts rate ms after the previous one ends. Two calls to syncWithParams run two
        // separate loops.
        final ScheduledExecutorService executor = Executors.newScheduledThreadPool(1, new NamedThreadFactory("OnlineConfigThreadPool"));
        executor.scheduleWithFixedDelay(new ConfigSyncTask(executor, context, queue, param), delay, rate, TimeUnit.MILLISECONDS);
    }

    private void reportSyncStart() {
        if (!isReportEnabled()) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("name", "start");
        StatisticHelper.onEventWithParams("DBTOnlineConfig", map, 1);
        StatisticHelper.onEvent("DBTOnlineConfigStart", 4);
    }

    private static SharedPreferences getSharedPrefs(Context context) {
        return context.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
    }

    private void rescheduleSync(ScheduledExecutorService executor, Context context, RequestQueue queue, Map<String, String> param, long delay, long rate) {
        // Shutting down stops the old executor's periodic repeats (the default shutdown policy
        // cancels them). The new ConfigSyncTask starts with retryCount 0.
        shutdownService(executor);
        scheduleSync(context, queue, param, delay, rate);
    }

    private void shutdownService(ScheduledExecutorService executor) {
        executor.shutdown();
    }

    private void saveToPrefs(Context context, String key, String val) {
        SharedPreferences settings = getSharedPrefs(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, val);
        editor.apply();
    }

    /**
     * Returns the same singleton as getInstance, with a fresh queue and context. A later call
     * replaces both for syncs scheduled after it.
     */
    public static OnlineConfigManager init(Context context, RequestQueue queue) {
        instance = OnlineConfigManager.getInstance();
        instance.syncTimer = new Timer("onlineSycTimer");
        instance.requestQueue = queue;
        instance.appContext = context;
        return instance;
    }


    /**
     * Never throws: a missing key or any error gives "". The lazy load uses UserAppHelper.curApp()
     * as its context.
     */
    public static String getConfigValue(String key) {
        String value = "";
        try {
            if (OnlineConfigManager.getInstance().configMap == null) {
                String onlineJson = getSharedPrefs(UserAppHelper.curApp()).getString(jsonCacheKey, "");
                OnlineConfigManager.getInstance().parseConfigJson(onlineJson);
            }

            if (OnlineConfigManager.getInstance().configMap.containsKey(key)) {
                value = OnlineConfigManager.getInstance().configMap.get(key);
            }
        } catch (Exception ignore) {
        }
        return value;
    }

    public boolean isReportEnabled() {
        return ConfigHelper.getBoolean("isReportDBTOnlineConfigSyncResult", false);
    }

    HashMap<String, String> getConfigCopy() {
        if (OnlineConfigManager.getInstance().configMap == null) {
            String onlineJson = getSharedPrefs(UserAppHelper.curApp()).getString(jsonCacheKey, "");
            parseConfigJson(onlineJson);
        }
        // Returns a copy, so changes made by the caller do not reach the shared map.
        return new HashMap<>(OnlineConfigManager.instance.configMap);
    }

    /**
     * 参数不全，使用默认值
     */
    public OnlineConfigManager refresh() {
        // The launcher task is registered only when online; the success path in ConfigSyncTask.run
        // marks it complete.
        if (NetUtils.isNetworkAvailable(appContext)) {
            UserAppHelper.getInstance().registerLauncherTask("updateOnlineConfig", false);
        }
        TraceHelper.startPerformanceTrace("dbt_online_config");
        return this.syncWithParams("", "", "");
    }

    /**
     * 使用指定参数同步，空参数使用默认值
     */
    public OnlineConfigManager syncWithParams(String key, String channel, String version) {
        Context context = this.appContext;
        Map<String, String> params = this.buildParams(context, key, channel, version);
        // The first attempt runs at once; while attempts fail, the next one starts 5 seconds after
        // the previous ends.
        this.scheduleSync(context, requestQueue, params, 0, 5000);
        return getInstance();
    }

    /**
     * A Runnable driven by the ScheduledExecutorService, not by a Timer. It holds the executor so
     * it can shut down the loop that runs it.
     */
    class ConfigSyncTask extends TimerTask {
        private ScheduledExecutorService executor;
        private Context context;
        private RequestQueue queue;
        private Map<String, String> params;
        /**
         * Counts failed attempts in the current cycle; it is sent with the success event and ends
         * the cycle when it reaches 10.
         */
        private int retryCount;

        public ConfigSyncTask(ScheduledExecutorService executor, Context context, RequestQueue queue, Map<String, String> params) {
            this.context = context;
            this.executor = executor;
            this.queue = queue;
            this.params = params;
        }

        private void onSyncError(Exception e) {
            if (e != null) {
                UserAppHelper.LogD("DBT-OnlineParams", "同步失败，err:" + e.getMessage());
            }
            // Re-reads the base URL from NetConfig, so a URL changed there is used by the next
            // attempt.
            if ("http://ops.example".equals(baseUrl)) {
                baseUrl = NetConfig.getInstance().getUrl("ops");
            } else {
                baseUrl = NetConfig.getInstance().getUrl("ops");
            }
            scheduleRetry();
        }

        private void scheduleRetry() {
            String runCountStr = String.valueOf(++retryCount);
            UserAppHelper.LogD("DBT-OnlineParams", "同步失败，重试runCount:" + runCountStr + "--当前时间:" + System.currentTimeMillis());
            // 重试n次后，就停止这次定时
            if (retryCount >= 10) {
                // Ten failures 5 seconds apart, each waiting up to 10 seconds, end the cycle; the
                // next cycle starts 1,800,000 ms (30 minutes) later.
                UserAppHelper.LogD("DBT-OnlineParams", "同步失败，重复" + retryCount + "次" + "，然后间隔1800000毫秒在开始同步");
                reportSyncFailed();
                retryCount = 0;
                rescheduleSync(executor, context, queue, params, 1800_000, 5000);
            }
        }

        private void handleEmptyResponse() {
            UserAppHelper.LogD("DBT-OnlineParams", "json解析数据为空，准备重试");
            scheduleRetry();
        }

        @Override
        public void run() {
            try {
                // The start event is sent only on the first attempt of a cycle, not on retries.
                if (retryCount == 0) {
                    reportSyncStart();
                }
                String json = fetchOnlineConfig(context, queue, params);
                String result = handleResponse(context, json);
                if ("0".equals(result)) {
                    // retryCount here is the number of failed attempts that came before this
                    // success.
                    reportSyncSuccess(retryCount);
                    TraceHelper.stopPerformanceTrace("dbt_online_config");
                    UserAppHelper.LogD("DBT-OnlineParams", "同步成功,30分钟后再次同步,数据=" + json);
                    retryCount = 0;
                    UserAppHelper.getInstance().notifyComplateLauncherTask("updateOnlineConfig", false);
                    // Success also restarts the loop, so the next sync comes 30 minutes later
                    // instead of 5 seconds.
                    rescheduleSync(executor, context, queue, params, 1800_000, 5000);
                } else {
                    handleEmptyResponse();
                }
            } catch (InterruptedException ioe) {
                UserAppHelper.LogD("DBT-OnlineParams", "网络请求异常 1，err:" + ioe);
                onSyncError(ioe);
                // Restores the interrupt flag that was cleared when the exception was thrown,
                // after the retry has been counted.
                Thread.currentThread().interrupt();
            } catch (ExecutionException ioe) {
                UserAppHelper.LogD("DBT-OnlineParams", "网络请求异常 2，err:" + ioe);
                onSyncError(ioe);
            } catch (TimeoutException ioe) {
                UserAppHelper.LogD("DBT-OnlineParams", "网络请求异常 3，err:" + ioe);
                onSyncError(ioe);
            } catch (Exception e) {
                UserAppHelper.LogD("DBT-OnlineParams", "同步程序异常，err:" + e);
                // Any other exception stops this loop; nothing here schedules a new one.
                shutdownService(executor);
            }
        }
    }
}
