/*
 * Static lookups of remote configuration strings from two sources: OnlineParams, and the
 * FireconfigManager obtained through DBTClient. Each getter catches exceptions and falls back to
 * an empty string, so a failed lookup looks the same to callers as an empty value.
 */
package com.weltaria.common.remoteconfig;

import android.content.Context;
import android.text.TextUtils;

import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.FireconfigManager;
import com.weltaria.common.onlineconfig.OnlineParams;
import com.weltaria.common.utils.AppInfoProvider;
import com.weltaria.common.utils.DBTLogger;

/**
 * 在线参数雷达常用调用
 */
public class RemoteConfigHelper {

    public static String getFireConfig(String key){
        String fireConfig = "";
        try {
            fireConfig = DBTClient.getManager(FireconfigManager.class).getFireConfigValue(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fireConfig;
    }

    public static String getConfigValue(String key){
        String configValue = "";
        try {
            configValue = OnlineParams.getParam(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return configValue;
    }

    /**
     * 根据服务商获取在线参数，platform为0时读取雷达在线参数
     */
    public static String getValueByPlatform(String key, int platform){
        String value = "";
        try {
            if(platform == 0){
                value = getConfigValue(key);
            }else if(platform == 1){
                value = getFireConfig(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DBTLogger.log("DBT-RemoteConfigHelper", "获取在线参数platform:" + platform + ", " + key + ":" + value);
        return value;
    }

    /**
     * 调用雷达在线参数
     */
    public static String getValue(String key){
        return getConfigValue(key);
    }

    /**
     * 通过版本控制参数
     */
    public static String getValueForVersion(Context context, String key){
        String value = "";
        try {
            String configValue = OnlineParams.getParam("c_appVer");
            String appVersion = AppInfoProvider.getInstance().getAppVersion(context);
            if(!TextUtils.isEmpty(configValue) && !TextUtils.isEmpty(appVersion) && appVersion.equals(configValue)){
                value = OnlineParams.getParam(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

}
