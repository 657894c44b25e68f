/*
 * Loads and shows an interstitial for a won Audience Network bid and relays its callbacks to an
 * AdListener2. loadAd frees any previous ad, creates an InterstitialAd for the bid's placement id
 * and loads it with the bid payload and this listener. showAd shows the ad only after it has
 * loaded. The ad is freed when it is dismissed or when the next load starts, not by destroy().
 */
package bidding.facebook.controller;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import applovin.bidding.token.AdController;
import applovin.bidding.token.AdListener2;

public class FbInterstitialController implements InterstitialAdListener, AdController {

    private static String LOG_TAG = "DAU-Bidding-FBInterstController";
    private Context context;
    @Nullable
    private InterstitialAd interstitialAd;

    private AdListener2 listener;

    public FbInterstitialController(Context context){
        this.context = context;
    }

    /**
     * Does nothing when no ad is held, so both callers run it unconditionally.
     */
    private void destroyAd() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public void setListener(AdListener2 adListener2) {
        this.listener = adListener2;
    }

    /**
     * Interstitials use no container, so the given view group is ignored.
     */
    @Override
    public void attachBanner(ViewGroup adContainer) {

    }

    /**
     * Empty: onInterstitialDismissed or the next loadAd releases the ad instead.
     */
    @Override
    public void destroy(){

    }

    // Interstitial SDK implementation
    public void onAdClicked(Ad ad) {
        Log.d(LOG_TAG, "Interstitial Clicked");
        if( listener!=null )
            listener.onAdClick();
    }

    public void onAdLoaded(Ad ad) {
        // Ad is loaded and ready to be displayed
        Log.d(LOG_TAG, "Ad Loaded");
        if( listener!=null )
            listener.onAdLoaded();
    }

    public void onError(Ad ad, AdError adError) {
        // Ad failed to load
        Log.e(LOG_TAG, "Interstitial failed to load: " + adError.getErrorMessage());
        if( listener!=null )
            listener.onAdLoadFailed();
    }


    /**
     * The ad is freed before the listener is told. A listener that calls showAd at once finds no
     * ad and shows nothing.
     */
    public void onInterstitialDismissed(Ad ad) {
        destroyAd();
        // Interstitial dismissed
        Log.d(LOG_TAG, "Interstitial Dismissed");
        if( listener!=null )
            listener.onAdClosed();
    }

    public void onInterstitialDisplayed(Ad ad) {
        // Interstitial displayed callback
        Log.d(LOG_TAG, "Interstitial Displayed");
        if( listener!=null )
            listener.onAdShow();
    }

    public void onLoggingImpression(Ad ad) {
        // Only logged here; the show event is reported from onInterstitialDisplayed
        Log.d(LOG_TAG, "Interstitial impression logged!");
    }

    @Override
    public void showAd(){

        Log.d(LOG_TAG, " showAd ");
        // Before loading finishes, or after dismissal, this does nothing and reports no event.
        if (interstitialAd != null && interstitialAd.isAdLoaded())
            interstitialAd.show();

    }

    @Override
    public void loadAd(com.facebook.biddingkit.gen.mCMbn bid){
        Log.d(LOG_TAG, " loadAd ");
        if( listener!=null )
            listener.onAdRequest();
        // The previous instance is released first, so each controller holds at most one ad.
        destroyAd();

        // Create an interstitial instance.
        interstitialAd = new InterstitialAd(context, bid.getPlacementId());
        InterstitialAd.InterstitialLoadAdConfig loadAdConfig = interstitialAd.buildLoadAdConfig().withAdListener(this).withBid_2(bid.getPayload()).build_2();

        // Load a new interstitial ad
        interstitialAd.loadAd(loadAdConfig);
    }

}
