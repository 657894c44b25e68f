/*
 * Loads and shows a Yandex Mobile Ads interstitial for one ad unit. startRequestAd takes the
 * second comma-separated value of adIdVals as the ad unit id. On the UI thread it destroys any
 * earlier InterstitialAd, creates a new one wired to interstitialAdListener and loads it. The
 * listener sets isLoad on success and passes show, dismiss, click and failure to the base notify
 * methods. isLoaded and startShowAd both need the ad to exist, isLoad to be set and the SDK to
 * report it loaded. onFinishClearCache and requestTimeOut do nothing.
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
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;

import ads.callback.AdInstanceListener;
import ads.config.AdPlatConfig;
import ads.config.VideoAdzConfig;
import ads.close.AdLogger;

public class YandexInterstitialAdapter extends InterstitialAdapter {

    public static final int ADPLAT_ID  = 844;
    private InterstitialAd interstitialAd;
    /**
     * Cleared at the start of every request and set only in onAdLoaded; showing the ad does not
     * clear it.
     */
    private boolean isLoad;

    public YandexInterstitialAdapter(Context context, VideoAdzConfig adzConfig, AdPlatConfig adPlatConfig, AdInstanceListener adInstanceListener) {
        super(context, adzConfig, adPlatConfig, adInstanceListener);
    }


    private void log(String msg){
        AdLogger.LogDByDebug(adPlatConfig.platId  + "------Yandex Inter " + msg);
    }

    @Override
    public boolean isLoaded() {
        // The SDK's own isLoaded check covers cases the local flag cannot see.
        return interstitialAd != null && isLoad && interstitialAd.isLoaded();
    }

    @Override
    public void onFinishClearCache() {

    }

    @Override
    public void requestTimeOut() {

    }

    @Override
    public boolean startRequestAd() {
        log( "广告开始");
        if(AdRevenueReporter.getInstance().isUnderAndroid6()){
            return false;
        }
        // Cleared before any check, so even a refused request marks the adapter as not loaded.
        isLoad = false;
        String[] idVals = adPlatConfig.adIdVals.split(",");
        // The first value is not used; "x,unit" gives the ad unit id "unit".
        if(idVals.length < 2){
            return false;
        }
        String adUnitId = idVals[1];

        if(TextUtils.isEmpty(adUnitId)){
            return false;
        }

        // ctx must be an Activity; the cast throws ClassCastException otherwise.
        if(ctx == null || ((Activity) ctx).isFinishing()){
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any earlier ad is destroyed before a new one takes its place, so only one
                // instance is held at a time.
                if(interstitialAd != null){
                    interstitialAd.destroy();
                    interstitialAd = null;
                }
                interstitialAd = new InterstitialAd(ctx);
                interstitialAd.setAdUnitId(adUnitId);
                interstitialAd.setInterstitialAdEventListener(interstitialAdListener);
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        });


        // True only means the load was scheduled on the UI thread.
        return true;
    }


    @Override
    public void startShowAd() {
        log("startShowAd");

        if(ctx == null || ((Activity)ctx).isFinishing()){
            return;
        }

        // Showing is skipped without notice when the ad is missing or not ready.
        if(interstitialAd != null && isLoad){
            if(interstitialAd.isLoaded()){
                interstitialAd.show();
            }
        }
    }


    InterstitialAdEventListener interstitialAdListener = new InterstitialAdEventListener() {
        @Override
        public void onAdLoaded() {
            log( "onLoad");
            notifyRequestAdSuccess();
            isLoad = true;
        }

        @Override
        public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
            log( "onNoAd:" + adRequestError.getDescription());
            // A failed load leaves isLoad false, as startRequestAd already set it.
            notifyRequestAdFail("onNoAd:" + adRequestError.getDescription());
        }

        @Override
        public void onAdShown() {
            log( "onDisplay");
            notifyShowAd();
        }

        @Override
        public void onAdDismissed() {
            log( "onDismiss");
            notifyCloseAd();
        }

        @Override
        public void onAdClicked() {
            log( "onClick");
            notifyClickAd();
        }

        @Override
        public void onLeftApplication() {
        }

        @Override
        public void onReturnedToApplication() {
        }

        @Override
        public void onImpression(@Nullable ImpressionData impressionData) {
            log("onImpression");

        }

    };



}
