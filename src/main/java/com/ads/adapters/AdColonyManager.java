/*
 * Keeps one process-wide AdColony configuration so that several adapters can ask for it without
 * configuring the SDK twice; repeat calls to init return the stored success flag.
 */
package com.ads.adapters;

import android.app.Activity;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;

import ads.close.AdLogger;

public class AdColonyManager {
    private static AdColonyManager instance;
    private boolean isInit;
    public static String TAG = "AdcolonyAdsManager";

    public static AdColonyManager getInstance() {
        if (instance == null) {
            synchronized (AdColonyManager.class) {
                if (instance == null) {
                    instance = new AdColonyManager();
                }
            }
        }
        return instance;
    }

    public boolean init(Activity activity, String appId, String zoneId) {
        if (isInit) {
            log("AdColony initSuccess");
            return true;
        } else {
            log("AdColony configure");
            // Only a true result from AdColony.configure is remembered, so a failed attempt leaves
            // isInit false and the next call tries to configure again.
            isInit = AdColony.configure(activity, new AdColonyAppOptions().setKeepScreenOn(true), appId, zoneId);

            return isInit;
        }
    }

    private void log(String msg) {
        AdLogger.LogDByDebug("AdcolonyAdsManager " + msg);
    }
}
