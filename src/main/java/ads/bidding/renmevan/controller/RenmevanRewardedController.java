/*
 * Presents a HyBid rewarded ad from a won bid. loadAd pulls the ad out of the bid and tells the
 * listener whether it is ready, and showAd displays it. Both methods cast the context to Activity
 * to reach the UI thread, so another context type throws ClassCastException.
 */
package ads.bidding.renmevan.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import applovin.bidding.token.AdController;
import applovin.bidding.token.AdListener2;
import app.renmevan.bidding.RenmeVanBid;

import net.pubnative.lite.sdk.rewarded.HyBidRewardedAd;

/**
 * Wraps a HyBid rewarded ad taken from a won bid; destroy and attachBanner do nothing for this
 * format.
 */
public class RenmevanRewardedController implements AdController {

    private static String logTag = "DAU-Bidding-RenmevanVideoAdController";
    private Context context;
    private AdListener2 listener;

    private HyBidRewardedAd rewardedAd;



    public RenmevanRewardedController(Context mctx) {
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
                // If the ad was never loaded or is not yet ready, nothing is shown and no callback
                // fires.
                if (rewardedAd != null && rewardedAd.isReady())
                    rewardedAd.show();
            }
        });
    }

    @Override
    public void loadAd(com.facebook.biddingkit.gen.mCMbn bid) {
        Log.d(logTag, " loadAd ");
        // The reset ensures that a mismatched or failed bid cannot leave the previous ad showable.
        rewardedAd = null;
        if(listener != null)
            listener.onAdRequest();
        // The bid must be a RenmeVanBid, or the cast throws ClassCastException.
        Object o = ((RenmeVanBid)bid).getAd();
        if (o instanceof HyBidRewardedAd)
            rewardedAd = (HyBidRewardedAd)o;
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                // Any object that is not a HyBidRewardedAd leaves rewardedAd null and leads to
                // onAdLoadFailed.
                if (rewardedAd != null && rewardedAd.isReady()){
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
