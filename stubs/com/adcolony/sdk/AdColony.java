// Stand-in for the AdColony SDK: configures with an app id and fills a request for any non-blank zone id;
// an ad whose fill set the reward listener is a rewarded one.
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class AdColony {
    static final Handler HANDLER = new Handler(Looper.getMainLooper());
    static Activity activity;
    static AdColonyRewardListener rewardListener;
    /** The ad being handed to its listener; a reward listener set meanwhile makes it a rewarded ad. */
    private static AdColonyInterstitial filling;

    public static boolean configure(Activity activity, AdColonyAppOptions options, String appId, String zoneId) {
        if (activity == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(zoneId)) {
            return false;
        }
        AdColony.activity = activity;
        return true;
    }

    public static boolean requestAdView(String zoneId, AdColonyAdViewListener listener, AdColonyAdSize size, AdColonyAdOptions options) {
        HANDLER.post(() -> {
            if (activity == null || zoneId == null || zoneId.trim().isEmpty()) {
                listener.onRequestNotFilled(new AdColonyZone(zoneId));
            } else {
                listener.onRequestFilled(new AdColonyAdView(activity, zoneId, listener));
            }
        });
        return true;
    }

    /**
     * Fills any non-blank zone without a network request; the AdColony SDK fetches ads from its
     * servers.
     */
    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener, AdColonyAdOptions options) {
        HANDLER.post(() -> {
            if (activity == null || zoneId == null || zoneId.trim().isEmpty()) {
                listener.onRequestNotFilled(new AdColonyZone(zoneId));
            } else {
                filling = new AdColonyInterstitial(zoneId, listener);
                listener.onRequestFilled(filling);
                filling = null;
            }
        });
        return true;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
        if (filling != null) {
            filling.rewarded = true;
        }
        return true;
    }
}
