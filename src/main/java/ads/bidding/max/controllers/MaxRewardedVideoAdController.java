/*
 * Wraps one MaxRewardedAd taken from a bid response. loadAd keeps the ad and reports success only
 * if the SDK says it is ready, and showAd plays it under the same readiness check. All of this
 * work is posted through the context, so the context must be an Activity. attachBanner and destroy
 * are empty for this format.
 */
package ads.bidding.max.controllers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxRewardedAd;

import applovin.bidding.token.AdController;
import applovin.bidding.token.AdListener2;
import app.ads.bidding.max.BidResponse;

public class MaxRewardedVideoAdController implements AdController {

    private MaxRewardedAd rewardedAd;
    private static String logTag = "DAU-Bidding-MaxRewardedVideoAdController";

    private Context context;
    private AdListener2 listener;

    public MaxRewardedVideoAdController(Context context) {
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
                // If the ad is absent or not ready, the call does nothing and the listener is not
                // told.
                if (rewardedAd != null && rewardedAd.isReady()) {
                    rewardedAd.showAd();
                }
            }
        });
    }

    @Override
    public void loadAd(com.facebook.biddingkit.gen.mCMbn ad) {
        Log.d(logTag, " loadAd ");
        // Reset first, so a bid whose ad is not a MaxRewardedAd ends in onAdLoadFailed and never
        // in the previous ad.
        rewardedAd = null;
        if (listener != null) {
            listener.onAdRequest();
        }
        BidResponse response = (BidResponse) ad;
        Object adObj = response.getAd();
        if (adObj instanceof MaxRewardedAd) {
            rewardedAd = (MaxRewardedAd) adObj;
        }

        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An ad that is held but not yet ready is reported as a failed load.
                if (rewardedAd != null && rewardedAd.isReady()) {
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
