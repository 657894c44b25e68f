// Stand-in helper for Audience Network's full-screen ads: one loads for a non-blank placement id
// (and bid payload, when one is given); showing it plays it once through its listener.
package com.facebook.ads;

abstract class FullScreenAd<L extends AdListener> implements Ad {
    private final String placementId;
    private LoadAdConfig<L, ?> config;
    private boolean loaded;
    private boolean destroyed;

    FullScreenAd(String placementId) {
        this.placementId = placementId;
    }

    abstract void play(L listener);

    void load(LoadAdConfig<L, ?> loadConfig) {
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

    /**
     * Replays fixed listener callbacks on the main looper, where the real SDK opens a full-screen
     * ad. Each successful load allows just one show.
     */
    public boolean show() {
        if (!loaded || destroyed) {
            return false;
        }
        loaded = false;
        L l = config.listener;
        AudienceNetworkAds.HANDLER.post(() -> play(l));
        return true;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
