/*
 * Loads and shows a Yandex rewarded ad. startRequestAd takes the ad unit id from the second
 * comma-separated config field. On the UI thread it destroys any previous RewardedAd, then creates
 * and loads a new one with adEventListener. isLoad is reset when a request starts and set in
 * onAdLoaded. isLoaded and startShowAd require both that flag and the SDK's own isLoaded. The
 * pause, resume, timeout and cache hooks do nothing.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.rewarded.Reward;
import com.yandex.mobile.ads.rewarded.RewardedAd;
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener;

import ads.callback.RewardedVideoListener;
import ads.close.AdLogger;
import ads.config.AdPlatConfig;
import ads.config.InterstitialAdzConfig;

/**
 * @desc Yandex 激励广告接入
 */
public class YandexVideoAdapter extends AdVideoAdapter {

    public static final int ADPLAT_ID = 844;//平台id
    /**
     * Created, replaced, destroyed and shown only inside runOnUiThread blocks.
     */
    private RewardedAd rewardedAd;

    /**
     * Reset right away at request start, while the new ad is built later on the UI thread. Until
     * then the old rewardedAd may still report loaded, and this flag keeps isLoaded false.
     */
    private boolean isLoad;//是否请求完成

    public YandexVideoAdapter(Context context, InterstitialAdzConfig adzConfig, AdPlatConfig platConfig, RewardedVideoListener listener) {
        super(context, adzConfig, platConfig, listener);
    }

    private void log(String log) {
        String tag = adPlatConfig.platId + "------Yandex Video ";
        AdLogger.LogDByDebug(tag + log);
    }

    @Override
    public boolean isLoaded() {
        // All three must hold: an ad exists, this adapter saw onAdLoaded, and the SDK still
        // reports it loaded.
        return rewardedAd != null && isLoad && rewardedAd.isLoaded();
    }


    @Override
    public void onFinishClearCache() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void requestTimeOut() {
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");

        if (AdRevenueReporter.getInstance().isUnderAndroid6()) {
            return false;
        }

        // Reset before validation, so even a refused request leaves isLoaded false.
        isLoad = false;

        String adKey = adPlatConfig.adIdVals;
        String[] sourceArrays = adKey.split(",");
        if (sourceArrays.length < 2) {
            return false;
        }
        // Only the second field is used. For "a,b" the ad unit id is "b", and the first field is
        // ignored.
        final String adUnitId = sourceArrays[1];
        if (TextUtils.isEmpty(adUnitId)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The previous ad is destroyed before its replacement so that only one RewardedAd
                // stays alive.
                if (rewardedAd != null) {
                    rewardedAd.destroy();
                    rewardedAd = null;
                }

                rewardedAd = new RewardedAd(ctx);
                rewardedAd.setAdUnitId(adUnitId);
                rewardedAd.setRewardedAdEventListener(adEventListener);

                AdRequest adRequest = new AdRequest.Builder().build();

                rewardedAd.loadAd(adRequest);

            }
        });

        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again on the UI thread. If it fails, nothing is shown and
                // no listener is told.
                if (rewardedAd != null && isLoad && rewardedAd.isLoaded()) {
                    rewardedAd.show();
                }
            }
        });
    }


    RewardedAdEventListener adEventListener = new RewardedAdEventListener() {
        @Override
        public void onAdLoaded() {
            log("onLoad");
            notifyRequestAdSuccess();
            // notifyRequestAdSuccess posts its notice, so the listener hears it after isLoad is set.
            isLoad = true;
        }

        @Override
        public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
            log("onNoAd:" + adRequestError.getDescription());
            // A failed load leaves isLoad false from the request reset.
            notifyRequestAdFail("onNoAd:" + adRequestError.getDescription());
        }

        @Override
        public void onAdShown() {
            log("onDisplay");
            notifyVideoStarted();
        }

        @Override
        public void onAdDismissed() {
            log("onDismiss");
            // Dismissal here calls notifyCloseVideoAd directly, not customCloseAd.
            notifyCloseVideoAd();
        }

        @Override
        public void onRewarded(@NonNull Reward reward) {
            log("onReward");
            // The reward is reported only from onRewarded: completion first, then the reward with
            // an empty string.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onReturnedToApplication() {

        }

        @Override
        public void onLeftApplication() {

        }

        @Override
        public void onAdClicked() {
            log("onClick");
            notifyClickAd();
        }

        @Override
        public void onImpression(@Nullable ImpressionData impressionData) {
            log("onImpression");
        }
    };

}
