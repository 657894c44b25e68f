/*
 * Maps a Chartboost ad format to the controller that loads and shows ads of that format, through
 * an anonymous subclass returned by getInstance. Each getInstance call builds a new factory
 * object, and each createController call builds a new controller.
 */
package ads.chartboost.controller;

import android.content.Context;

import com.facebook.biddingkit.gen.ChartboostAdFormat;

import applovin.bidding.token.AdController;

public abstract class ChartboostAdControllerFactory {

    public static ChartboostAdControllerFactory getInstance() {
        return new ChartboostAdControllerFactory() {
            @Override
            public AdController createController(ChartboostAdFormat adFormat, Context context) {
                // Only the banner controller receives the context, because the interstitial and
                // rewarded video controllers use static Chartboost calls. Any other format fails
                // at once with IllegalStateException rather than returning null.
                switch (adFormat) {
                    case BANNER:
                        return new ChartboostBannerAdController(context);
                    case INTERSTITIAL:
                        return new ChartboostInterstitialAdController();
                    case REWARDED_VIDEO:
                        return new ChartboostRewardedVideoAdController();
                    default:
                        throw new IllegalStateException("Ad Format not matched by Chartboost controller");
                }
            }
        };
    }

    public abstract AdController createController(ChartboostAdFormat adFormat, Context context);

}
