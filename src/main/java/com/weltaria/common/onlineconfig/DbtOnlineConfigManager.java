/*
 * Keeps a process-wide key/value configuration that is fetched from a remote endpoint, cached in
 * private SharedPreferences and served from an in-memory ConcurrentHashMap. Callers run init first
 * to supply the context and Volley queue, then start or startSync. startSync builds one request
 * parameter map and hands it to a single-thread scheduled executor, whose SyncTask encrypts,
 * posts, decrypts and parses the response on that worker thread. A successful reply rewrites the
 * cache, repopulates the map and moves the next sync 30 minutes out; failures retry 5 seconds
 * after each run and back off to 30 minutes after 10 in a row. The reply's timestamp and zone are
 * also persisted so that getElapsedServerTime can estimate current server time from the monotonic
 * clock.
 */
package com.weltaria.common.onlineconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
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
import com.weltaria.common.ConfigHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.net.NetConfig;
import com.weltaria.common.net.NetUtils;
import com.weltaria.common.privacy.PrivacyHelper;
import com.weltaria.common.trace.TraceHelper;
import com.weltaria.common.utils.AppIdUtils;
import com.weltaria.common.utils.ChannelHelper;
import com.weltaria.common.utils.CryptoUtils;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.LaunchCountHelper;
import com.weltaria.common.utils.LocaleUtils;
import com.weltaria.common.utils.NamedThreadFactory;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.SignUtils;
import com.wedobest.common.statistic.StatisticHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Singleton; getInstance creates it and init must fill appContext and requestQueue before any sync
 * is scheduled.
 */
class DbtOnlineConfigManager {

    /**
     * Preference file and key under which the last successful paramValueMap JSON is stored;
     * getConfigValue and getParamsCopy read it back while the in-memory map is still null.
     */
    public static String cacheJsonKey = "onlineJson2";
    public static String prefsName = "onlineSp2";
    /**
     * Guards only the creation of the singleton.
     */
    private static final Object lock = new Object();

    private String baseUrl;
    private Context appContext;
    /**
     * Executor that currently runs SyncTask; rescheduleSync shuts the previous one down before
     * replacing it.
     */
    ScheduledExecutorService scheduler;
    private volatile static DbtOnlineConfigManager instance;
    private RequestQueue requestQueue;
    /**
     * Null until the first parseConfig call, which creates it; after that it is only cleared or
     * refilled, never set back to null.
     */
    private ConcurrentHashMap<String, String> params;
    /**
     * The same map object is handed to every SyncTask, so values that ensureDeviceId adds here
     * reach later requests.
     */
    private Map<String, Object> requestParams;
    private boolean syncDone = false;
    /**
     * True while SyncTask.run is executing; trySync refuses to reschedule while it is set.
     */
    boolean syncing = false;
    /**
     * Server timestamp from the last reply and the elapsedRealtime at which it arrived; both load
     * lazily from preferences, and 0 means unknown.
     */
    private Long serverTime;
    public Long dynamicServerTime;
    private String serverTimeZone;

    private DbtOnlineConfigManager() {
        // 先写一个默认的路径，后面会根据配置中心的值替换
        baseUrl = NetConfig.getInstance().getValue("remotecfg");
    }

    /**
     * Reads the persisted anchor only on first use; after that it returns the in-memory value.
     */
    private long getDynamicServerTime() {
        if (dynamicServerTime == null) {
            dynamicServerTime = SharedPreferencesUtil.getInstance().getLong(UserAppHelper.curApp(), "DBT_DynamicServerTimeKey", 0);
        }
        return dynamicServerTime;
    }

    private void shutdownService(ScheduledExecutorService service) {
        if (service != null) {
            service.shutdown();
        }
    }

    /**
     * Sent only when the config flag allows it, and only after 10 consecutive failed attempts.
     */
    private void reportSyncFailed() {
        if (!isReportEnabled()) {
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("result", "failed");
        StatisticHelper.reportEvent("DBTOnlineConfig2", map, 1);
        StatisticHelper.reportSimpleEvent("DBTOnlineConfigFailed2", 4);
    }

    /**
     * Works before any sync: if the map has never been built, it parses the cached JSON first.
     * Unknown keys and any exception both yield an empty string, never null.
     */
    public static String getConfigValue(String key) {
        String data = "";
        try {
            if (getInstance().params == null) {
                SharedPreferences prefs = getPrefs(UserAppHelper.curApp());
                String json = prefs.getString(cacheJsonKey, "");
                getInstance().parseConfig(json);
            }
            if (getInstance().params.containsKey(key)) {
                data = getInstance().params.get(key);
            }
        } catch (Exception e) {
        }
        return data;
    }

    private void reportSyncStart() {
        if (!isReportEnabled()) {
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("name", "start");
        StatisticHelper.reportEvent("DBTOnlineConfig2", map, 1);
        StatisticHelper.reportSimpleEvent("DBTOnlineConfigStart2", 4);
    }

    /**
     * Rebuilds the shared map from a flat JSON object. Either data is empty or "{}", which keeps
     * whatever entries are already present, or the map is cleared and refilled from every
     * top-level key.
     */
    private void parseConfig(String data) {
        if (instance.params == null) {
            instance.params = new ConcurrentHashMap<>();
        }
        if (TextUtils.isEmpty(data) || "{}".equals(data)) {
            return;
        }
        String key = null;
        String value = "";
        JsonParser parser = null;
        JsonElement valueJsonElement = null;
        try {
            parser = new JsonParser();
            // A root that is not an object throws ClassCastException, which the catch turns into
            // an empty map.
            JsonObject root = (JsonObject) parser.parse(data);
            getInstance().params.clear();
            Set<String> keys = root.keySet();
            Iterator<String> iterator = keys.iterator();
            while (iterator.hasNext()) {
                key = iterator.next();
                value = "";
                valueJsonElement = root.get(key);
                // Primitives are stored as plain text, e.g. 5 becomes "5" and "abc" becomes abc.
                // Objects and arrays keep their JSON text, e.g. {"a":1}, and a JSON null becomes
                // the text "null".
                if (valueJsonElement != null && valueJsonElement.isJsonPrimitive()) {
                    value = valueJsonElement.getAsString();
                } else if (valueJsonElement != null) {
                    value = valueJsonElement.toString();
                }
                if (value != null && key != null) {
                    getInstance().params.put(key, value);
                }
            }
        } catch (Exception e) {
            getInstance().params.clear();
        }
    }

    /**
     * runCount is the number of failed attempts in this round that came before the success.
     */
    private void reportSyncSuccess(int runCount) {
        if (!isReportEnabled()) {
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("result", "success");
        map.put("count", runCount);
        StatisticHelper.reportEvent("DBTOnlineConfig2", map, 1);
        StatisticHelper.reportSimpleEvent("DBTOnlineConfigSuccess2", 4);
    }

    /**
     * Fixed-delay scheduling means each run starts interval ms after the previous one finished.
     * The task is given its own executor so that it can replace it.
     */
    private void scheduleSync(Context ctx, RequestQueue queue, Map<String, Object> params, long delay, long interval) {
        ThreadFactory threadFactory = new NamedThreadFactory("OnlineConfigNewThreadPool");
        ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1, threadFactory);
        scheduler.scheduleWithFixedDelay(new SyncTask(scheduler, ctx, queue, params), delay, interval, TimeUnit.MILLISECONDS);
        this.scheduler = scheduler;
    }

    private static SharedPreferences getPrefs(Context ctx) {
        return ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    private long getServerTime() {
        if (serverTime == null) {
            serverTime = SharedPreferencesUtil.getInstance().getLong(UserAppHelper.curApp(), "DBT_ServerTimeKey", 0);
        }
        return serverTime;
    }


    /**
     * Wipes both timestamps in memory and in preferences, so getElapsedServerTime returns 0 until
     * the next reply.
     */
    private void clearTimes() {
        dynamicServerTime = 0L;
        serverTime = dynamicServerTime;
        SharedPreferencesUtil.getInstance().setLong(UserAppHelper.curApp(), "DBT_ServerTimeKey", 0);
        SharedPreferencesUtil.getInstance().setLong(UserAppHelper.curApp(), "DBT_DynamicServerTimeKey", 0);
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static DbtOnlineConfigManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new DbtOnlineConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * One instance per executor. Only its Runnable side is used, by the executor. retryCount
     * counts consecutive failures inside this instance.
     */
    class SyncTask extends TimerTask {
        private int retryCount;
        private RequestQueue queue;
        private Map<String, Object> params;
        private Context context;
        private ScheduledExecutorService scheduler;

        public SyncTask(ScheduledExecutorService scheduler, Context ctx, RequestQueue queue, Map<String, Object> params) {
            this.context = ctx;
            this.scheduler = scheduler;
            this.queue = queue;
            this.params = params;
        }

        private void onFailure(Exception e) {
            if (e != null) {
                UserAppHelper.LogD("DBT-NewOnlineParams", "同步失败，err:" + e.getMessage());
            }
            // 重新获取url
            baseUrl = NetConfig.getInstance().getValue("remotecfg");
            retry();
        }

        private void retry() {
            retryCount++;
            UserAppHelper.LogD("DBT-NewOnlineParams", "同步失败，重试runCount:" + retryCount + "--当前时间:" + System.currentTimeMillis());
            // Below 10 failures this returns and the existing executor fires again after 5000 ms.
            // On the 10th failure the failure is reported, the count is reset and the next attempt
            // moves 1800000 ms out.
            if (retryCount >= 10) {
                UserAppHelper.LogD("DBT-NewOnlineParams", "同步失败，重复" + retryCount + "次，然后间隔" + 1800000 + "毫秒在开始同步");
                // 连续同步失败10次，直接间隔1800000毫秒在进行同步
                reportSyncFailed();
                retryCount = 0;
                // This shuts down the executor that is running this task; the current run
                // finishes, no further repeats follow, and a fresh SyncTask starts with a count of
                // 0.
                rescheduleSync(scheduler, context, queue, params, 1800000, 5000);
            }
        }

        private void retryOnEmptyResponse() {
            UserAppHelper.LogD("DBT-NewOnlineParams", "json解析数据为空，准备重试");
            retry();
        }

        @Override
        public void run() {
            // 同步开始，设置标志
            markRunning();
            try {
                // The start event fires only on the first attempt of each round.
                if (retryCount == 0) {
                    reportSyncStart();
                }
                String response = fetchConfig(context, queue, this.params);
                String code = processResponse(context, response);
                if ("0000".equals(code)) { // 同步成功，设置下次间隔
                    reportSyncSuccess(retryCount);
                    // dbt_online_config事件的性能监控结束
                    TraceHelper.stopPerformanceTrace("dbt_online_config");

                    UserAppHelper.LogD("DBT-NewOnlineParams", "同步成功,30分钟后再次同步,数据=" + response);
                    // 同步成功的话重置计数，30分钟后再次同步
                    retryCount = 0;
                    UserAppHelper.getInstance().notifyComplateLauncherTask("updateOnlineConfig2", false);
                    // The new executor waits 30 minutes before its first run, then repeats every 5
                    // seconds only while runs keep failing.
                    rescheduleSync(scheduler, context, queue, params, 30 * 60 * 1000, 5000);
                    // Once set, syncDone stays true for the life of the process.
                    markSyncDone();
                } else {
                    // Any code other than "0000" counts as a failure, including the "-1" that
                    // processResponse returns after a parse error.
                    retryOnEmptyResponse();
                }

            } catch (InterruptedException e) {
                onFailure(e);
                // The catch consumes the interrupt, so the flag is set again for the executor
                // thread.
                Thread.currentThread().interrupt();
            } catch (ExecutionException e) {
                onFailure(e);
            } catch (TimeoutException e) {
                onFailure(e);
            } catch (Exception e) {
                // 同步程序异常，停止后续的更新
                UserAppHelper.LogD("DBT-NewOnlineParams", "同步程序异常，err:" + e);
                // Any other exception ends periodic syncing until trySync installs a new executor.
                shutdownService(scheduler);
            } finally {
                // 同步结束，清除标志
                clearRunning();
            }
        }
    }

    /**
     * Returns "0000" only when the reply's code is the primitive "0000" and paramValueMap is an
     * object; every other outcome returns "-1".
     */
    private String processResponse(Context context, String response) {
        String code = "-1"; // 没有返回正常数据默认-1
        JsonParser parser = null;
        JsonElement codeJsonElement = null;
        JsonElement unixTimeStampElement = null;
        JsonElement zoneTimeElement = null;
        String paramValueMapString = null;
        JsonObject paramValueMaps = null;
        try {
            parser = new JsonParser();
            JsonObject responseJsonObject = parser.parse(response).getAsJsonObject();
            codeJsonElement = responseJsonObject.get("code");
            unixTimeStampElement = responseJsonObject.get("unixTimeStamp");
            // The timestamp and zone are saved even when the code signals failure.
            if (unixTimeStampElement != null) {
                long unixTimeStamp = unixTimeStampElement.getAsLong();
                saveServerTime(unixTimeStamp);
            }
            zoneTimeElement = responseJsonObject.get("zoneTime");
            if (zoneTimeElement != null) {
                String timezoneString = zoneTimeElement.getAsString();
                saveTimeZone(timezoneString);
            }
            // A missing code makes this throw NullPointerException, which the catch turns into
            // "-1".
            if (codeJsonElement.isJsonPrimitive()) {

                String codeString = codeJsonElement.getAsJsonPrimitive().getAsString();
                if ("0000".equals(codeString)) {

                    // A missing or non-object paramValueMap throws here, before saveJson, so the
                    // cache keeps its previous contents.
                    paramValueMaps = (JsonObject) responseJsonObject.get("paramValueMap");
                    paramValueMapString = paramValueMaps.toString();
                    // The cache is written before the map is parsed. An empty map is cached as
                    // "{}", but parseConfig then leaves the in-memory entries as they were.
                    saveJson(context, cacheJsonKey, paramValueMapString);
                    parseConfig(paramValueMapString);
                    code = "0000";
                }
            }
        } catch (Exception e) {
            UserAppHelper.LogD("DBT-NewOnlineParams", "同步程序异常，返回数据解析异常:" + e);
        }

        return code;
    }

    /**
     * 设置上下文与请求队列
     */
    public static DbtOnlineConfigManager init(Context ctx, RequestQueue queue) {
        // This must run before start, startSync or trySync, because those read appContext and
        // requestQueue.
        DbtOnlineConfigManager instance = getInstance();
        instance.requestQueue = queue;
        instance.appContext = ctx;
        return instance;
    }

    private String getFullUrl(String endpoint) {
        // 当baseUrl为空时，使用当前的值重新设置一遍，防止之前未正常赋值一直request为空无法继续执行
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = NetConfig.getInstance().getValue("remotecfg");
        }
        UserAppHelper.LogD("DBT-NewOnlineParams", "getFullUrl " + " curBaseUrl:" + baseUrl);
        // Plain concatenation; the endpoint passed in already carries the query string.
        return baseUrl + endpoint;
    }

    /**
     * Non-empty arguments override the app-wide key, channel and version. start passes empty
     * strings, which select the defaults.
     */
    private Map<String, Object> buildParams(Context context, String appKey, String channel, String appVersion) {
        Map<String, Object> map = null;
        try {
            String defaultAppKey = UserAppHelper.getUmengAppKey();
            String version = UserAppHelper.getVersionName(context);
            String chnl = UserAppHelper.getAppChannelStatic();
            String key = TextUtils.isEmpty(appKey) ? defaultAppKey : appKey;
            chnl = TextUtils.isEmpty(channel) ? chnl : channel;
            version = TextUtils.isEmpty(appVersion) ? version : appVersion;
            // SDK builds send their own app id; other builds send the resolved key.
            String dbtId = AppType.SDK.equals(UserAppHelper.getAppType()) ? AppIdUtils.getAppId(UserAppHelper.curApp()) : key;
            TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            Long tsLong = UserAppHelper.getFirstInstallTime();
            sdf.setTimeZone(timeZone);
            // The install time is formatted in the Asia/Shanghai zone, e.g. a first install time
            // of 0 gives "1970-01-01 08:00:00".
            String installTime = sdf.format(new Date(tsLong));
            int isTest = BaseActivityHelper.getAppDebugStatic();
            map = new HashMap<String, Object>();
            map.put("_pkg", UserAppHelper.getAppPkgName(context));
            String _manufacturer_value = Build.MANUFACTURER;
            map.put("_manufacturer", _manufacturer_value == null ? "UNKNOWN" : _manufacturer_value);
            String _brand_value = Build.BRAND;
            map.put("_brand", _brand_value == null ? "UNKNOWN" : _brand_value);
            map.put("afsource", UserAppHelper.getAppsflyerMedia());
            map.put("afcampaign", UserAppHelper.getAppsflyerCamp());
            map.put("zone", UserAppHelper.getOsTimeZone(context));
            map.put("_ad_id", BaseActivityHelper.getAdzConfigAppId());
            String _dev_model_value = Build.MODEL;
            map.put("_dev_model", _dev_model_value == null ? "UNKNOWN" : _dev_model_value);
            map.put("_inst_time", installTime);
            map.put("_inst_ver", BaseActivityHelper.getInstallVersion(context));
            map.put("_ori_chnl", UserAppHelper.getUmengChannel());
            map.put("_os_version", Build.VERSION.SDK_INT);
            map.put("_chnl_flag", ChannelHelper.getInstance().getChannelFlag());
            map.put("_chnl2_flag", ChannelHelper.getInstance().getChannel2Flag());
            map.put("_chnl_country", ChannelHelper.getInstance().getChannelCountry());
            map.put("_chnl_azb", ChannelHelper.getInstance().getChannelAzb());
            map.put("_chnl_ab", ChannelHelper.getInstance().getChannelAb());
            map.put("_dbt_id", dbtId);
            // This stays empty until privacy consent is given; ensureDeviceId can fill it in
            // later.
            map.put("_dev_id", PrivacyHelper.isPrivacyAgreed() ? UserAppHelper.getDeviceId(false) : "");
            map.put("_chnl", chnl);
            map.put("lang", LocaleUtils.getInstance().getLanguage(context));
            map.put("_app_version", version);
            map.put("is_new", isNewUser());
            // is_test, proxy and _company_name are included only when they apply, not sent as
            // false or empty.
            if (isTest != 0) {
                map.put("is_test", true);
            }
            if (AppType.SDK.equals(UserAppHelper.getAppType())) {
                map.put("proxy", "1");
            }
            if (!TextUtils.isEmpty(AppIdUtils.getCompanyName())) {
                map.put("_company_name", AppIdUtils.getCompanyName());
            }
        } catch (Exception e) {
            // Any failure while collecting values becomes a RuntimeException that escapes
            // startSync.
            throw new RuntimeException("没有UMENG_APPKEY");
        }

        return map;
    }

    private void rescheduleSync(ScheduledExecutorService oldScheduler, Context ctx, RequestQueue queue, Map<String, Object> params, long delay, long interval) {
        shutdownService(oldScheduler);
        scheduleSync(ctx, queue, params, delay, interval);
    }

    private void saveJson(Context context, String key, String value) {
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // apply writes to disk in the background; the in-memory preferences see the value right
        // away.
        editor.apply();
    }

    private String fetchConfig(Context context, RequestQueue queue, Map<String, Object> params) throws Exception {
        RequestFuture<String> future = RequestFuture.newFuture();
        Gson gson = new Gson();
        // The map is serialized as JSON, then sent encrypted and signed in the URL query, even
        // though the method is POST.
        String sendStrJson = gson.toJson(params);
        UserAppHelper.LogD("DBT-NewOnlineParams", "请求参数为 == " + sendStrJson);

        // 加密
        String ENCODE_DATA = SignUtils.encrypt(sendStrJson);

        // 对请求参数json做sign
        String sign = SignUtils.sign(sendStrJson);
        String scVer = "1.1";
        String query = String.format(Locale.ENGLISH, "?ENCODE_DATA=%s&sign=%s&scVer=%s", ENCODE_DATA, sign, scVer);
        String url = getFullUrl("/DbtRemoteConfig/getParameter/obtain" + query);

        StringRequest request = new StringRequest(Request.Method.POST,
                url, future, future) {
            protected boolean useFrameworkEncryption() {
                return true;
            }
        };
        request.setTag("OnlineConfigNewThread");
        queue.add(request);

        // Blocks the executor thread for up to 10 s. A timeout raises TimeoutException and a
        // Volley error raises ExecutionException, and SyncTask passes both to onFailure.
        String jsonText = future.get(10000, TimeUnit.MILLISECONDS);
        // The body arrives encrypted and is decrypted with CryptoUtils before processResponse
        // parses it as JSON.
        jsonText = CryptoUtils.decrypt(jsonText, "AES_KEY_16_BYTES", "0000000000000000");
        UserAppHelper.LogD("DBT-NewOnlineParams", "json解密成功：" + jsonText);
        return jsonText;
    }

    /**
     * Pairs the server timestamp with the elapsedRealtime at which it arrived, so later readings
     * can add the time that has passed since.
     */
    private void saveServerTime(long time) {
        serverTime = time;
        dynamicServerTime = SystemClock.elapsedRealtime();
        SharedPreferencesUtil.getInstance().setLong(UserAppHelper.curApp(), "DBT_ServerTimeKey", time);
        SharedPreferencesUtil.getInstance().setLong(UserAppHelper.curApp(), "DBT_DynamicServerTimeKey", dynamicServerTime);
    }

    /**
     * Returns a snapshot; later syncs do not change the returned map.
     */
    HashMap<String, String> getParamsCopy() {
        if (getInstance().params == null) {
            SharedPreferences prefs = getPrefs(UserAppHelper.curApp());
            String data = prefs.getString(cacheJsonKey, "");
            parseConfig(data);
        }
        return new HashMap<>(instance.params);
    }

    public DbtOnlineConfigManager start() {
        // The launcher task is registered only when a network is available; a successful sync
        // marks it complete.
        if (NetUtils.isNetworkAvailable(appContext)) {
            UserAppHelper.getInstance().registerLauncherTask("updateOnlineConfig2", false);
        }
        // 开始 dbt_online_config 的性能监控
        TraceHelper.startPerformanceTrace("dbt_online_config");

        NetConfig.getInstance().load();

        // Empty arguments make buildParams use the app-wide defaults.
        return startSync("", "", "");
    }

    public DbtOnlineConfigManager startSync(String appKey, String channel, String appVersion) {
        requestParams = buildParams(appContext, appKey, channel, appVersion);
        // The first run starts immediately. Any executor already running is not shut down here.
        scheduleSync(appContext, requestQueue, requestParams, 0, 5000);
        return getInstance();
    }

    public boolean isNewUser() {
        int launchCount = LaunchCountHelper.getInstance().getLaunchCount(UserAppHelper.curApp());
        // A launch count of 0 or 1 counts as a new user.
        return launchCount < 2;
    }

    void markRunning() {
        syncing = true;
    }

    public String getTimeZone() {
        if (serverTimeZone == null) {
            serverTimeZone = SharedPreferencesUtil.getInstance().getString(UserAppHelper.curApp(), "DBT_ServerTimeZoneKey", "");
        }
        // Returns null rather than an empty string when no zone has been saved.
        return TextUtils.isEmpty(serverTimeZone) ? null : serverTimeZone;
    }

    /**
     * Returns true only when it filled a previously empty id. It returns false if startSync has
     * not built the map yet, if the id is already set, or if no id is available yet.
     */
    public boolean ensureDeviceId() {
        if (requestParams != null) {
            String devId = (String) requestParams.get("_dev_id");
            if (TextUtils.isEmpty(devId)) {
                DBTLogger.log("DBT-NewOnlineParams", "当前设备ID为空，即将拉取新设备id");
                devId = PrivacyHelper.isPrivacyAgreed() ? UserAppHelper.getDeviceId(false) : "";
                DBTLogger.log("DBT-NewOnlineParams", "拉取到新的设备ID为 == " + devId);
                if (!TextUtils.isEmpty(devId)) {
                    requestParams.put("_dev_id", devId);
                    DBTLogger.log("DBT-NewOnlineParams", "新的设备ID设置成功");
                    return true;
                }
            }
        }
        return false;
    }

    void saveTimeZone(String timeZoneStr) {
        if (timeZoneStr != null) {
            serverTimeZone = timeZoneStr;
            SharedPreferencesUtil.getInstance().setString(UserAppHelper.curApp(), "DBT_ServerTimeZoneKey", serverTimeZone);
        }
    }

    public boolean isReportEnabled() {
        return ConfigHelper.getBoolean("isReportDBTOnlineConfigSyncResult", false);
    }

    void clearRunning() {
        syncing = false;
    }

    public void markSyncDone() {
        syncDone = true;
    }

    /**
     * Replaces the executor with one that runs at once and returns true. It returns false while a
     * run is in progress. A null scheduler is skipped by shutdownService.
     */
    public boolean trySync() {
        if (!syncing) {
            rescheduleSync(scheduler, appContext, requestQueue, requestParams, 0, 5000);
            return true;
        }
        return false;
    }

    public boolean isSyncDone() {
        return syncDone;
    }

    /**
     * Estimates current server time: e.g. a server time of 1,000,000 received at elapsed 5,000,
     * read at elapsed 65,000, gives 1,060,000.
     */
    public long getElapsedServerTime() {
        Long serverTimeValue = getServerTime();
        if (serverTimeValue == 0L) {
            return 0;
        }
        long current = SystemClock.elapsedRealtime();
        long dynamicTime = getDynamicServerTime();
        // elapsedRealtime restarts at boot, so a current value below the anchor means the anchor
        // belongs to an earlier boot; both times are then wiped.
        if (dynamicTime == 0 || current < dynamicTime) {
            clearTimes();
            return 0;
        } else {
            long interval = current - dynamicTime;
            return serverTimeValue + interval;
        }
    }
}
