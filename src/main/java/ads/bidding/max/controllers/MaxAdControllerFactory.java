/*
 * Maps a numeric ad format to a new MAX ad controller built with the given context: 4 gives
 * rewarded video, 1 gives interstitial and 0 gives banner. Any other value throws
 * IllegalStateException.
 */
package ads.bidding.max.controllers;

import android.content.Context;

import applovin.bidding.token.AdController;

public abstract class MaxAdControllerFactory {

    public abstract AdController createController(int format, Context context);

    /**
     * Each call returns a new factory that keeps no state.
     */
    public static MaxAdControllerFactory create() {
        return new MaxAdControllerFactory() {
            @Override
            public AdController createController(int format, Context context) {
                switch (format) {
                    case 4: // rewarded video
                        return new MaxRewardedVideoAdController(context);
                    case 1: // interstitial
                        return new MaxInterstitialAdController(context);
                    case 0: // banner
                        return new MaxBannerAdController(context);
                }
                throw new IllegalStateException("Ad Format not matched by Facebook controller");
            }
        };
    }
}
