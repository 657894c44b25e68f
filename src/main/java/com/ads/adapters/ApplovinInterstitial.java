/*
 * Loads and shows AppLovin interstitials for the zone id in the first config value. startRequestAd
 * initializes the SDK through ApplovinInterstitialManager when needed, then calls loadAd. loadAd
 * registers per-zone show listeners and asks the ad service for the next ad. mIsCallBack lets only
 * the first load result of each request through. startShowAd renders the stored ad in the
 * manager's dialog after adding a touch-close overlay. isShow tracks whether the ad is on screen,
 * and onResume uses it to close an ad that is still marked as shown.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;

import ads.close.AdLogger;
import ads.close.FullScreenViewUtil;
import ads.callback.AdInstanceListener;
import ads.config.AdPlatConfig;
import ads.config.VideoAdzConfig;

public class ApplovinInterstitial extends InterstitialAdapter {
    //applovin
    public static final int ADPLAT_ID = 657;
    public static final int ADPLAT_ID2 = 658;
    public static final int ADPLAT_ID3 = 659;



    private AppLovinAd interstitialAd;
    private boolean loaded;
    /**
     * Cleared before each load and after each show, and set by the first load result, so later
     * adReceived or failedToReceiveAd calls are ignored.
     */
    private boolean mIsCallBack = false;
    /**
     * Set by adDisplayed and cleared by adHidden, onFinishClearCache and each new request.
     */
    private boolean isShow = false;
    public ApplovinInterstitial(Context context, VideoAdzConfig adzConfig, AdPlatConfig adPlatConfig, AdInstanceListener listener) {
        super(context, adzConfig, adPlatConfig, listener);
    }


    private void log(String str) {
        String logPlatId = adPlatConfig.platId + "------Applovin Interstitial ";
        AdLogger.LogDByDebug(logPlatId + str);
    }

    @Override
    public boolean isLoaded() {
        // Requires both a stored ad and the loaded flag.
        return interstitialAd != null && loaded;
    }

    @Override
    public void onPause() {
        super.onPause();
        log(" onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        log(" onResume");
        // Two seconds after resume, the adapter closes the ad itself if isShow is still true
        // because adHidden has not cleared it. It clears the flag first so this happens once.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShow){
                    isShow = false;
                    log(" 插屏在onResume中关闭");
                    customCloseAd();
                }
            }
        },2000);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (interstitialAd != null) {
            interstitialAd = null;
        }
        // Resetting both flags makes isLoaded false and stops a pending onResume check from
        // closing the ad.
        loaded = false;
        isShow = false;
    }

    @Override
    public void onShowDelay() {
        log(" onShowDelay");
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }
    @Override
    public boolean startRequestAd() {
        if (AdRevenueReporter.getInstance().isUnderAndroid6()){
            return false;
        }
        loaded = false;
        isShow = false;
        String adIdVals[] = adPlatConfig.adIdVals.split(",");
        // An empty adIdVals splits into one empty string, and the isEmpty check below rejects it.
        if (adIdVals.length < 1) {
            return false;
        }
        final String pid = adIdVals[0];
        log("广告开始 pid : " + pid);
        if (TextUtils.isEmpty(pid)) {
            return false;
        }
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            // The load waits for SDK initialization; if it is not ready, loadAd runs from
            // onInitSucceed.
            if (ApplovinInterstitialManager.getInstance().isInit()) {
                loadAd(pid);
            } else {
                ApplovinInterstitialManager.getInstance().initSDK(ctx, new ApplovinInterstitialManager.InitListener() {
                    @Override
                    public void onInitSucceed() {
                        log("onInitSucceed");
                        loadAd(pid);
                    }
                });
            }
            // True means loading started or is waiting for initialization, not that an ad arrived.
            return true;
        }
        return false;

    }

    private void loadAd(final String zoneId) {
        log("loadAd");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reset so the first result of this load is accepted.
                mIsCallBack = false;
                // 初始化监听
                ApplovinInterstitialManager.getInstance().addShowListener(zoneId, new ApplovinInterstitialManager.AdShowListener() {
                    @Override
                    public void adClicked(final AppLovinAd appLovinAd) {
                        log("adClicked:" + appLovinAd.getZoneId());
                        notifyClickAd();
                    }

                    @Override
                    public void adDisplayed(final AppLovinAd appLovinAd) {
                        isShow = true;
                        log("adDisplayed:" + appLovinAd.getZoneId());
                        notifyShowAd();
                    }

                    @Override
                    public void adHidden(final AppLovinAd appLovinAd) {
                        isShow = false;
                        log("adHidden:" + appLovinAd.getZoneId());
                        customCloseAd();
                    }
                });
                final AppLovinSdk sdk = AppLovinSdk.getInstance(ctx);
                sdk.getAdService().loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(final AppLovinAd ad)
                    {
                        // Repeated callbacks after the first result are ignored.
                        if (mIsCallBack) {
                            return;
                        }
                        mIsCallBack = true;
                        loaded = true;
                        log("加载成功:" + ad.getZoneId());
                        interstitialAd = ad;
                        log("interstitialAd : " + interstitialAd);
                        notifyRequestAdSuccess();
                    }

                    @Override
                    public void failedToReceiveAd(int errorCode){
                        if (mIsCallBack) {
                            return;
                        }
                        mIsCallBack = true;
                        // 加载失败
                        log("加载失败");
                        notifyRequestAdFail(String.valueOf(errorCode));
                    }
                });
            }
        });
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            isInterClose = false;
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FullScreenViewUtil.getInstance(ctx).addFullScreenView(new FullScreenViewUtil.TouchCloseCallback() {
                        @Override
                        public void onTouchCloseAd() {
                            customCloseAd();
                        }
                    });
                    // Without a loaded ad only the overlay is added and nothing is rendered.
                    if (interstitialAd != null && loaded) {
                        log("startShowAd interstitialAd : " + interstitialAd);
                        ApplovinInterstitialManager.getInstance().getDialog(ctx).showAndRender(interstitialAd);
                        // Cleared after showing, so a later load result is accepted again.
                        mIsCallBack = false;
                    }
                }
            });
        }
    }
}
