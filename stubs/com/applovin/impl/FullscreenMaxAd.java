// Stand-in internals of the AppLovin MAX SDK: what its interstitial and rewarded ads share.
package com.applovin.impl;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

/**
 * Loads one ad for its unit and shows it once on an AdScreen; the revenue is paid on display.
 */
public abstract class FullscreenMaxAd {
    private final String adUnitId;
    private final Activity activity;
    private final boolean video;
    protected MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;

    protected FullscreenMaxAd(String adUnitId, Activity activity, boolean video) {
        this.adUnitId = adUnitId;
        this.activity = activity;
        this.video = video;
    }

    protected Activity getActivity() {
        return activity;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void loadAd() {
        // Any non-blank unit id fills here, unlike the SDK, which can return no fill.
        MaxFill.load(adUnitId, new MaxFill.Result() {
            @Override
            public void loaded(MaxAd loaded) {
                ad = loaded;
                if (listener != null) {
                    listener.onAdLoaded(loaded);
                }
            }

            @Override
            public void failed(MaxError error) {
                if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, error);
                }
            }
        });
    }

    public boolean isReady() {
        return ad != null;
    }

    public void showAd() {
        if (ad == null) {
            if (listener != null) {
                listener.onAdDisplayFailed(new MaxAd(adUnitId), new MaxError(-23, "Ad not ready"));
            }
            return;
        }
        final MaxAd shown = ad;
        ad = null;
        new AdScreen(activity, video ? "Video ad" : "Ad", video, new AdScreen.Events() {
            @Override
            public void clicked() {
                if (listener != null) {
                    listener.onAdClicked(shown);
                }
            }

            @Override
            public void completed() {
                onCompleted(shown);
            }

            @Override
            public void closed(boolean completed, double percentViewed) {
                if (listener != null) {
                    listener.onAdHidden(shown);
                }
            }
        }).show();
        if (listener != null) {
            listener.onAdDisplayed(shown);
        }
        if (revenueListener != null) {
            // Revenue is paid once at display with the unit id's quoted value; the SDK pays what
            // the serving network reports.
            revenueListener.onAdRevenuePaid(shown);
        }
        onStarted(shown);
    }

    protected void onStarted(MaxAd shown) {
    }

    protected void onCompleted(MaxAd shown) {
    }
}
