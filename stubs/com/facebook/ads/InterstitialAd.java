// Stand-in for Audience Network's interstitial: loads for a non-blank placement id (and bid
// payload, when one is given); showing it displays and dismisses it.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends FullScreenAd<InterstitialAdListener> {
    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    public InterstitialLoadAdConfig buildLoadAdConfig() {
        return new InterstitialLoadAdConfig();
    }

    public void loadAd(InterstitialLoadAdConfig loadConfig) {
        load(loadConfig);
    }

    @Override
    void play(InterstitialAdListener l) {
        l.onInterstitialDisplayed(this);
        l.onLoggingImpression(this);
        l.onInterstitialDismissed(this);
    }

    public static class InterstitialLoadAdConfig extends LoadAdConfig<InterstitialAdListener, InterstitialLoadAdConfig> {
        public InterstitialLoadAdConfig build() {
            return this;
        }
    }
}
