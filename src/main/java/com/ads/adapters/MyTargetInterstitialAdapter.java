/*
 * Adapts myTarget interstitials to the shared interstitial adapter flow. startRequestAd
 * initializes the SDK and reads a numeric slot id from the second config field. It then replaces
 * any earlier ad object and loads a new one with the shared listener. The listener sets isLoad on
 * load and turns no-ad, click, display and dismiss events into the base adapter's notifications.
 * startShowAd adds a touch-to-close overlay and shows only a loaded ad.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.my.target.ads.InterstitialAd;

import ads.callback.AdInstanceListener;
import ads.close.AdLogger;
import ads.close.FullScreenViewUtil;
import ads.config.AdPlatConfig;
import ads.config.VideoAdzConfig;

public class MyTargetInterstitialAdapter extends InterstitialAdapter {


    public static final int ADPLAT_ID = 726;

    private InterstitialAd interstitialAd;

    /**
     * Set by onLoad and reset at the start of each request; isLoaded and startShowAd need it
     * together with a live ad object.
     */
    private boolean isLoad ;

    public MyTargetInterstitialAdapter(Context context, VideoAdzConfig adzConfig, AdPlatConfig adPlatConfig,
                       AdInstanceListener adInstanceListener) {
        super(context, adzConfig, adPlatConfig, adInstanceListener);

    }

    private void log(String text){
        String TAG = adPlatConfig.platId+"------Mytarget Inter ";
        AdLogger.LogDByDebug(TAG+text);
    }

    @Override
    public boolean isLoaded() {
        return interstitialAd != null && isLoad;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Destroys and drops the ad and the listener, so the adapter holds no SDK object after
        // clearing.
        if(interstitialAd != null){
            interstitialAd.destroy();
            interstitialAd = null;
        }
        if(interstitialListener != null){
            interstitialListener = null;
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
        // The SDK is initialized on every request that passes the version check, before the ids
        // are validated.
        MyTargetManager.getInstance().initSDK(ctx);
        isLoad = false;
        // For "x,12345" pid is 12345. The first field is not read here, and fewer than two fields
        // fails the request.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 2) {
            return false;
        }
        String pid = adIds[1];

        if (TextUtils.isEmpty(pid)) {
            return false;
        }
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            if(interstitialAd != null){
                interstitialAd.destroy();
                interstitialAd = null;
            }

            // The slot id must parse as an int; a non-numeric pid throws NumberFormatException out
            // of startRequestAd.
            interstitialAd = new InterstitialAd(Integer.parseInt(pid), ctx);
            interstitialAd.setListener(interstitialListener);
            interstitialAd.load();
        } else {
            return false;
        }
        return true;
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
                    // If the ad is not loaded, nothing is shown and only the overlay remains.
                    if(interstitialAd != null && isLoad){
                        interstitialAd.show();
                    }
                }
            });
        }

    }


    InterstitialAd.InterstitialAdListener interstitialListener = new InterstitialAd.InterstitialAdListener() {
        @Override
        public void onLoad(@NonNull InterstitialAd ad) {
            log("onLoad");
            notifyRequestAdSuccess();
            isLoad = true;
        }

        @Override
        public void onNoAd(@NonNull String reason, @NonNull InterstitialAd ad) {
            log("onNoAd:"+reason);
            notifyRequestAdFail("onNoAd:"+reason);
        }

        @Override
        public void onClick(@NonNull InterstitialAd ad) {
            log("onClick");
            notifyClickAd();
        }

        @Override
        public void onDismiss(@NonNull InterstitialAd ad) {
            log("onDismiss");
            customCloseAd();
        }


        @Override
        public void onDisplay(@NonNull InterstitialAd ad) {
            log("onDisplay");
            notifyShowAd();
        }

        @Override
        public void onVideoCompleted(@NonNull InterstitialAd ad) {
            // Video completion is only logged; no reward or completion notice is sent.
            log("onVideoCompleted");
        }

    };
}
