/*
 * Maps an integer ad type to a new Mintegral controller for the given context: 0 gives a banner, 1
 * an interstitial and 4 a rewarded video, and any other value throws IllegalStateException.
 */
package bidding.mintegral.controller;

import android.content.Context;

import applovin.bidding.token.AdController;

public abstract class AdControllerFactory {

    /**
     * Returns a new anonymous factory on every call; it holds no state, so any instance gives the
     * same results.
     */
    public static AdControllerFactory getInstance() {
        return new AdControllerFactory() {
            @Override
            public AdController createController(int adType, Context context) {
                switch (adType) {
                    case 0:
                        return new MintegralBannerController(context);
                    case 1:
                        return new MintegralInterstitialController(context);
                    case 4:
                        return new MintegralRewardedVideoController(context);
                    default:
                        throw new IllegalStateException("Ad Format not matched by Facebook controller");
                }
            }
        };
    }

    public abstract AdController createController(int adType, Context context);
}
