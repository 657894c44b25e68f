/*
 * Loads and shows a Chartboost interstitial through the SDK's static calls, always at the fixed
 * location "Default". loadAd caches the bid payload there, and showAd shows an ad only if
 * Chartboost reports one ready. attachBanner and destroy do nothing for this format.
 */
package ads.chartboost.controller;

import android.util.Log;
import android.view.ViewGroup;

import com.chartboost.sdk.Chartboost;
import com.facebook.biddingkit.gen.mCMbn;

import applovin.bidding.token.AdController;
import applovin.bidding.token.AdListener2;

public class ChartboostInterstitialAdController implements AdController {

    private static String logTag = "DAU-Bidding-ChartboostInterstitialAdController";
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
        if (listener != null) listener.onAdRequest();
        Log.d(logTag, " loadAd ");
        // The listener hears onAdRequest before caching starts; this class reports no load result
        // itself.
        Chartboost.cacheInterstitial("Default", bidResponse.getPayload());
    }

    @Override
    public void showAd() {
        Log.d(logTag, " showAd ");

        if (Chartboost.hasInterstitial("Default")) {
            Chartboost.showInterstitial("Default");
        }

    }

}
