/*
 * Initializes the Chartboost SDK once at application start. It scans the ad manager's zone configs
 * for the first interstitial or video zone that has a platform entry with the Chartboost
 * interstitial platform id, and that entry's comma-separated id string supplies the three values
 * passed to the Chartboost manager.
 */
package com.ads.adapters;

import android.app.Application;

import ads.config.AdPlatConfig;
import ads.config.BaseAdzConfig;
import ads.config.InterstitialAdzConfig;
import ads.config.VideoAdzConfig;
import ads.close.AdLogger;
import ads.manager.AdsManager;

import java.util.List;
import java.util.Map;

public class ChartboostAppInit extends AppInitBase{

    private static final String TAG = "ChartBoostApp";

    @Override
    public void initApp(Application application) {
        boolean isInit = false;
        Map<String, BaseAdzConfig> adzConfigs = AdsManager.getInstance().adzConfigs;
        if(adzConfigs == null){
            return;
        }

        for (Map.Entry<String, BaseAdzConfig> entry : adzConfigs.entrySet()) {
            String key = entry.getKey();
            BaseAdzConfig config = entry.getValue();
            // Because && binds tighter than ||, a zone is skipped when it is null or when it is
            // neither an interstitial nor a video config.
            if(config == null ||
                    !(config instanceof InterstitialAdzConfig) && !(config instanceof VideoAdzConfig)){
                continue;
            }
            List<AdPlatConfig> appPlatDistribConfigs = config.adPlatDistribConfigs;
            if(appPlatDistribConfigs == null || appPlatDistribConfigs.size() <1){
                continue;
            }
            for (int i = 0; i < appPlatDistribConfigs.size(); i++) {
                AdPlatConfig platConfig = appPlatDistribConfigs.get(i);
                if(platConfig.platId == ChartboostInterstitialAdapter.ADPLAT_ID){
                    isInit = true;
                    AdLogger.LogDByDebug(TAG+" initApp config.platId : "+platConfig.platId);
                    AdLogger.LogDByDebug(TAG+" initApp adIdVals : "+platConfig.adIdVals);
                    // For "a,b,c" the three fields go to initChartboost in order. With fewer than
                    // three fields no init happens, but isInit is already true, so the search
                    // still stops at this entry.
                    String[] adIds = platConfig.adIdVals.split(",");
                    if(adIds.length >= 3){
                        ChartboostAdsManager.getInstance().initChartboost(application,adIds[0],adIds[1],adIds[2],null);
                    }
                    break;
                }
            }
            if(isInit){
                break;
            }

        }
    }
}
