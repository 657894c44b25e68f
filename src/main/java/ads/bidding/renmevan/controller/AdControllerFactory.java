/*
 * Maps a numeric ad type to a HyBid display controller: types 0 and 3 get a banner controller, 1
 * an interstitial and 4 a rewarded one. Each call builds a new controller bound to the given
 * context. Any other type, such as 2, throws, so initAdapter fails for unsupported formats.
 */
package ads.bidding.renmevan.controller;

import android.content.Context;

import applovin.bidding.token.AdController;

public abstract class AdControllerFactory {

    public abstract AdController createController(int adType, Context context);

    public static AdControllerFactory create() {
        return new AdControllerFactory() {
            @Override
            public AdController createController(int adType, Context context) {
                // ad types 0 and 3 are both shown with the banner view
                switch (adType) {
                    case 0:
                        return new RenmevanBannerController(context);
                    case 1:
                        return new RenmevanInterstitialController(context);
                    case 4:
                        return new RenmevanRewardedController(context);
                    case 3:
                        return new RenmevanBannerController(context);
                    default:
                        throw new IllegalStateException("Ad Format not matched by Facebook controller");
                }
            }
        };
    }
}
