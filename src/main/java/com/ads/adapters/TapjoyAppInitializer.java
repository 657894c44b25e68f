/*
 * Initializes the Tapjoy SDK at application start for platform 698, using the first
 * comma-separated value of adIdVals as the SDK key.
 */
package com.ads.adapters;

import android.app.Application;

import ads.config.AdPlatConfig;
import ads.close.AdLogger;

public class TapjoyAppInitializer extends AppInitBase {
    private static String TAG = "TapjoyApp";

    @Override
    public void initAppPlatID(Application application, AdPlatConfig platConfig) {
        // 698 equals TapjoyVideoAdapter.ADPLAT_ID; configs for other platforms are ignored.
        if (platConfig.platId == 698) {
            String[] adPlatStrVals = platConfig.adIdVals.split(",");

            String mAppId = adPlatStrVals[0];
            String mAppInt = adPlatStrVals[1];

            AdLogger.LogDByDebug(TAG + " initApp sdkKey : " + mAppId);
            TapjoyManager.getInstance().initSDK(application, mAppId);
        }
    }
}
