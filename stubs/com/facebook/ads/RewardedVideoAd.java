// Stand-in for Audience Network's rewarded video: loads for a non-blank placement id (and bid
// payload, when one is given); showing it plays to completion and closes.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd implements Ad {
    private final String placementId;
    private RewardedVideoLoadAdConfig config;
    private boolean loaded;
    private boolean destroyed;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public RewardedVideoLoadAdConfig buildLoadAdConfig() {
        return new RewardedVideoLoadAdConfig();
    }

    public void loadAd(RewardedVideoLoadAdConfig loadConfig) {
        config = loadConfig;
        loaded = false;
        AudienceNetworkAds.HANDLER.post(() -> {
            if (destroyed || loadConfig.listener == null) {
                return;
            }
            if (AudienceNetworkAds.isBlank(placementId) || loadConfig.withBid && AudienceNetworkAds.isBlank(loadConfig.bid)) {
                loadConfig.listener.onError(this, new AdError("No fill for placement '" + placementId + "'"));
            } else {
                loaded = true;
                loadConfig.listener.onAdLoaded(this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return destroyed;
    }

    public boolean show() {
        if (!loaded || destroyed) {
            return false;
        }
        loaded = false;
        RewardedVideoAdListener l = config.listener;
        AudienceNetworkAds.HANDLER.post(() -> {
            l.onLoggingImpression(this);
            l.onRewardedVideoCompleted();
            l.onRewardedVideoClosed();
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }

    public class RewardedVideoLoadAdConfig {
        RewardedVideoAdListener listener;
        String bid;
        boolean withBid;

        public RewardedVideoLoadAdConfig withAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
            return this;
        }

        public RewardedVideoLoadAdConfig withBid_2(String bid) {
            this.bid = bid;
            withBid = true;
            return this;
        }

        public RewardedVideoLoadAdConfig build_2() {
            return this;
        }
    }
}
