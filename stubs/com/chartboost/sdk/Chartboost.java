// Stand-in for the Chartboost SDK: starts with an app id and signature, caches an ad for any
// non-blank location (and bid payload) and shows it through the delegate.
package com.chartboost.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.chartboost.sdk.Privacy.model.GDPR;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static ChartboostDelegate delegate = new ChartboostDelegate() {
    };
    private static boolean started;
    private static final Set<String> interstitials = new HashSet<>();
    private static final Set<String> rewardedVideos = new HashSet<>();

    static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void startWithAppId(Context context, String appId, String appSignature) {
        if (isBlank(appId) || isBlank(appSignature)) {
            return;
        }
        started = true;
        HANDLER.post(() -> delegate.didInitialize());
    }

    public static void setLoggingLevel(CBLogging.Level level) {
    }

    /**
     * Consent is dropped in this stub, whereas Chartboost records it.
     */
    public static void addDataUseConsent(Context context, GDPR gdpr) {
    }

    public static boolean hasInterstitial(String location) {
        return interstitials.contains(location);
    }

    public static void cacheInterstitial(String location) {
        cacheInterstitial(location, location);
    }

    public static void cacheInterstitial(String location, String bidPayload) {
        HANDLER.post(() -> {
            if (!started || isBlank(location) || isBlank(bidPayload)) {
                delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
            } else {
                interstitials.add(location);
                delegate.didCacheInterstitial(location);
            }
        });
    }

    public static void showInterstitial(String location) {
        if (!interstitials.remove(location)) {
            return;
        }
        // Unlike Chartboost, nothing appears on screen here: display, complete and dismiss come
        // back to back.
        HANDLER.post(() -> {
            delegate.didDisplayInterstitial(location);
            delegate.didCompleteInterstitial(location);
            delegate.didDismissInterstitial(location);
        });
    }

    public static boolean hasRewardedVideo(String location) {
        return rewardedVideos.contains(location);
    }

    public static void cacheRewardedVideo(String location) {
        cacheRewardedVideo(location, location);
    }

    public static void cacheRewardedVideo(String location, String bidPayload) {
        HANDLER.post(() -> {
            if (!started || isBlank(location) || isBlank(bidPayload)) {
                delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND);
            } else {
                rewardedVideos.add(location);
                delegate.didCacheRewardedVideo(location);
            }
        });
    }

    public static void showRewardedVideo(String location) {
        if (!rewardedVideos.remove(location)) {
            return;
        }
        HANDLER.post(() -> {
            delegate.didDisplayRewardedVideo(location);
            // The reward amount is fixed at 1 here, not taken from the location's settings on
            // Chartboost's side.
            delegate.didCompleteRewardedVideo(location, 1);
            delegate.didDismissRewardedVideo(location);
        });
    }
}
