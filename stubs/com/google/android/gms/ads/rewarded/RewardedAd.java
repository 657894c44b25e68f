// Stand-in for Google Mobile Ads' RewardedAd: loads from its ad unit id; rewards when it completes.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.FullScreenStandIn;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;

public class RewardedAd {
    private final FullScreenStandIn screen = new FullScreenStandIn();
    private final String adUnitId;
    /**
     * Fixed here, where Google Mobile Ads takes the reward type and amount from the ad unit.
     */
    private final RewardItem reward = new RewardItem("reward", 1);

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        FullScreenStandIn.load(adUnitId, () -> callback.onAdLoaded(new RewardedAd(adUnitId)), callback::onAdFailedToLoad);
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo();
    }

    public RewardItem getRewardItem() {
        return reward;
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
        screen.show(activity, "Rewarded video " + adUnitId, () -> listener.onUserEarnedReward(reward));
    }
}
