/*
 * Presents a HyBid interstitial from a won bid. loadAd extracts the ad and reports onAdLoaded only
 * when it is ready, and showAd shows it on the UI thread. attachBanner and destroy do nothing for
 * this format, and the context must be an Activity for the UI-thread calls.
 */
package ads.bidding.renmevan.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import applovin.bidding.token.AdController;
import applovin.bidding.token.AdListener2;
import app.renmevan.bidding.RenmeVanBid;

import net.pubnative.lite.sdk.interstitial.HyBidInterstitialAd;

public class RenmevanInterstitialController implements AdController {
    private static String logTag = "DAU-Bidding-RenmevanInterstitialAdController";
    private Context context;
    private AdListener2 listener;
    private HyBidInterstitialAd interstitialAd;


    public RenmevanInterstitialController(Context mctx) {
        this.context = mctx;
    }

    @Override
    public void setListener(AdListener2 lis) {
        this.listener = lis;
    }

    @Override
    public void attachBanner(ViewGroup parent) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void showAd() {
        Log.d(logTag, " showAd ");
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                // Readiness is checked again at show time; an ad that is not ready is silently
                // skipped, with no listener callback.
                if (interstitialAd != null && interstitialAd.isReady())
                    interstitialAd.show();
            }
        });
    }

    @Override
    public void loadAd(com.facebook.biddingkit.gen.mCMbn bid) {
        Log.d(logTag, " loadAd ");
        // The reset ensures that a failed or mismatched bid cannot leave the previous ad showable.
        interstitialAd = null;
        if(listener != null)
            listener.onAdRequest();
        // The bid must be a RenmeVanBid, or the cast throws ClassCastException.
        Object o = ((RenmeVanBid)bid).getAd();
        if (o instanceof HyBidInterstitialAd)
            interstitialAd = (HyBidInterstitialAd)o;
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                // The check runs on the UI thread. An ad of another type gives null here, and a
                // null or not-ready ad both yield onAdLoadFailed.
                if (interstitialAd != null && interstitialAd.isReady()){
                    if(listener != null)
                        listener.onAdLoaded();
                }else{
                    if(listener != null)
                        listener.onAdLoadFailed();
                }
            }
        });
    }
}
