/*
 * Adapts a Unity Ads placement to the interstitial adapter base. startRequestAd parses the game id
 * and placement id and asks UnityAdsManager to initialise; when that returns true it starts
 * UnityAds.load with mUnityLoadListener. adLoaded turns true on the first load callback and is
 * cleared on timeout, on each show and, while the Activity is live, when the cache is cleared.
 * mUnityShowListener maps show start and click to notify calls, and both completion and failure
 * end in customCloseAd.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;

import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import ads.callback.AdInstanceListener;
import ads.close.AdLogger;
import ads.close.FullScreenViewUtil;
import ads.config.AdPlatConfig;
import ads.config.VideoAdzConfig;

public class UnityInterstitialAdapter extends InterstitialAdapter {
    // 广告平台ID/标识
    public final static int ADPLAT_ID =642;
    private boolean adLoaded = false;
    private String placementId = null;


    public UnityInterstitialAdapter(Context ctx, VideoAdzConfig adzConfig, AdPlatConfig adPlatConfig, AdInstanceListener adInstanceListener) {
        super(ctx, adzConfig, adPlatConfig, adInstanceListener);
    }

    private void log(String text) {
        String type = "------Unity Interstitial ";
        AdLogger.LogDByDebug(adPlatConfig.platId + type + text);
    }

    @Override
    public boolean isLoaded() {
        log("isLoaded " + adLoaded);
        return adLoaded;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Loaded state is reset only while the Activity is still live; otherwise it is left as it
        // was.
        if(ctx != null && !((Activity)ctx).isFinishing()){
            adLoaded = false;
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut 请求超时");
        adLoaded = false;
        finish();
    }

    @Override
    public boolean startRequestAd() {
        if (AdRevenueReporter.getInstance().isUnderAndroid6())
        {
            return false;
        }
        String[] adIds = adPlatConfig.adIdVals.split(",");
        // adIdVals holds game id then placement id; for example "a,p" gives game id "a" and
        // placement "p". With fewer than two fields the method returns false without touching the
        // SDK.
        if(adIds.length >= 2){
            String adId_1 = adIds[0];
            placementId = adIds[1];
            // The load starts only if UnityAdsManager reports success; otherwise the method falls
            // through to false. ctx is cast to Activity here.
            if(UnityAdsManager.getInstance().initialize((Activity)ctx,adId_1, placementId)){
                log("广告开始请求 placementId:"+placementId);
                // Resetting before the load lets the guard in onUnityAdsAdLoaded report this new
                // load.
                adLoaded = false;
                UnityAds.load(placementId, mUnityLoadListener);
                return true;
            }
        }
        return false;
    }

    @Override
    public void startShowAd() {
        log("startShowAd 展示广告");
        if(ctx != null && !((Activity)ctx).isFinishing()){
            isInterClose = false;
            ((Activity)ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FullScreenViewUtil.getInstance(ctx).addFullScreenView(new FullScreenViewUtil.TouchCloseCallback() {
                        @Override
                        public void onTouchCloseAd() {
                            customCloseAd();
                        }
                    });
                    log("startShowAd:"+placementId);
                    UnityAds.show((Activity) ctx, placementId, mUnityShowListener);
                }
            });
            // Cleared right after posting the show, before it runs, so isLoaded turns false at
            // once and the next show needs a new load.
            adLoaded = false;
        }
    }

    private IUnityAdsLoadListener mUnityLoadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String s) {
            log("onUnityAdsAdLoaded s " + s);
            // A repeated loaded callback for the same request reports success only once.
            if(!adLoaded){
                adLoaded = true;
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onUnityAdsFailedToLoad(String s, UnityAds.UnityAdsLoadError unityAdsLoadError, String s1) {
            log("onUnityAdsFailedToLoad 广告 error :"+unityAdsLoadError.name());
            // The SDK's message, its third argument, is passed on as the failure reason.
            notifyRequestAdFail(s1);
        }
    };

    private IUnityAdsShowListener mUnityShowListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s1) {
            log("onUnityAdsShowFailure error: " + s1);
            customCloseAd();
        }

        @Override
        public void onUnityAdsShowStart(String s) {
            log("onUnityAdsShowStart  ");
            notifyShowAd();
        }

        @Override
        public void onUnityAdsShowClick(String s) {
            log("onUnityAdsShowClick  ");
            notifyClickAd();
        }

        @Override
        public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
            log("onUnityAdsShowComplete  ");
            // Every completion state ends in customCloseAd; the state is not inspected.
            customCloseAd();
        }
    };

}
