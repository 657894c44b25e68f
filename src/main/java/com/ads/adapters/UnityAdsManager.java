/*
 * Lazily created singleton that starts the Unity Ads SDK for a game id. initialize checks the ids
 * and the activity, and it needs SDK support and Android 7.0 (API 24) or newer. If the SDK is
 * already initialized it returns true at once; otherwise it writes GDPR consent metadata for users
 * in the EEA or of unknown location and starts initialization without waiting. A true result means
 * initialization was started or already done; the listener only logs. getJhType reads the zone's
 * union type from AdsManager config.
 */
package com.ads.adapters;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.google.ads.consent.GDPRHelper;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

import ads.close.AdLogger;
import ads.manager.AdsManager;

public class UnityAdsManager {
    private final static String TAG = UnityAdsManager.class.getSimpleName() + " ";
    private static boolean isAddListener = false;

    private UnityAdsManager() {
    }

    private static UnityAdsManager instance = null;

    /**
     * Created on the first call and reused afterwards.
     */
    public static UnityAdsManager getInstance() {
        if (instance == null) {
            instance = new UnityAdsManager();
        }
        return instance;
    }

    public int getJhType(int adzCodeId) {
        return AdsManager.getInstance().getConfig(adzCodeId).adzUnionType;

    }

    public boolean initialize(Activity activity, final String gameId, final String placementId) {
        if (TextUtils.isEmpty(gameId)) {
            return false;
        }
        if(activity ==null || activity.isFinishing()){
            log("初始化失败");
            return false;
        }

        // Both ids must be non-empty even though only the game id is passed to the SDK; the
        // placement id is only logged.
        if(!isValidIds(gameId, placementId)){
            log("初始化失败");
            return false;
        }

        if (UnityAds.isSupported()) {
            // 判断SDK运行最低系统要求
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                // Returning early avoids a second initialize call and rewriting the consent
                // metadata.
                if (UnityAds.isInitialized()) {
                    log("初始化成功");
                    return true;
                }
                // Unity初始化
                // 欧盟隐私弹窗逻辑
                boolean isInEeaOrUnknown = GDPRHelper.getInstance().isRequestLocationInEeaOrUnknown(activity);

                boolean allowShowPersonalAds = GDPRHelper.getInstance().isAllowShowPersonalAds(activity);

                AdLogger.LogDByDebug("Unity Adapter 初始化 GDPR是否位于欧盟：" + isInEeaOrUnknown +" GDPR是否同意个性化广告："+allowShowPersonalAds);


                // Consent metadata is written only for the EEA or unknown-location case; otherwise
                // no consent value is set.
                if(isInEeaOrUnknown){
                    MetaData gdprMetaData = new MetaData(activity);
                    if(allowShowPersonalAds){
                        //GDPR用户同意使用用户数据和参与个性化广告
                        gdprMetaData.set("gdpr.consent", true);
                    } else {
                        //GDPR用户不同意使用用户数据
                        gdprMetaData.set("gdpr.consent", false);
                    }
                    // The metadata is committed before initialize so the SDK picks it up at start.
                    gdprMetaData.commit();
                }


                UnityAds.initialize(activity, gameId, new IUnityAdsInitializationListener() {
                    @Override
                    public void onInitializationComplete() {
                        log("onInitializationComplete" + gameId);
                    }

                    @Override
                    public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                        log("onInitializationFailed" + error + " - " + message);
                    }
                });
                log("initialize placementId :" + placementId);
                log("initialize gameId :" + gameId);

                // Returns before the callbacks fire, so success here does not mean the SDK
                // finished.
                return true;
            }
        }
        log("初始化失败");
        return false;
    }


    /**
     * Logs which id is missing and returns false if either is empty.
     */
    private static boolean isValidIds(String gameId, String placementId) {
        if (TextUtils.isEmpty(gameId) || TextUtils.isEmpty(placementId)) {
            if (TextUtils.isEmpty(gameId) && TextUtils.isEmpty(placementId)) {
                AdLogger.LogD("Game ID and Placement ID cannot be empty.");
            } else if (TextUtils.isEmpty(gameId)) {
                AdLogger.LogD("Game ID cannot be empty.");
            } else if (TextUtils.isEmpty(placementId)) {
                AdLogger.LogD("Placement ID cannot be empty.");
            }

            return false;
        } else {
            AdLogger.LogD("Unity isValidIds:"+placementId);
            return true;
        }
    }



    private void log(String msg) {
        AdLogger.LogDByDebug(TAG + msg);
    }

}
