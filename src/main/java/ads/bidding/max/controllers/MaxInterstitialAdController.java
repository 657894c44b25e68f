/*
 * Wraps one MaxInterstitialAd taken from a bid response. loadAd stores the ad and reports it
 * loaded only when the SDK says it is ready, and showAd plays it if it is still ready. Both post
 * their work through the context, which must be an Activity. attachBanner and destroy do nothing
 * for this format.
 */
package ads.bidding.max.controllers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxInterstitialAd;

import applovin.bidding.token.AdController;
import applovin.bidding.token.AdListener2;
import app.ads.bidding.max.BidResponse;

public class MaxInterstitialAdController implements AdController {

    private MaxInterstitialAd interstitialAd;
    private static String logTag = "DAU-Bidding-MaxInterstitialAdController";

    private Context context;
    private AdListener2 listener;

    public MaxInterstitialAdController(Context context) {
        this.context = context;
    }

    @Override
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void attachBanner(ViewGroup container) {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void showAd() {
        Log.d(logTag, " showAdView ");
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A missing ad, or one that is not ready, is skipped and the listener gets no
                // callback.
                if (interstitialAd != null && interstitialAd.isReady()) {
                    interstitialAd.showAd();
                }
            }
        });
    }

    @Override
    public void loadAd(com.facebook.biddingkit.gen.mCMbn ad) {
        Log.d(logTag, " loadAd ");
        // Cleared first, so a response holding another ad type reports a failure instead of
        // keeping the old ad.
        interstitialAd = null;
        if (listener != null) {
            listener.onAdRequest();
        }
        BidResponse response = (BidResponse) ad;
        Object adObj = response.getAd();
        if (adObj instanceof MaxInterstitialAd) {
            interstitialAd = (MaxInterstitialAd) adObj;
        }

        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked on the UI thread, so an ad that is present but not yet
                // ready counts as a failed load.
                if (interstitialAd != null && interstitialAd.isReady()) {
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                } else {
                    if (listener != null) {
                        listener.onAdLoadFailed();
                    }
                }
            }
        });
    }
}
