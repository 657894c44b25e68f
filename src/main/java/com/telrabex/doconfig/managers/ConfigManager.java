/*
 * Fetches a remote update strategy, decrypts and parses the reply, and keeps the result both in
 * memory and in ConfigStorage. The constructor loads any previously stored strategy and builds the
 * request headers once. App and device fields go into a JSON object, which is transformed and
 * encoded into a single ENCODE_DATA header. checkConfig sends the request. On success the callback
 * decrypts the body, stores it in responseData and calls applyConfig, which either swaps in a new
 * strategy or clears the stored one.
 */
package com.telrabex.doconfig.managers;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.telrabex.doconfig.data.ConfigBean;
import com.telrabex.doconfig.data.ConfigStrategy;
import com.telrabex.doconfig.net.HttpService;
import com.telrabex.doconfig.utils.ConfigStorage;
import com.telrabex.doconfig.utils.RemoteConfigHttp;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppEnv;
import com.weltaria.common.net.NetConfig;
import com.weltaria.common.utils.AppIdUtils;
import com.weltaria.common.utils.AppInfoProvider;
import com.weltaria.common.utils.ChannelHelper;
import com.weltaria.common.utils.ConvertUtils;
import com.weltaria.common.utils.CryptoUtils;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.PlayTimeUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager {

    private final Context appContext;
    /**
     * Built once in the constructor and reused by every checkConfig call, so the sent fields
     * reflect the state at construction time.
     */
    private final Map<String, String> requestHeaders;
    private final HttpService httpClient;

    private ConfigStrategy strategy;
    private String responseData;

    public ConfigManager(Context context) {
        this.appContext = context;
        this.httpClient = new RemoteConfigHttp();
        // Must follow the assignment of appContext, because buildInitParams reads it for version,
        // package name and first play time.
        this.requestHeaders = buildInitParams();
        this.strategy = ConfigStorage.loadStrategy(context);
    }

    private void log(String message) {
        DBTLogger.log("DBT-DoConfig-ConfigManager", message);
    }

    /**
     * On a parse error, a non-zero code or a missing data object, the default ConfigBean created
     * here is returned as is.
     */
    private ConfigBean parseConfig(String jsonText) {
        ConfigBean result = new ConfigBean();

        try {
            JSONObject root = new JSONObject(jsonText);
            // optInt yields 0 when code is absent or not a number, so a reply without a code is
            // treated as success.
            int statusCode = root.optInt("code");

            if (0 == statusCode) {
                // getJSONObject throws when data is missing or not an object; the catch below then
                // leaves the default ConfigBean as the result.
                JSONObject dataObj = root.getJSONObject("data");

                if (dataObj != null) {
                    result = new Gson().fromJson(dataObj.toString(), ConfigBean.class);
                }
            }

        } catch (Exception error) {
            error.printStackTrace();
            DBTLogger.logE("DBT-DoConfig", "parseJson....Error>" + error.getMessage());
        }

        return result;
    }

    private void applyConfig() {

        try {
            ConfigBean latestConfig = this.parseConfig(this.responseData);

            if (latestConfig.isUpdate() || this.appContext == null) {

                // A new strategy is adopted only when none is held or its ID differs, so
                // re-fetching the same strategy keeps the saved one and its show counts. For
                // example, held ID a and received ID a change nothing, while received ID b is
                // saved, announced through onStrategyUpdated and, if constrained, resets the
                // counts.
                if ((null == this.strategy) || (true != this.strategy.getStrategyID().equals(latestConfig.getStrategyID()))) {
                    this.strategy = latestConfig;
                    ConfigStorage.saveStrategy(this.appContext.getApplicationContext(), this.strategy);
                    ConfigStorage.onStrategyUpdated(this.appContext.getApplicationContext());

                    // A non-zero constraint flag means show limits apply, so counts gathered under
                    // the previous strategy are discarded.
                    if (0 != latestConfig.isConstraint()) {
                        log("策略有变，重置本地记录次数");
                        ConfigStorage.resetShowCount(this.appContext.getApplicationContext());
                    }
                }
            } else {
                // 清空策略，摆脱配置
                log("没有新版本");
                // Clearing both the field and storage makes getStrategy return null, which
                // DoConfigManager reads as no dialog and no update entrance.
                this.strategy = null;
                ConfigStorage.clearStrategy(this.appContext);
            }

        } catch (Exception error) {
            error.printStackTrace();
            log(String.format("解析配置消息出错[%s]", error.getMessage()));
        }
    }

    /**
     * If a JSONException occurs the empty map is returned and requests go out without the encoded
     * header.
     */
    private HashMap<String, String> buildInitParams() {
        JSONObject data = new JSONObject();
        HashMap<String, String> dataMap = new HashMap<>();

        try {

            String dbtId = AppIdUtils.getInstance().getDbtId();
            String version = AppInfoProvider.getInstance().getVersionName(appContext);
            String packageName = UserApp.getAppPkgName(appContext);
            String channel = ChannelHelper.getInstance().getChannel();

            data.put("dbtId", dbtId);
            data.put("pkg", packageName);
            data.put("currentVersion", version);
            data.put("apiVersion", 1.0);
            data.put("chnl", channel);
            data.put("firstPlayTime", PlayTimeUtils.getFirstPlayTime(appContext));
            data.put("isTestMode", DBTLogger.isTestMode() ? 1 : 0);
            data.put("platform", "1");

            String payload = data.toString();

            log("initParams json: " + payload);

            HashMap<String, String> encodedDataMap = buildEncodedHeaders(payload);
            return encodedDataMap;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return dataMap;
    }

    private HashMap<String, String> buildEncodedHeaders(String json) {
        HashMap<String, String> headers = new HashMap<>();

        // The plain JSON is replaced by the output of the native environment call passed through
        // ConvertUtils.encode; only this encoded form is sent as the header value.
        json = ConvertUtils.encode(UserAppEnv.getAppEnv().jniCall("3", json));
        log("getHttpHeardToJson: " + json);
        headers.put("ENCODE_DATA", json);
        return headers;
    }

    public ConfigStrategy getStrategy() {
        return this.strategy;
    }

    /**
     * The request is asynchronous: strategy changes only inside the callback, so getStrategy
     * called right after still returns the earlier value.
     */
    public void checkConfig() {
        log("开始检查配置~");
        this.httpClient.request(
                NetConfig.getInstance().getHost("remotecfg") + "/RemoteConfig/appUpgrade/getStrategyInfo",
                this.requestHeaders,
                new HttpService.Callback() {
                    @Override
                    public void onSuccess(String responseData) {

                        if (responseData != null) {
                            responseData = CryptoUtils.decrypt(
                                    responseData,
                                    "YOUR_DECRYPT_KEY",
                                    null);

                            // An empty decrypt result is dropped, keeping the current strategy.
                            if (!TextUtils.isEmpty(responseData)) {
                                // Stored on the outer field before applyConfig, which parses the
                                // field rather than taking a parameter.
                                ConfigManager.this.responseData = responseData;
                                log("response..>" + responseData);
                                applyConfig();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        // A failed request is only logged, and strategy is left as it was.
                        log(errorMessage);
                    }
                }
        );
    }
}
