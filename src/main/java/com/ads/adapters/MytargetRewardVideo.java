/*
 * Loads and shows a myTarget rewarded ad whose slot id is the second config value, parsed as an
 * integer. startRequestAd initializes the SDK through MyTargetManager, destroys any previous ad,
 * and creates and loads a new RewardedAd with the shared adListener. The listener sets isLoad on
 * success and maps display, dismiss, reward and click events to the base adapter's notify methods.
 * onFinishClearCache destroys the ad and drops the listener.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.my.target.ads.Reward;
import com.my.target.ads.RewardedAd;

import ads.close.AdLogger;
import ads.close.FullScreenViewUtil;
import ads.callback.RewardedVideoListener;
import ads.config.AdPlatConfig;
import ads.config.InterstitialAdzConfig;

public class MytargetRewardVideo extends AdVideoAdapter {
    public static final int ADPLAT_ID = 726;//MyTarget
    /**
     * Reset at each request and set only by onLoad; it gates both isLoaded and startShowAd.
     */
    private boolean isLoad;
    private RewardedAd rewardedAd;
    public MytargetRewardVideo(Context context, InterstitialAdzConfig adzConfig, AdPlatConfig adPlatConfig, RewardedVideoListener listener) {
        super(context, adzConfig, adPlatConfig, listener);
    }

    private void log(String str) {
        String logPlatId = adPlatConfig.platId + "------Mytarget Video ";
        AdLogger.LogDByDebug(logPlatId + str);
    }

    @Override
    public boolean isLoaded() {
        return rewardedAd != null && isLoad;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (rewardedAd != null){
            // destroy is called before the reference is dropped, so the SDK can release the ad.
            rewardedAd.destroy();
            rewardedAd=null;
        }
        if (adListener != null) {
            // Drops the shared listener reference.
            adListener = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        if (AdRevenueReporter.getInstance().isUnderAndroid6()) {
            return false;
        }
        MyTargetManager.getInstance().initSDK(ctx);
        isLoad = false;
        String adIdVals[] = adPlatConfig.adIdVals.split(",");
        // With "x,123" the slot is 123. A non-numeric slot makes Integer.parseInt throw
        // NumberFormatException.
        if (adIdVals.length >= 2) {
            final String slotId = adIdVals[1];
            if (TextUtils.isEmpty(slotId)) {
                return false;
            }
            if (ctx != null && !((Activity) ctx).isFinishing()) {
                 // Any previous ad is destroyed before it is replaced, so only one RewardedAd is
                 // held at a time.
                 if (rewardedAd != null){
                    rewardedAd.destroy();
                    rewardedAd=null;
                }
                rewardedAd = new RewardedAd(Integer.parseInt(slotId),ctx);
                // The listener is attached before load so that no load result is missed.
                rewardedAd.setListener(adListener);
                rewardedAd.load();
                return true;
            }
        }
        return false;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            isVideoClose = false;
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FullScreenViewUtil.getInstance(ctx).addFullScreenView(new FullScreenViewUtil.TouchCloseCallback() {
                        @Override
                        public void onTouchCloseAd() {
                            customCloseAd();
                        }
                    });
                    // Without a loaded ad only the overlay is added.
                    if (rewardedAd != null && isLoad) {
                        rewardedAd.show();
                    }
                }
            });
        }
    }

    /**
     * One listener serves every ad this adapter creates. Each callback's rewardedAd parameter
     * hides the field of the same name.
     */
    RewardedAd.RewardedAdListener adListener = new RewardedAd.RewardedAdListener() {
        @Override
        public void onLoad(@NonNull RewardedAd rewardedAd) {
            log("onLoad");
            notifyRequestAdSuccess();
            isLoad = true;
        }

        @Override
        public void onNoAd(@NonNull String reason, @NonNull RewardedAd rewardedAd) {
            log("onNoAd:" + reason);
            notifyRequestAdFail("onNoAd:" + reason);
        }

        @Override
        public void onDisplay(@NonNull RewardedAd rewardedAd) {
            log("onDisplay");
            notifyVideoStarted();
        }

        @Override
        public void onDismiss(@NonNull RewardedAd rewardedAd) {
            log("onDismiss");
            customCloseAd();
        }

        @Override
        public void onReward(@NonNull Reward reward, @NonNull RewardedAd rewardedAd) {
            log("onReward");
            // Completion is reported before the reward, the reverse of the AdMob adapter's order.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onClick(@NonNull RewardedAd rewardedAd) {
            log("onClick");
            notifyClickAd();
        }
    };
}
