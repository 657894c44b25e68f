/*
 * Initializes the Yandex Mobile Ads SDK at app start, but only for the platform config whose id is
 * 844, the same value as YandexBannerAdapter.ADPLAT_ID.
 */
package com.ads.adapters;

import android.app.Application;

import ads.close.AdLogger;
import ads.config.AdPlatConfig;

import com.yandex.mobile.ads.common.InitializationListener;
import com.yandex.mobile.ads.common.MobileAds;

public class YandexInitAdapter extends AppInitBase {

    private static String TAG = "YandexApp";

    @Override
    public void initAppPlatID(Application app, AdPlatConfig adPlatConfig) {

        if (adPlatConfig.platId == 844) {

            // adIdVals needs at least two comma-separated entries, otherwise reading the second
            // throws ArrayIndexOutOfBoundsException.
            String[] adViewStrs = adPlatConfig.adIdVals.split(",");

            String appId = adViewStrs[0];
            String adId = adViewStrs[1];

            AdLogger.LogDByDebug(TAG + " initApp  : " + appId);

            MobileAds.initialize(app, new InitializationListener() {
                @Override
                public void onInitializationCompleted() {

                    AdLogger.LogDByDebug(TAG + "SDK initialized");
                }
            });
        }
    }
}
