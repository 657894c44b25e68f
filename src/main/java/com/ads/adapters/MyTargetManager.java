/*
 * Lazily created singleton that applies the user's GDPR consent to myTarget once per process.
 * initSDK does nothing on a null context or after its first run. For users in the EEA or of
 * unknown location it passes GDPRHelper's personalised-ads answer to MyTargetPrivacy; outside that
 * area it sets no consent.
 */
package com.ads.adapters;

import android.content.Context;

import com.google.ads.consent.GDPRHelper;
import com.my.target.common.MyTargetPrivacy;

import ads.close.AdLogger;

public class MyTargetManager {

    private boolean isInit = false;
    private static MyTargetManager instance = null;

    public static MyTargetManager getInstance() {
        if (instance == null) {
            synchronized (MyTargetManager.class) {
                if (instance == null) {
                    instance = new MyTargetManager();
                }
            }
        }
        return  instance;
    }

    private MyTargetManager(){

    }

    public void initSDK(Context ctx){
        if(ctx == null){
            return;
        }
        if(isInit){
            return;
        }
        // The flag is set before the consent work, so every later call returns at once whatever
        // the outcome.
        isInit = true;
        boolean isGDPRTerritory = GDPRHelper.getInstance().isRequestLocationInEeaOrUnknown(ctx);
        // 用户是否同意个性化广告
        boolean isGDPRConsent = GDPRHelper.getInstance().isAllowShowPersonalAds(ctx);

        AdLogger.LogDByDebug("Mytarget Adapter 初始化成功 GDPR是否位于欧盟："+isGDPRTerritory+" GDPR是否同意个性化广告："+isGDPRConsent);
        if (isGDPRTerritory) {
            if (isGDPRConsent) {
                MyTargetPrivacy.setUserConsent(true);
            } else {
                MyTargetPrivacy.setUserConsent(false);
            }
        }
    }
}
