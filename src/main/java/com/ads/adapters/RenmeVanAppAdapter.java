/*
 * Initializes the HyBid SDK at application start from ad configs already held by AdsManager. It
 * walks each ad zone's platform configs and calls HyBid.initialize with the first one whose platId
 * is 814. The search stops at that first match in the map's iteration order. Zones that are null
 * or have no configs are skipped, and if nothing matches no initialization happens.
 */
package com.ads.adapters;

import android.app.Application;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ads.close.AdLogger;
import ads.config.AdPlatConfig;
import ads.config.BaseAdzConfig;
import ads.manager.AdsManager;
import net.pubnative.lite.sdk.HyBid;

public class RenmeVanAppAdapter extends AppInitBase {
    private static String TAG = "RenmevanApp";

    @Override
    public void initApp(Application application)
    {
        AdLogger.LogD(TAG + " initApp");

        Map<String, BaseAdzConfig>adzConfigs = AdsManager.getInstance().adzConfigs;
        if(adzConfigs == null){
            return;
        }
        Iterator<String> iterator = adzConfigs.keySet().iterator();
        while (iterator.hasNext()) {
        String key = iterator.next();
        BaseAdzConfig baseAdzConfig = adzConfigs.get(key);
        if(baseAdzConfig == null ){
            continue;
        }

        List<AdPlatConfig> adPlatConfigs = baseAdzConfig.adPlatDistribConfigs;
        if(adPlatConfigs == null || adPlatConfigs.size() < 1){
            continue;
        }
        boolean isOk = false;
        for(int i=0; i<adPlatConfigs.size(); i++) {
            AdPlatConfig adPlatConfig = adPlatConfigs.get(i);
            if (adPlatConfig.platId != 814) {
                continue;
            }
            String[] idVals = adPlatConfig.adIdVals.split(",");
            // The app token is the first comma-separated value of that config.
            String appToken = idVals[0];
            AdLogger.LogDByDebug(TAG + " initApp appToken : " + appToken);
            HyBid.initialize(appToken, application);
            isOk = true;
            break;
        }
        // Leaves the outer loop too, so HyBid.initialize is called at most once here.
        if(isOk){
            break;
        }
        }

    }
}
