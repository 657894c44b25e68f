/*
 * Returns a new Tapjoy controller for the given TapjoyAdFormat. REWARDED_VIDEO and INTERSTITIAL
 * each get their own controller, and every other format throws IllegalStateException. The context
 * argument is not passed on, because these controllers take none.
 */
package ads.bidding.tapjoy.controller;

import android.content.Context;

import com.facebook.biddingkit.gen.TapjoyAdFormat;

import applovin.bidding.token.AdController;

public abstract class TapjoyControllerFactory {

    public abstract AdController createController(TapjoyAdFormat format, Context context);

    /**
     * Each call returns a new factory that keeps no state.
     */
    public static TapjoyControllerFactory create() {
        return new TapjoyControllerFactory() {
            @Override
            public AdController createController(TapjoyAdFormat format, Context context) {
                switch (format) {
                    case REWARDED_VIDEO:
                        return new TapjoyRewardedVideoController();
                    case INTERSTITIAL:
                        return new TapjoyInterstitialController();
                    default:
                        throw new IllegalStateException("Ad Format not matched by Tapjoy controller");
                }
            }
        };
    }
}
