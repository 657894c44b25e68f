/*
 * Loads one AppLovin interstitial for a bid token and shows it, passing load, display, close and
 * click events to an optional AdListener2. loadAd clears any earlier ad and asks the SDK for a new
 * one, with this object as the load listener. adReceived stores the result in pendingAd, and
 * showAd plays it once and then clears it. Every callback checks the listener for null, so events
 * that happen before setListener are dropped.
 */
package applovin.bidding.adapter.controller;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;

import applovin.bidding.token.AdController;
import applovin.bidding.token.AdListener2;

/**
 * Loads AppLovin interstitial ads for a bid token and shows the loaded ad.
 */
public class InterstitialController implements AppLovinAdLoadListener, AdController {

    private Context context;

    private AdListener2 listener;

    /**
     * Holds at most one loaded ad between adReceived and showAd; null means nothing is ready to
     * show.
     */
    @Nullable
    AppLovinAd pendingAd;

    private static String TAG = "DAU-Bidding-ApplInterstController";

    static String getTag() {
        return TAG;
    }

    public InterstitialController(Context context) {
        this.context = context;
    }

    @Override
    public void attachBanner(ViewGroup viewGroup) {
    }

    /**
     * Loads the interstitial ad passing the token
     */
    @Override
    public void loadAd(com.facebook.biddingkit.gen.mCMbn bidToken) {
        Log.d(TAG, " loadAd ");
        if (listener != null) {
            listener.onAdRequest();
        }

        // Discards an earlier ad that was never shown, so showAd can only play an ad loaded after
        // this request.
        if (pendingAd != null) {
            pendingAd = null;
        }

        // Receive new ad
        AppLovinSdk.getInstance(context).getAdService().loadNextAdForAdToken(bidToken.getPayload(), this);
    }

    /**
     * Show the loaded interstitial ad
     */
    @Override
    public void showAd() {
        Log.d(TAG, " showAd ");

        // Without a loaded ad, for example before loading finishes or on a second call, showAd
        // does nothing and fires no listener event.
        if (pendingAd != null) {
            // Fetch an Interstitial instance
            AppLovinSdk sdk = AppLovinSdk.getInstance(context);
            // A new dialog is created for each show, so the listeners set here apply only to this
            // ad.
            AppLovinInterstitialAdDialog interstitialAd = AppLovinInterstitialAd.create(sdk, context);
            interstitialAd.setAdClickListener(new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd appLovinAd) {
                    Log.d(getTag(), " adClicked ");
                    if (listener != null) {
                        listener.onAdClick();
                    }
                }
            });
            interstitialAd.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                    Log.d(getTag(), " adDisplayed ");
                    if (listener != null) {
                        listener.onAdShow();
                    }
                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    Log.d(getTag(), " adHidden ");
                    if (listener != null) {
                        listener.onAdClosed();
                    }
                }
            });
            //Show it
            interstitialAd.showAndRender(pendingAd);
            // Cleared right after showing so the same ad is never rendered twice.
            pendingAd = null;
        }
    }

    /**
     * AppLovin ad loaded
     */
    @Override
    public void adReceived(AppLovinAd ad) {
        Log.d(TAG, " adReceived ");
        pendingAd = ad;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    /**
     * AppLovin ad failed to load
     */
    @Override
    public void failedToReceiveAd(int errorCode) {
        // The SDK error code is only logged, and the listener gets no detail about the failure.
        Log.d(TAG, " failed to load: " + errorCode);
        if (listener != null) {
            listener.onAdLoadFailed();
        }
    }

    @Override
    public void setListener(AdListener2 ccAdListener) {
        this.listener = ccAdListener;
    }

    @Override
    public void destroy() {

    }
}
