/*
 * Maps an integer ad format code to a controller built with the given Context. Code 0 gives a
 * banner, 1 gives an interstitial and 4 gives a rewarded video. Any other code throws
 * IllegalStateException.
 */
package ads.bidding.controller;

import android.content.Context;

import applovin.bidding.token.AdController;

public abstract class AdControllerFactory {

    public abstract AdController createController(int adFormat, Context context);

    /**
     * Each call returns a new stateless anonymous factory, so any instance behaves the same.
     */
    public static AdControllerFactory create() {
        return new AdControllerFactory() {
            @Override
            public AdController createController(int adFormat, Context context) {
                switch (adFormat) {
                    case 0:
                        return new PangleBannerController(context);

                    case 1:
                        return new PangleInterstitialController(context);

                    case 4:
                        return new PangleRewardedVideoController(context);
                }

                throw new IllegalStateException("Ad Format not matched by Facebook controller");
            }
        };
    }
}
