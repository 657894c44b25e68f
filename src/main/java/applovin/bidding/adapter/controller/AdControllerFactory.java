package applovin.bidding.adapter.controller;

import android.content.Context;

import com.facebook.biddingkit.gen.AppLovinAdFormat;

import applovin.bidding.token.AdController;

/**
 * {@link AdController} factory that decides the proper controller based on the ad format.
 *
 */
public abstract class AdControllerFactory {

    /**
     * Creates an {@link AdControllerFactory} to build controllers for Applovin ad formats.
     */
    public static AdControllerFactory create() {
        return new AdControllerFactory() {
            @Override
            public AdController createController(AppLovinAdFormat adFormat, Context context) {
                // Only rewarded video and interstitial have controllers. Every other format,
                // BANNER and MREC included, ends in the exception below.
                switch (adFormat) {
                    case REWARDED_VIDEO:
                        return new RewardedVideoController(context);
                    case INTERSTITIAL:
                        return new InterstitialController(context);
                }
                throw new IllegalStateException("Ad Format not matched by Applovin controller");
            }
        };
    }

    public abstract AdController createController(AppLovinAdFormat adFormat, Context context);
}
