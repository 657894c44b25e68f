// Stand-in for Audience Network's interstitial: loads for a non-blank placement id (and bid
// payload, when one is given); showing it displays and dismisses it.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialLoadAdConfig config;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public InterstitialLoadAdConfig buildLoadAdConfig() {
        return new InterstitialLoadAdConfig();
    }

    public void loadAd(InterstitialLoadAdConfig loadConfig) {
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
        InterstitialAdListener l = config.listener;
        AudienceNetworkAds.HANDLER.post(() -> {
            l.onInterstitialDisplayed(this);
            l.onLoggingImpression(this);
            l.onInterstitialDismissed(this);
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }

    public class InterstitialLoadAdConfig {
        InterstitialAdListener listener;
        String bid;
        boolean withBid;

        public InterstitialLoadAdConfig withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialLoadAdConfig withBid_2(String bid) {
            this.bid = bid;
            withBid = true;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return this;
        }

        public InterstitialLoadAdConfig build_2() {
            return this;
        }
    }
}
