// Stand-in for the MAX rewarded ad (com.applovin.mediation.ads.MaxRewardedAd).
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.impl.FullscreenMaxAd;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * One object per ad unit and activity. The video starts on display; when it completes the user is rewarded, then
 * the completion is told.
 */
public class MaxRewardedAd extends FullscreenMaxAd {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private MaxRewardedAd(String adUnitId, Activity activity) {
        super(adUnitId, activity, true);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = INSTANCES.get(adUnitId);
        if (ad == null || ad.getActivity() != activity) {
            ad = new MaxRewardedAd(adUnitId, activity);
            INSTANCES.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onStarted(MaxAd shown) {
        if (listener != null) {
            ((MaxRewardedAdListener) listener).onRewardedVideoStarted(shown);
        }
    }

    @Override
    protected void onCompleted(MaxAd shown) {
        if (listener != null) {
            ((MaxRewardedAdListener) listener).onUserRewarded(shown, new MaxReward());
            ((MaxRewardedAdListener) listener).onRewardedVideoCompleted(shown);
        }
    }
}
