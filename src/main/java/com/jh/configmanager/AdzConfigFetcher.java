/*
 * Fetches the ad configuration over HTTP with Volley and hands valid replies to ConfigLoader. The
 * constructor gathers device and app values once into the shared params map. Each request adds
 * per-call values, such as app id, ad tag JSON, network type and error messages, and getURL packs
 * everything into one encoded query parameter next to the config version. ReqRotaConfig runs
 * startReqCfg at once and then periodically, and a failed primary request falls back to the backup
 * address when the device is online. onSuccessData parses the reply, stores the country for later
 * requests, and either re-requests under a corrected app id or applies the config and notifies the
 * listener.
 */
package com.jh.configmanager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.FirePerformanceManager;
import com.weltaria.common.net.NetStatusHelper;
import com.weltaria.common.utils.AppInfoProvider;
import com.weltaria.common.utils.ChannelHelper;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.InstallTimeHelper;
import com.weltaria.common.utils.LanguageUtils;
import com.weltaria.common.utils.LaunchCountHelper;
import com.weltaria.common.utils.ParamEncoder;
import com.weltaria.common.utils.SharedPreferencesUtil;

import ads.close.AdLogger;
import ads.core.close.Base64Util;
import ads.close.ErrorMsgManager;
import ads.manager.AdsManager;

import gson.config.bean.local.AdzConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Builds signed configuration requests, schedules their periodic refresh, and applies a valid
 * response through ConfigLoader before notifying the listener.
 */
public class AdzConfigFetcher {
    private Context ctx;
    private RequestQueue requestQueue;

    /**
     * Sent unencoded as cfgVer. It stays "0" until getURL sees a non-empty cfgVer on AdsManager,
     * and after that the last such value is kept even if AdsManager's value later becomes empty.
     */
    private String CFGVER = "0";
    /**
     * Read only when getBaseParams builds the map, so a change takes effect on the next
     * construction or reSetRequestQueue.
     */
    public static String API_VER = "5.0";
    /**
     * Passed to Volley's DefaultRetryPolicy with up to 20 retries. With the default backoff
     * multiplier, each retry adds the current timeout to itself, giving 2000, 4000, 8000 ms and so
     * on.
     */
    private static final int ReqTimeOut = 2000; //请求超时时间
    private static final int ReqRetryMax = 20; //Max Retry;
    private static final int ReqRetryIntercalTime = 10000; //Min Update cfg interval time;
    private Gson gson = null;
    /**
     * Single worker thread, so scheduled refreshes run one at a time. onDestroy shuts it down and
     * nulls it, and reSetRequestQueue creates a new one.
     */
    ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    /**
     * Turned into the primary base address by Base64Util in getRootUrl; URL_CFG is appended to it.
     */
    private static final String URL_ROOT = "==wLwBXYvYnclN1ZmN0ckF0LuNmL55WYtJXZoR3bn9GducmZjNHZh9yL6MHc0RHa";
    /**
     * Turned into the backup base address by Base64Util in getBackupRootUrl.
     */
    private static final String BACKUP_URL_ROOT = "=8CcwF2L2JXZTdmZDNHZB9yM0QDO602bj5ycllGdpxWY1FXducmZjNHZh9yL6MHc0RHa";
    private static final String URL_CFG = "getAdzCfg.do";

    public static final String key_adzId = "adzId";
    public static final String key_appId = "appId";
    public static final String key_cfgVer = "cfgVer";
    public static final String key_pkg = "pkg";
    public static final String key_appVer = "appVer";
    public static final String key_devType = "devType";
    public static final String key_osVer = "osVer";
    public static final String key_sdkVer = "sdkVer";
    public static final String key_deviceModel = "deviceModel";
    public static final String key_constantVer = "constantVer";
    public static final String key_apiVer = "apiVer";
    public static final String key_deviceId = "deviceId";
    public static final String key_installTime = "installTime";
    public static final String key_brand = "brand";
    public static final String key_chnl = "chnl";
    public static final String key_adzTag = "adzTag";
    public static final String key_netType = "netType";
    public static final String key_errorMsg = "errorMsg";
    public static final String key_ENCODE_DATA = "ENCODE_DATA";
    public static final String key_timeZone = "timeZone";

    /**
     * Preference key under which the last country from a reply is stored; key_country below is the
     * request parameter that carries it.
     */
    private static final String KEY_COUNTRY = "key_country";
    public static final String key_country = "country";

    private static final String KEY_FIRST_LOAD = "key_first_load";

    public static final String key_newUser = "newUser";

    /**
     * Base parameters built in getBaseParams and merged into every request. putCountryParam
     * updates the country entry after a reply names one.
     */
    HashMap<String, Object> params = new HashMap<String, Object>();

    private ConfigChangeListener mConfigChangeListener;

    /**
     * Runs on the scheduler thread; each run sends a fresh primary request, which recomputes the
     * per-request values.
     */
    class ConfigRefreshTask implements Runnable {
        @Override
        public void run() { //加入一层更新机制
            startReqCfg();
        }
    }

    /**
     * ctx must be assigned before getBaseParams, because getUserLauncher reads the field.
     */
    public AdzConfigFetcher(Context context, RequestQueue requestQueue) {
        gson = new Gson();
        this.ctx = context;
        this.requestQueue = requestQueue;
        getBaseParams(context);
    }

    /**
     * Every key is written with put, so calling this again, as reSetRequestQueue does, refreshes
     * values in place. sdkVer and constantVer go out as the double 6.72, devType as 1, and
     * installTime as the helper's value divided by 1000L with truncating long division.
     */
    private void getBaseParams(Context context) {
        this.params.put(key_pkg, CommonUtil.getAppPkgName(context));
        this.params.put(key_appVer, AppInfoProvider.getInstance().getAppVersion(context));
        this.params.put(key_chnl, ChannelHelper.getInstance().getChannel());
        this.params.put(key_devType, 1);
        this.params.put(key_osVer, Build.VERSION.RELEASE);
        this.params.put(key_sdkVer, 6.72);
        this.params.put(key_deviceModel, Build.MODEL);
        AdLogger.LogDForConfig(" key_deviceModel : " + this.params.get(key_deviceModel));
        this.params.put(key_constantVer, 6.72);
        this.params.put(key_apiVer, API_VER);
        this.params.put(key_deviceId, LanguageUtils.getDeviceId(false));
        this.params.put(key_installTime, (InstallTimeHelper.getInstance().getInstallTime(context) / 1000L));
        String brand = Build.BRAND;
        // The brand is lowercased, and a null brand is reported as "unknown".
        if(null != brand){
            this.params.put(key_brand, brand.toLowerCase());
        } else {
            this.params.put(key_brand, "unknown");
        }
        this.params.put(key_timeZone, LanguageUtils.getTimeZone(context));
        this.params.put(key_newUser, getUserLauncher());
        putCountryParam();
    }

    /**
     * Returns the Gson JSON of AdsManager's adzTag, or "" when the tag is null or serialization
     * throws; an empty string is still sent as an empty adzTag value.
     */
    private String getAdzTagJson() {
        String adStr = "";
        if (AdsManager.getInstance().adzTag != null) {
            try {
                AdLogger.LogE(" getAdzTagJson: " + gson.toJson(AdsManager.getInstance().adzTag));
                adStr = gson.toJson(AdsManager.getInstance().adzTag);
            } catch (Exception e) {
                AdLogger.LogE(" getAdzTagJson Exception: " + e);
            }
        }
        return adStr;
    }

    /**
     * Codes are: no network 0, Wi-Fi 1, mobile NR 5, LTE 4, UMTS/HSDPA/EVDO_0 3, GPRS/EDGE/CDMA 2,
     * anything else 0. For example, LTE while roaming fails the 4 check, matches no later subtype
     * and yields 0; EVDO_0 or CDMA while roaming also yield 0.
     */
    private int getConnectionType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) UserAppHelper.curApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork == null) {
            return 0;
        }
        int connectType = activeNetwork.getType();
        if (connectType == ConnectivityManager.TYPE_WIFI) {
            connectType = 1;
        } else if (connectType == ConnectivityManager.TYPE_MOBILE) {
            int netSubType = activeNetwork.getSubtype();
            TelephonyManager telephonyManager = (TelephonyManager) UserAppHelper.curApp().getSystemService(Context.TELEPHONY_SERVICE);
            if (netSubType == TelephonyManager.NETWORK_TYPE_NR) {
                connectType = 5;
            } else if (netSubType == TelephonyManager.NETWORK_TYPE_LTE && !telephonyManager.isNetworkRoaming()) {
                connectType = 4;
            } else if (netSubType == TelephonyManager.NETWORK_TYPE_UMTS || netSubType == TelephonyManager.NETWORK_TYPE_HSDPA || (netSubType == TelephonyManager.NETWORK_TYPE_EVDO_0 && !telephonyManager.isNetworkRoaming())) {
                connectType = 3;
            } else if (netSubType == TelephonyManager.NETWORK_TYPE_GPRS || netSubType == TelephonyManager.NETWORK_TYPE_EDGE || (netSubType == TelephonyManager.NETWORK_TYPE_CDMA && !telephonyManager.isNetworkRoaming())) {
                connectType = 2;
            } else {
                connectType = 0;
            }
        } else {
            connectType = 0;
        }
        return connectType;
    }
    private String getRootUrl() {
        String rootUrl = Base64Util.getBase64Decode(URL_ROOT);
        return rootUrl;
    }
    private String getBackupRootUrl(){
        String backup_rootUrl = Base64Util.getBase64Decode(BACKUP_URL_ROOT);
        AdLogger.LogDByDebug(   "getBackupRootUrl backup_rootUrl : " + backup_rootUrl);
        return backup_rootUrl;
    }



    /**
     * Sent as newUser. It is computed only in getBaseParams, so the value holds until
     * reSetRequestQueue rebuilds the map.
     */
    private int getUserLauncher(){
        int launchVal = 0;
        //表示安装后首次打开
        if(LaunchCountHelper.getInstance().getLaunchCount(ctx) == 1){
            launchVal = 1;
        }
        return launchVal;
    }

    /**
     * Registers the launcher task that the primary success listener later marks complete. The
     * schedule has no initial delay and a 1200-second period, so the first request goes out
     * immediately, then one every 20 minutes. Each call adds another scheduled task.
     */
    public void ReqRotaConfig() {
        ConfigRefreshTask task = new ConfigRefreshTask();
        UserAppHelper.getInstance().registerLauncherTask("DAUNetConfig", false);
        scheduler.scheduleAtFixedRate(task, 0, 1200L, TimeUnit.SECONDS);
    }

    /**
     * On a mismatch it adopts the reply's app id and immediately sends a new primary request under
     * it, returning true so the caller drops the current reply. Example: local "A", reply "B":
     * appId becomes "B", a request for "B" is queued, and nothing is applied.
     */
    private boolean needFixAppId(String cfgAppId){
        AdLogger.LogDForConfig(   "needFixAppId appId : " + AdsManager.getInstance().appId);
        AdLogger.LogDForConfig(   "needFixAppId netAppId : " + cfgAppId);
        if(!TextUtils.equals(AdsManager.getInstance().appId, cfgAppId)){
            AdsManager.getInstance().appId = cfgAppId;
            startReqCfg();
            return true;
        }
        return false;
    }

    /**
     * The performance trace started below is stopped only by the success listener. Success also
     * marks the "DAUNetConfig" launcher task complete before the data is handled.
     */
    public void startReqCfg() {

        Response.Listener<String> listener = response -> {
            DBTClient.getManager(FirePerformanceManager.class).stopTrace("dbt_ad_config");
            UserAppHelper.getInstance().notifyComplateLauncherTask("DAUNetConfig", false);
            onSuccessData(response);
        };
        // Runs after Volley exhausts its retries. The backup address is tried only when the device
        // reports a network; otherwise the failure is just logged.
        Response.ErrorListener errorListener = volleyError -> {
            AdLogger.LogDForConfig(   "配置请求网络失败：" + volleyError);
            if (NetStatusHelper.getInstance().isNetworkAvailable(ctx)) {
                startReqBackupCfg();
            }
        };
        DBTClient.getManager(FirePerformanceManager.class).startTrace("dbt_ad_config");
        // Per-request values go in first, then putAll adds the base set; the key sets do not
        // overlap, so nothing is overwritten.
        HashMap<String, Object> paramsHashMap = new HashMap<String, Object>();
        paramsHashMap.put(key_appId, AdsManager.getInstance().appId);// 应用appID
        paramsHashMap.put(key_adzTag, getAdzTagJson());
        paramsHashMap.put(key_netType, getConnectionType());
        paramsHashMap.put(key_errorMsg, ErrorMsgManager.getInstance().getErrorMsgJson());
        paramsHashMap.putAll(params);
        String url = getURL(getRootUrl() + URL_CFG, paramsHashMap);
        AdLogger.LogDByDebug(   "startReqRotaConfig url : " + url);
        AdLogger.LogDByDebug(   "startReqRotaConfig mParamsHashMap.get(key_country) : " + params.get(key_country));
        Request<String> request = new StringRequest(url, listener, errorListener);
        //请求超时时间机器重试次数
        request.setRetryPolicy(new DefaultRetryPolicy(ReqTimeOut, ReqRetryMax, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // After onDestroy the queue is null and the request is not sent.
        if(requestQueue != null) {
            requestQueue.add(request);
        }
    }

    /**
     * Same request aimed at the backup address. Its failure is only logged, with no further
     * fallback. Its success goes straight to onSuccessData without stopping the trace or
     * completing the launcher task.
     */
    private void startReqBackupCfg() {

        Response.Listener<String> listener = response -> {
            onSuccessData(response);
        };
        Response.ErrorListener errorListener = volleyError -> {
            AdLogger.LogDByDebug(   "startReqBackupCfg onErrorResponse volleyError : " + volleyError);
        };
        HashMap<String, Object> paramsHashMap = new HashMap<String, Object>();
        paramsHashMap.put(key_appId, AdsManager.getInstance().appId);// 应用appID
        paramsHashMap.put(key_adzTag, getAdzTagJson());
        paramsHashMap.put(key_netType, getConnectionType());
        paramsHashMap.put(key_errorMsg, ErrorMsgManager.getInstance().getErrorMsgJson());
        paramsHashMap.putAll(params);
        String url = getURL(getBackupRootUrl() + URL_CFG, paramsHashMap);
        AdLogger.LogDByDebug(   "startReqBackupCfg url : " + url);
        AdLogger.LogDByDebug(   "startReqBackupCfg mParamsHashMap.get(key_country) : " + params.get(key_country));
        Request<String> request = new StringRequest(url, listener, errorListener);
        //请求超时时间机器重试次数
        request.setRetryPolicy(new DefaultRetryPolicy(ReqTimeOut, ReqRetryMax, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if(requestQueue != null){
            requestQueue.add(request);
        }
    }

    /**
     * ConfigLoader decrypts the body first. A Gson failure leaves jsonBean null and the reply is
     * ignored, and a reply also counts only with non-empty code, appId and cfgVer.
     */
    private void onSuccessData(String response) {
        String strBean = ConfigLoader.getInstance().getDecryptConfig(response);
        AdzConfig jsonBean = null;
        try {
            jsonBean = gson.fromJson(strBean, AdzConfig.class);
        } catch (Exception e) {
            AdLogger.LogDForConfig("Exception e : " + strBean);
        }
        if (jsonBean != null && !TextUtils.isEmpty(jsonBean.getCode()) && !TextUtils.isEmpty(jsonBean.getAppId()) && !TextUtils.isEmpty(jsonBean.getCfgVer())) {
            // A code ending in "1" only updates the stored country, while one ending in "0" also
            // goes on to apply the config. For example, "200" applies, "201" only saves the
            // country, and "202" is ignored.
            if (jsonBean.getCode().endsWith("0") || jsonBean.getCode().endsWith("1")) {
                if(!TextUtils.isEmpty(jsonBean.getCountry())){
                    AdLogger.LogDForConfig(   "配置请求成功 jsonBean.getCountry() : " + jsonBean.getCountry());
                    SharedPreferencesUtil.getInstance().setString(KEY_COUNTRY, jsonBean.getCountry());
                    // Refreshes params so the next request carries the new country.
                    putCountryParam();
                }
                if (jsonBean.getCode().endsWith("0")) {
                        // 如果appId不一致，重新发送配置请求
                        if (needFixAppId(jsonBean.getAppId())) {
                            return;
                        }
                        // The listener fires only when modifyNetConfig reports true.
                        if(ConfigLoader.getInstance().modifyNetConfig(ctx, strBean)) {
                            if(mConfigChangeListener != null){
                                mConfigChangeListener.onConfigChange();
                            }
                        }
                }
            }
        }
    }

    /**
     * Writes "" when nothing is stored, so the country key is present in every request.
     */
    private void putCountryParam(){
        String mCountry = SharedPreferencesUtil.getInstance().getString(KEY_COUNTRY, null);
        if(TextUtils.isEmpty(mCountry)){
            params.put(key_country, "");
        } else {
            params.put(key_country, mCountry);
        }
    }

    /**
     * Builds path?cfgVer=<ver>&ENCODE_DATA=<code>, where code is ParamEncoder applied to all
     * entries joined as key=value&key=value. String values are URL-encoded and others use their
     * toString. Example: {appId="a b", netType=1} encodes "appId=a+b&netType=1", in whatever order
     * the HashMap iterates. Returns null when params is null or empty.
     */
    public String getURL(String path, HashMap<String, Object> params) {
        if (!TextUtils.isEmpty(AdsManager.getInstance().cfgVer)){
            CFGVER = AdsManager.getInstance().cfgVer;
        }
        String url = null;
        StringBuilder postUrl = new StringBuilder();
        postUrl.append(path);
        StringBuilder mCode = new StringBuilder();
        if (params != null && !params.isEmpty()) {
            postUrl.append("?");
            postUrl.append(key_cfgVer);
            postUrl.append("=");
            postUrl.append(CFGVER);
            postUrl.append("&");
            postUrl.append(key_ENCODE_DATA);
            postUrl.append("=");
            Iterator<Map.Entry<String, Object>> iter = params.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Object> entry = iter.next();
                if (entry.getValue() instanceof String) {
                    mCode.append(entry.getKey());
                    mCode.append('=');
                    mCode.append(urlEncode((String) entry.getValue()));
                }

                else {
                    mCode.append(entry.getKey());
                    mCode.append('=');
                    mCode.append(entry.getValue());
                }
                // The encoded part is produced only after the last entry, so url stays null until
                // the loop finishes.
                if (iter.hasNext()) {
                    mCode.append('&');
                } else {
                    String code = ParamEncoder.encode(mCode.toString());
                    url = postUrl.toString() + code;
                }
            }
        }
        return url;
    }

    /**
     * Null becomes "". UTF-8 is always available in Java, so the catch, which returns the raw
     * input, is not expected to run.
     */
    private String urlEncode(String src) {
        try {
            if (src == null) {
                return "";
            }
            return URLEncoder.encode(src, "UTF-8");
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            return src;
        }
    }

    /**
     * Stops the queue and interrupts any running refresh. Afterwards startReqCfg enqueues nothing
     * and ctx is null.
     */
    public void onDestroy() {
        if(requestQueue != null){
            requestQueue.stop();
            requestQueue = null;
        }
        if(scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
        ctx = null;
    }

    /**
     * Tears everything down first, then rebuilds in dependency order. ctx is set before
     * getBaseParams, which reads it through getUserLauncher, and the new scheduler exists before
     * ReqRotaConfig schedules on it.
     */
    public void reSetRequestQueue(Context context){
        onDestroy();
        ctx = context;
        requestQueue = Volley.newRequestQueue(context);
        getBaseParams(context);
        scheduler = Executors.newScheduledThreadPool(1);
        ReqRotaConfig();
    }

    /**
     * Holds a single listener: a new call replaces the old one, and null turns notification off.
     */
    public void setConfigChangeListener(ConfigChangeListener mConfigChangeListener) {
        this.mConfigChangeListener = mConfigChangeListener;
    }

    public interface ConfigChangeListener{
        void onConfigChange();
    }
}
