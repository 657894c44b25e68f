/*
 * Drives StartApp interstitials through the InterstitialAdapter request/show cycle. startRequestAd
 * needs adIdVals to be exactly two fields, an app id and an ad tag. It makes sure
 * StartappSdkManager has started the SDK, then builds a new StartAppAd and loads it with that tag.
 * Load results become notifyRequestAdSuccess or notifyRequestAdFail. isLoaded and startShowAd both
 * use the ad built by the latest request, and show events go to the base class's notify calls.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.startapp.sdk.adsbase.model.AdPreferences;

import ads.callback.AdInstanceListener;
import ads.close.AdLogger;
import ads.config.AdPlatConfig;
import ads.config.VideoAdzConfig;

@Keep
public class StartappInterstitialAdapter extends InterstitialAdapter {
    public static final int ADPLAT_ID = 816;
    private static final String TAG = "StartappAdapter";

    /**
     * Replaced on every request; assigned only in startRequestAd.
     */
    private StartAppAd startAppAd;

    public StartappInterstitialAdapter(Context context, VideoAdzConfig adzconfig, AdPlatConfig platConfig, AdInstanceListener listener) {
        super(context, adzconfig, platConfig, listener);
    }

    private void log(String string) {
        String logTag = adPlatConfig.platId + "------StartApp interstitial ";
        AdLogger.LogDByDebug(logTag + string);
    }

    @Override
    public boolean isLoaded() {
        // Readiness comes from the SDK object, not from a local flag.
        return startAppAd.isReady();
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        String[] adIdArray = adPlatConfig.adIdVals.split(",");
        // "id,tag" passes. "id,tag,x" has three fields and "id," splits to one, so both are
        // refused.
        if (adIdArray.length != 2) {
            return false;
        }

        String adId = adIdArray[0];
        String tag = adIdArray[1];
        log("广告开始 pid : " + adId);

        if (TextUtils.isEmpty(adId)) {
            return false;
        }

        if (TextUtils.isEmpty(tag)) {
            return false;
        }

        if (null == ctx || ((Activity) ctx).isFinishing()) {
            return false;
        }

        log("广告开始请求");

        // Only the first successful request initializes the SDK, using its app id and the
        // manager's current test-mode flag.
        StartappSdkManager.getInstance().initIfNecessary(ctx, adId, StartappSdkManager.getInstance().isTestMode());

        startAppAd = new StartAppAd(ctx);
        AdPreferences adPreferences = new AdPreferences();
        adPreferences.setAdTag(tag);
        startAppAd.loadAd(adPreferences, new AdEventListener() {
            @Override
            public void onReceiveAd(@NonNull Ad ad) {
                log("onInterstitialAdReady:");

                notifyRequestAdSuccess();
            }

            @Override
            public void onFailedToReceiveAd(@Nullable Ad ad) {
                // With no ad object, "null" is logged and reported as the message.
                String errorMessage = ad != null ? ad.getErrorMessage() : "null";
                log("onInterstitialAdLoadFailed: " + errorMessage);

                notifyRequestAdFail(errorMessage);
            }
        });

        // True means the load was started; the result arrives through the listener.
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");

        startAppAd.showAd(new AdDisplayListener() {
            @Override
            public void adHidden(Ad ad) {
                log("onInterstitialAdClosed:");

                notifyCloseAd();
            }

            @Override
            public void adDisplayed(Ad ad) {
                log("onInterstitialAdOpened:");

                notifyShowAd();
            }

            @Override
            public void adClicked(Ad ad) {
                log("onInterstitialAdClicked:");

                notifyClickAd();
            }

            @Override
            public void adNotDisplayed(Ad ad) {
                // A failure to display is logged and reported to the base adapter as a close.
                String errorMessage = ad != null ? ad.getErrorMessage() : "null";
                log("adNotDisplayed: " + errorMessage);

                notifyCloseAd();
            }
        });
    }
}
