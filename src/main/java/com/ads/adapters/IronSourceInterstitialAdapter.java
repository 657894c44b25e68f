/*
 * Loads and shows an ironSource demand-only interstitial for one instance id. startRequestAd
 * parses the app key and instance id, initialises the SDK through IronSourceManager and registers
 * interstitialListener for the load. Readiness is always asked of IronSource directly instead of
 * being kept in a field. The listener maps load results, opening and clicks to base notify calls,
 * and both show failure and close end in customCloseAd.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;

import ads.callback.AdInstanceListener;
import ads.close.AdLogger;
import ads.close.FullScreenViewUtil;
import ads.config.AdPlatConfig;
import ads.config.VideoAdzConfig;

public class IronSourceInterstitialAdapter extends InterstitialAdapter{
    // 广告平台ID/标识
    public final static int ADPLAT_ID = 647;
    /**
     * Set by startRequestAd; isLoaded and startShowAd query the SDK with this id, so before any
     * request they pass null.
     */
    private String mInstanceID;

    public IronSourceInterstitialAdapter(Context ctx, VideoAdzConfig adzConfig, AdPlatConfig adPlatConfig, AdInstanceListener adInstanceListener) {
        super(ctx, adzConfig, adPlatConfig, adInstanceListener);
    }

    private void log(String c){
        String type = "------Ironsource interstitial ";
        AdLogger.LogDByDebug(adPlatConfig.platId+type+c);
    }


    @Override
    public boolean isLoaded() {
        return IronSource.isISDemandOnlyInterstitialReady(mInstanceID);
    }

    @Override
    public void onFinishClearCache() {
        // Nothing to clear here because load state lives in the SDK, keyed by mInstanceID.
        log("onFinishClearCache");
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        if (AdRevenueReporter.getInstance().isUnderAndroid6())
        {
            return false;
        }
        String adAppKey;
        boolean result = false;
        // 广告开始初始化
        String[] adIds = adPlatConfig.adIdVals.split(",");
        // adIdVals holds app key then instance id; for example "k,7" gives app key "k" and
        // instance "7". Fewer than two fields or an empty one leaves result false.
        if (adIds.length >= 2) {
            adAppKey = adIds[0];
            mInstanceID = adIds[1];
            log("广告开始 pid : " + mInstanceID);
            if (!TextUtils.isEmpty(adAppKey) && !TextUtils.isEmpty(mInstanceID)) {
                if(ctx != null && !((Activity)ctx).isFinishing()){
                    result = true;
                    log("广告开始请求");
                    // The SDK is initialised before every load; true is returned once the load is
                    // issued, and success or failure arrives later on interstitialListener.
                    IronSourceManager.getInstance().initSdk((Activity)ctx,adAppKey);
                    IronSourceManager.getInstance().loadInterstitial(mInstanceID, interstitialListener);
                } else {
                    result = false;
                }
            }
        }
        return result;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        // Without a live Activity the call does nothing and no close is reported.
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
                    // The show happens only if the SDK reports the instance ready; any exception
                    // it throws is logged and not rethrown.
                    if(IronSource.isISDemandOnlyInterstitialReady(mInstanceID)){
                        try{
                            IronSource.showISDemandOnlyInterstitial(mInstanceID);
                        }catch (Exception exception){
                            log("show error:"+exception.toString());
                        }
                    }
                }
            });
        }
    }

    IronSourceManager.InterstitialListener interstitialListener = new IronSourceManager.InterstitialListener() {
        @Override
        public void onInterstitialAdReady(String instanceId) {
            log("onInterstitialAdReady:" + instanceId);
            notifyRequestAdSuccess();
        }

        @Override
        public void onInterstitialAdLoadFailed(String instanceId, IronSourceError error) {
            log("onInterstitialAdLoadFailed:" + instanceId + " error:" + error.getErrorMessage());
            notifyRequestAdFail(error.getErrorMessage());
        }

        @Override
        public void onInterstitialAdOpened(String instanceId) {
            log("onInterstitialAdOpened:" + instanceId);
            notifyShowAd();
        }

        @Override
        public void onInterstitialAdShowFailed(String instanceId, IronSourceError error) {
            log("onInterstitialAdShowFailed:" + instanceId + " error:" + error.getErrorMessage());
            // A show failure ends the flow the same way a normal close does.
            customCloseAd();
        }

        @Override
        public void onInterstitialAdClosed(String instanceId) {
            log("onInterstitialAdClosed:" + instanceId);
            customCloseAd();
        }

        @Override
        public void onInterstitialAdClicked(String instanceId) {
            log("onInterstitialAdClicked:" + instanceId);
            notifyClickAd();
        }

        // This adapter reports errors only through the IronSourceError callbacks above, so both
        // AdError callbacks are left empty.
        @Override
        public void onAdFailedToLoad(@NonNull AdError adError) {

        }

        @Override
        public void onAdFailedToShow(@NonNull AdError adError) {

        }
    };
}
