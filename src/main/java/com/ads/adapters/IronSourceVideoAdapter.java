/*
 * Loads and shows an IronSource demand-only rewarded video, identified by an instance id.
 * startRequestAd reads "appKey,instanceId", has IronSourceManager initialize the SDK with the
 * activity, and loads the ad with rewardedListener. That listener turns IronSource callbacks into
 * base-class notifications. Readiness is not tracked locally: isLoaded and startShowAd ask
 * IronSource about mInstanceID each time. onPause and onResume forward to the SDK.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;

import ads.callback.RewardedVideoListener;
import ads.close.AdLogger;
import ads.close.FullScreenViewUtil;
import ads.config.AdPlatConfig;
import ads.config.InterstitialAdzConfig;

/**
 * @desc ironsource 视频广告
 */
public class IronSourceVideoAdapter extends AdVideoAdapter {

    public static final int ADPLAT_ID = 647;//平台id
    /**
     * Set by startRequestAd and used by isLoaded and startShowAd. It is null before the first
     * request.
     */
    private String mInstanceID;

    public IronSourceVideoAdapter(Context context, InterstitialAdzConfig adzConfig, AdPlatConfig platConfig, RewardedVideoListener rewardedListener) {
        super(context, adzConfig, platConfig, rewardedListener);
    }

    private void log(String log) {
        String tag = adPlatConfig.platId + "------Ironsource Video ";
        AdLogger.LogDByDebug(tag + log);
    }

    /**
     * 可行性判断
     */
    @Override
    public boolean isLoaded() {
        // Asks the SDK on every call, so the answer follows the SDK's own cache state.
        return IronSource.isISDemandOnlyRewardedVideoAvailable(mInstanceID);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }


    /**
     * onPause
     */
    @Override
    public void onPause() {
        // Forwards the pause to IronSource. ctx must be an Activity.
        IronSource.onPause((Activity) ctx);
    }

    /**
     * onResume
     */
    @Override
    public void onResume() {
        IronSource.onResume((Activity) ctx);
    }

    @Override
    public void requestTimeOut() {
        // Only logs. The load in progress is not cancelled, so a late success still reaches
        // notifyRequestAdSuccess.
        log("requestTimeOut");
    }

    @Override
    public boolean startRequestAd() {
        //6.0版本才能初始化
        if (AdRevenueReporter.getInstance().isUnderAndroid6()) {
            return false;
        }

        String adKey = adPlatConfig.adIdVals;
        String[] sourceArrays = adKey.split(",");
        if (sourceArrays.length < 2) {
            return false;
        }
        String appKey = sourceArrays[0];
        // Assigned before validation, so even a request refused below replaces the stored id. For
        // example "k,i" gives appKey "k" and instance id "i".
        mInstanceID = sourceArrays[1];
        log("广告开始 pid : " + mInstanceID);

        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(mInstanceID)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // Initialization comes before the load on every request. The listener is passed with each
        // load.
        IronSourceManager.getInstance().initSdk(((Activity) ctx), appKey);
        IronSourceManager.getInstance().loadRewardedVideo(mInstanceID, rewardedListener);
        return true;
    }


    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        isVideoClose = false;

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //全面屏幕处理
                FullScreenViewUtil.getInstance(ctx).addFullScreenView(new FullScreenViewUtil.TouchCloseCallback() {
                    @Override
                    public void onTouchCloseAd() {
                        customCloseAd();
                    }
                });

                // Availability is checked again on the UI thread just before showing. If the ad is
                // unavailable, nothing is shown and no callback fires.
                if (IronSource.isISDemandOnlyRewardedVideoAvailable(mInstanceID)) {
                    try {
                        IronSource.showISDemandOnlyRewardedVideo(mInstanceID);
                    } catch (Exception e) {
                        // A show exception is only logged. No close or failure is reported.
                        log("show error:" + e.toString());
                    }
                }
            }
        });
    }

    /**
     * Turns IronSource rewarded callbacks for an instance into base-class notifications. It is a
     * field initializer, so it already exists when startRequestAd passes it to the manager.
     */
    IronSourceManager.RewardedVideoListener rewardedListener = new IronSourceManager.RewardedVideoListener() {
        @Override
        public void onRewardedVideoAdClicked(String instanceId) {
            log("onRewardedVideoAdClicked:" + instanceId);
            notifyClickAd();
        }

        @Override
        public void onRewardedVideoAdClosed(String instanceId) {
            log("onRewardedVideoAdClosed:" + instanceId);
            customCloseAd();
        }

        @Override
        public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
            log("onRewardedVideoAdShowFailed:" + instanceId + " error:" + ironSourceError.getErrorMessage());
            notifyRequestAdFail(ironSourceError.getErrorMessage());
        }

        @Override
        public void onRewardedVideoAdLoadSuccess(String instanceId) {
            log("onRewardedVideoAdLoadSuccess:" + instanceId);
            notifyRequestAdSuccess();
        }

        @Override
        public void onRewardedVideoAdOpened(String instanceId) {
            log("onRewardedVideoAdOpened:" + instanceId);
            notifyVideoStarted();
        }

        // The AdError callbacks are left empty, so only the IronSourceError callbacks report load
        // and show failures.
        @Override
        public void onAdFailedToLoad(@NonNull AdError adError) {

        }

        @Override
        public void onAdFailedToShow(@NonNull AdError adError) {

        }

        @Override
        public void onRewardedVideoAdRewarded(String instanceId) {
            log("onRewardedVideoAdRewarded:" + instanceId);
            // The reward comes from IronSource's rewarded callback: completion first, then the
            // reward with an empty string.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError ironSourceError) {
            // A failed show is closed the same way as a normal close.
            log("onRewardedVideoAdShowFailed：:" + instanceId + " error:" + ironSourceError.getErrorMessage());
            customCloseAd();
        }
    };
}
