/*
 * Maps an integer ad format code to a new InMobi controller: codes 0, 3 and 10 give a banner
 * controller, 1 and 11 give an interstitial controller, and 4 gives a video controller.
 */
package app.ads.bidding.inmobi;

import android.content.Context;

import applovin.bidding.token.AdController;

public abstract class AdControllerFactory {

    public abstract AdController createController(int format, Context context);

    public static AdControllerFactory create() {
        return new AdControllerFactory() {
            @Override
            public AdController createController(int format, Context context) {
                AdController occurController = null;
                if (format == 0 || format == 3 || format == 10) {
                    occurController = new InmobiBannerAdController(context);
                } else if (format == 1 || format == 11) {
                    occurController = new InmobiInterstitialAdController(context);
                } else if (format == 4) {
                    occurController = new InmobiVideoAdController(context);
                }

                // Any other code, including a negative one, returns null, so callers must check
                // the result.
                return occurController;
            }
        };
    }
}
