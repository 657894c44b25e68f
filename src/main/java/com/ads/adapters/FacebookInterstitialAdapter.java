/*
 * Adapts Facebook interstitials to the shared interstitial adapter flow and rotates across several
 * placement ids taken from one config field. Each request picks a placement: a random one the
 * first time, then the next one in the list. It waits for the Facebook manager's init callback,
 * replaces any earlier ad object and loads a new one with the shared listener. The listener turns
 * load, error, display, click and dismiss events into the base adapter's notifications.
 * startShowAd adds a touch-to-close overlay before showing a loaded, valid ad.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import ads.callback.AdInstanceListener;
import ads.close.AdLogger;
import ads.close.FullScreenViewUtil;
import ads.config.AdPlatConfig;
import ads.config.VideoAdzConfig;

import java.util.Random;

public class FacebookInterstitialAdapter extends InterstitialAdapter {
    public static final int ADPLAT_ID = 664;


    private InterstitialAd interstitialAd;
    private String mPid;
    private String[] mInterIds;

    public FacebookInterstitialAdapter(Context context, VideoAdzConfig adzConfig, AdPlatConfig adPlatConfig,
                                      AdInstanceListener adInstanceListener) {
        super(context, adzConfig, adPlatConfig, adInstanceListener);
        log("FacebookInterstitialAdapter adPlatConfig.adIdVals : "+adPlatConfig.adIdVals);
        // Placement ids come from the first comma field split on "/": "p1/p2/p3,x" gives {p1, p2,
        // p3}.
        mInterIds = adPlatConfig.adIdVals.split(",")[0].split("/");
    }

    private void log(String text){
        String TAG = adPlatConfig.platId+"------Facebook Interstitial ";
        AdLogger.LogDByDebug(TAG+text);
    }

    @Override
    public boolean isLoaded() {
        log("interstitialAd.isAdInvalidated  "+interstitialAd.isAdInvalidated());
        return interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated();
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if(interstitialAd != null){
            interstitialAd.destroy();
        }


    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        if (AdRevenueReporter.getInstance().isUnderAndroid6()) {
            return false;
        }
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 1) {
            return false;
        }
        // With ids {a, b, c}, a previous mPid of a becomes b and c wraps round to a. An mPid that
        // is not in the list is kept unchanged.
        if(!TextUtils.isEmpty(mPid)){
            // Rotate to the next placement id, wrapping around at the end
            for(int i =0; i <mInterIds.length; i++){
                if(TextUtils.equals(mPid,mInterIds[i])){
                    if(i == mInterIds.length -1){
                        mPid = mInterIds[0];
                    }else{
                        mPid = mInterIds[i+1];
                    }
                    break;
                }
            }
        }else {
            Random random = new Random();

            // The index is uniform in 0 to length-1, so with three ids the first request may use
            // any of them.
            int d = random.nextInt(mInterIds.length);
            log("startRequestAd d : "+d);
            mPid = mInterIds[d];
        }
        log("startRequestAd mPid : "+mPid);

        if (TextUtils.isEmpty(mPid)) {
            return false;
        }
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            // Loading waits for the manager's init callback. If init fails, this adapter neither
            // loads nor reports a failure, and true has already been returned.
            FacebookInterstitialManager.getInstance(ctx).setInitBack(new FacebookInterstitialManager.InitCallback() {
                @Override
                public void callBack(boolean isSuccess) {
                    if(!isSuccess){
                        return;
                    }
                    log("startRequestAd callBack  loadAd ");
                    // Only one ad object lives at a time: the earlier one is destroyed before the
                    // new placement replaces it.
                    if (interstitialAd != null) {
                        interstitialAd.destroy();
                    }
                    interstitialAd = new InterstitialAd(ctx, mPid);
                    InterstitialAd.InterstitialLoadAdConfig loadAdConfig = interstitialAd.buildLoadAdConfig()
                            .withAdListener(interstitialAdListener).build();
                    interstitialAd.loadAd(loadAdConfig);

                }
            });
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
                    // This is the same loaded-and-not-invalidated check as isLoaded, so an expired
                    // ad is skipped and only the overlay is added.
                    if (interstitialAd != null && interstitialAd.isAdLoaded() && ! interstitialAd.isAdInvalidated()) {
                        interstitialAd.show();

                    }

                }
            });
        }

    }

    private InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
            // Interstitial ad displayed callback
            log("onInterstitialDisplayed");
            notifyShowAd();
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            // Interstitial dismissed callback
            log("onInterstitialDismissed");
            // Dismissal goes through customCloseAd, the same path the overlay's touch callback
            // uses.
            customCloseAd();
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // Ad error callback
            log("onError:" + adError.getErrorMessage());
            // Every error the SDK reports here becomes a request failure carrying the SDK's
            // message.
            notifyRequestAdFail(adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // Interstitial ad is loaded and ready to be displayed
            log("onAdLoaded");
            notifyRequestAdSuccess();

        }

        @Override
        public void onAdClicked(Ad ad) {
            // Ad clicked callback
            log("onAdClicked");
            notifyClickAd();

        }

        @Override
        public void onLoggingImpression(Ad ad) {
            // Ad impression logged callback
            log("onLoggingImpression");
        }
    };
}
