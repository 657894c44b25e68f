// Stand-in for the AdColony SDK: configures with an app id and fills a request for any non-blank zone id.
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class AdColony {
    static final Handler HANDLER = new Handler(Looper.getMainLooper());
    static Activity activity;
    static AdColonyRewardListener rewardListener;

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

    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener, AdColonyAdOptions options) {
        HANDLER.post(() -> {
            if (activity == null || zoneId == null || zoneId.trim().isEmpty()) {
                listener.onRequestNotFilled(new AdColonyZone(zoneId));
            } else {
                listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener));
            }
        });
        return true;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
        return true;
    }
}
