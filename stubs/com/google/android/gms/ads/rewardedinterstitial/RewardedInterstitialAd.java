// Stand-in for Google Mobile Ads' RewardedInterstitialAd: loads from its ad unit id; rewards when it completes.
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.FullScreenStandIn;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.rewarded.RewardItem;

public class RewardedInterstitialAd {
    private final FullScreenStandIn screen = new FullScreenStandIn();
    private final String adUnitId;

    private RewardedInterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedInterstitialAdLoadCallback callback) {
        FullScreenStandIn.load(adUnitId, () -> callback.onAdLoaded(new RewardedInterstitialAd(adUnitId)), callback::onAdFailedToLoad);
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo();
    }

    /**
     * Ignored, so no paid event fires.
     */
    public void setOnPaidEventListener(OnPaidEventListener listener) {
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        screen.callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        // Grants a fixed reward after the timed play, where Google Mobile Ads takes type and
        // amount from the ad unit.
        screen.show(activity, "Rewarded interstitial " + adUnitId, () -> listener.onUserEarnedReward(new RewardItem("reward", 1)));
    }
}
