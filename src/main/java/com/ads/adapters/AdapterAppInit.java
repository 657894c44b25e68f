/*
 * Initialises one ad SDK at app start from the ad-zone configs held by the AdsManager singleton.
 * initApp walks every zone and every platform entry in each zone. On the first entry whose platId
 * is 661 or 804, it splits that entry's comma-separated adIdVals and passes the first two fields
 * to MintegralManager.initSDK. If AdsManager has no configs yet, nothing is initialised.
 */
package com.ads.adapters;

import android.app.Application;

import java.util.List;
import java.util.Map;

import ads.close.AdLogger;
import ads.config.AdPlatConfig;
import ads.config.BaseAdzConfig;
import ads.manager.AdsManager;

public class AdapterAppInit extends AppInitBase {
    private static String TAG = "IG";

    @Override
    public void initApp(Application app) {
        AdLogger.LogD(TAG+" initApp");
        // 获取参数配置
        Map<String, BaseAdzConfig> adzConfigs = AdsManager.getInstance().adzConfigs;
        //判空
        if (adzConfigs == null) {
            return;
        }
        for (String id : adzConfigs.keySet()) {
            // 获取数据，判空
            BaseAdzConfig adzConfig = adzConfigs.get(id);
            if (adzConfig == null) {
                continue;
            }
            List<AdPlatConfig> adPlatConfigList = adzConfig.adPlatDistribConfigs;

            if (adPlatConfigList == null || adPlatConfigList.size() < 1) {
                continue;
            }
            boolean isInit = false;
            for (int i = 0; i < adPlatConfigList.size(); i++) {
                AdPlatConfig adPlatConfig = adPlatConfigList.get(i);
                if (adPlatConfig.platId == 661
                        || adPlatConfig.platId == 661
                        || adPlatConfig.platId == 804
                ) {
                    // 分割字段
                    String[] adIds = adPlatConfig.adIdVals.split(",");
                    // 获取广告平台app id
                    String adID = adIds[0];
                    // adIdVals is read as three comma-separated fields; for example "a,b,c" gives
                    // adID "a", apiKey "b" and unitID "c".
                    String apiKey = adIds[1];
                    String unitID = adIds[2];
                    AdLogger.LogDByDebug(TAG+" initApp appid : " + adID);
                    MintegralManager.getInstance().initSDK(app,adID,apiKey);
                    isInit = true;
                }
                // Stop after the first matching platform has been initialized
                if (isInit) {
                    // Returning here, instead of breaking, ends both loops, so zones after the
                    // first match are never scanned even if they carry another matching platform.
                    return;
                }
            }
        }
    }
}
