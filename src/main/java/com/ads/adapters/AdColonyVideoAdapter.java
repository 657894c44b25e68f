/*
 * Adapts AdColony interstitial ads to the rewarded-video adapter flow. startRequestAd reads the
 * app and zone ids from the platform config and requests an ad, passing in the AdColony callback
 * object. Its onRequestFilled stores the ad and sets isLoad, which isLoaded and startShowAd both
 * check along with expiry. The callbacks turn AdColony events into the base class notify calls,
 * and onFinishClearCache destroys the held ad.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;

import ads.callback.RewardedVideoListener;
import ads.close.AdLogger;
import ads.config.AdPlatConfig;
import ads.config.InterstitialAdzConfig;

public class AdColonyVideoAdapter extends AdVideoAdapter {

    public static final int ADPLAT_ID = 757;
    /**
     * Set only in onRequestFilled and cleared in onFinishClearCache.
     */
    private AdColonyInterstitial videoAd;

    private AdColonyAdOptions adOptions;
    /**
     * True once a fill arrives for the current request; it is reset at the start of each request
     * so an earlier ad is not reported as ready.
     */
    private boolean isLoad;
    public AdColonyVideoAdapter(Context ctx, InterstitialAdzConfig adzConfig, AdPlatConfig adPlatConfig , RewardedVideoListener listener) {
        super(ctx, adzConfig, adPlatConfig,listener);
    }

    private void log(String msg){
        String platName =   adPlatConfig.platId + "------Adcolony Video ";
        AdLogger.LogDByDebug(platName + msg);
    }
    @Override
    public boolean isLoaded() {
        if (videoAd != null) {
            log("isExpired " + videoAd.isExpired() );
        }
        // An ad counts as ready only when it is held, filled and not yet expired.
        return (videoAd != null && isLoad) && !videoAd.isExpired();
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (videoAd != null) {
            videoAd.destroy();
            videoAd = null;
        }
        // Here listener is the AdColony callback field declared below in this class, which hides
        // any inherited field with the same name.
        if (listener != null) {
            listener = null;
        }
    }
    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        isLoad = false;
        // adIdVals holds the app id and then the zone id, separated by a comma. "abc,xyz" gives
        // appId abc and pid xyz. "abc," splits to one element because trailing empty strings are
        // dropped, so the method returns false.
        String[] mKeys = adPlatConfig.adIdVals.split(",");
        if(mKeys.length >= 2)  {
            String appId = mKeys[0];
            String pid = mKeys[1];
            log("appid " + appId);
            log("mPid " + pid);
            if(!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(pid)) {
                // ctx must be an Activity, since the cast runs whenever ctx is non-null.
                if (ctx != null && !(((Activity) ctx).isFinishing())) {
                    //初始化
                    if(AdColonyManager.getInstance().init((Activity) ctx, appId,pid)) {
                        // The options are built once and reused for later requests, with the
                        // confirmation and results dialogs turned off.
                        if(adOptions == null)
                            adOptions = new AdColonyAdOptions()
                                    .enableConfirmationDialog(false)
                                    .enableResultsDialog(false);
                        // The result arrives later, through onRequestFilled or onRequestNotFilled.
                        AdColony.requestInterstitial(pid, listener, adOptions);
                    }else {
                        log("sdk未初始化");
                    }

                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx != null && !(((Activity) ctx).isFinishing())) {
            ((Activity) ctx).runOnUiThread(new Runnable() {// 在UI线程运行
                @Override
                public void run() {
                    if(videoAd != null && isLoad && !videoAd.isExpired()) {
                        videoAd.show();
                    }
                }
            });
        }
    }

    private AdColonyInterstitialListener listener = new AdColonyInterstitialListener() {
        @Override
        public void onClicked(AdColonyInterstitial ad) {
            log("onClicked");
            notifyClickAd();
        }

        @Override
        public void onClosed(AdColonyInterstitial ad) {
            log("onClosed");
            notifyCloseVideoAd();
        }

        @Override
        public void onExpiring(AdColonyInterstitial ad) {
            log("onExpiring");
        }

        @Override
        public void onLeftApplication(AdColonyInterstitial ad) {
            log("onLeftApplication");

        }

        @Override
        public void onOpened(AdColonyInterstitial ad) {
            log("onOpened");
            notifyVideoStarted();

        }

        @Override
        public void onRequestFilled(AdColonyInterstitial ad) {
            log("onRequestFilled");
            notifyRequestAdSuccess();
            isLoad = true;
            videoAd = ad;
            // The reward listener is registered with the SDK on every fill. Each reward reports
            // completion first and then a reward with an empty string.
            AdColony.setRewardListener(new AdColonyRewardListener() {
                @Override
                public void onReward(AdColonyReward adColonyReward) {
                    log("onReward");
                    notifyVideoCompleted();
                    notifyVideoRewarded("");

                }
            });
        }
        /** Ad request was not filled */
        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            log("onRequestNotFilled");
            // Reports failure with a fixed reason; isLoad stays false from the start of the
            // request.
            notifyRequestAdFail("onRequestNotFilled");

        }
    };
}
