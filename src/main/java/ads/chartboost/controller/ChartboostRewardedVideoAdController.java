/*
 * Loads and shows a Chartboost rewarded video through the SDK's static calls, always at the fixed
 * location "Game Over". loadAd notifies the listener and caches the bid payload there. showAd
 * shows a video only when hasRewardedVideo reports one ready, so calling it before caching
 * finishes does nothing.
 */
package ads.chartboost.controller;

import android.util.Log;
import android.view.ViewGroup;

import com.chartboost.sdk.Chartboost;
import com.facebook.biddingkit.gen.mCMbn;

import applovin.bidding.token.AdController;
import applovin.bidding.token.AdListener2;

public class ChartboostRewardedVideoAdController implements AdController {

    private static String logTag = "DAU-Bidding-ChartboostRewardedVideoAdController";

    private AdListener2 listener;

    @Override
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void attachBanner(ViewGroup rootView) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void loadAd(mCMbn bidResponse) {
        Log.d(logTag, " loadAd ");

        if (listener != null) listener.onAdRequest();

        Chartboost.cacheRewardedVideo("Game Over", bidResponse.getPayload());
    }

    @Override
    public void showAd() {
        Log.d(logTag, " showAd ");

        // When nothing is cached, showAd returns without showing anything and no callback tells
        // the listener.
        if (Chartboost.hasRewardedVideo("Game Over")) {
            Chartboost.showRewardedVideo("Game Over");
        }

    }

}
