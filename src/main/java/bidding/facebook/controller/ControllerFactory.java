/*
 * Maps a Facebook bid format to the controller that loads and shows that kind of ad: create()
 * returns an anonymous factory whose createController builds a banner, interstitial or
 * rewarded-video controller with the given context.
 */
package bidding.facebook.controller;

import android.content.Context;

import com.facebook.biddingkit.gen.FacebookAdBidFormat;

import applovin.bidding.token.AdController;

public abstract class ControllerFactory {

    public static ControllerFactory create() {
        return new ControllerFactory() {
            @Override
            public AdController createController(FacebookAdBidFormat adType, Context context) {
                switch (adType) {
                    case BANNER_HEIGHT_50:
                        return new FbBannerController(context);
                    case INTERSTITIAL:
                        return new FbInterstitialController(context);
                    case REWARDED_VIDEO:
                        return new FbRewardedVideoController(context);
                    default:
                        // Formats other than these three throw, so callers never get a null
                        // controller.
                        throw new IllegalStateException("Ad Format not matched by Facebook controller");
                }
            }
        };
    }

    public abstract AdController createController(FacebookAdBidFormat adType, Context context);

}
