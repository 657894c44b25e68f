/*
 * Loads and shows a rewarded video for a won Audience Network bid and relays its callbacks to an
 * AdListener2, including a completion event once the video has been watched. loadAd creates a
 * RewardedVideoAd for the bid's placement id and loads it with the bid payload and this listener.
 * showAd plays the video only once it has loaded. The ad is freed on close or when the next load
 * starts; destroy() does nothing.
 */
package bidding.facebook.controller;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import applovin.bidding.token.AdController;
import applovin.bidding.token.AdListener2;

public class FbRewardedVideoController implements RewardedVideoAdListener, AdController {

    private static String LOG_TAG = "DAU-Bidding-FBRVideoController";
    private Context context;
    @Nullable
    private RewardedVideoAd rewardedVideoAd;

    private AdListener2 listener;

    public FbRewardedVideoController(Context context){
        this.context = context;
    }

    private void destroyAd() {
        if (rewardedVideoAd != null){
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
    }

    @Override
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    /**
     * Rewarded video uses no container, so the argument is ignored.
     */
    @Override
    public void attachBanner(ViewGroup adContainer) {

    }

    /**
     * Empty: onRewardedVideoClosed and the next loadAd release the ad.
     */
    @Override
    public void destroy(){

    }

    // Rewarded Video SDK implementation
    public void onAdClicked(Ad ad) {
        Log.d(LOG_TAG, "Rewarded Video Clicked");
        if( listener!=null )
            listener.onAdClick();
    }

    public void onAdLoaded(Ad ad) {
        // Rewarded video ad is loaded
        Log.d(LOG_TAG, "Ad Loaded");
        if( listener!=null )
            listener.onAdLoaded();
    }

    public void onError(Ad ad, AdError adError) {
        Log.e(LOG_TAG, "Rewarded Video failed to load: " + adError.getErrorMessage());
        if( listener!=null )
            listener.onAdLoadFailed();
    }

    /**
     * Here the listener's show event is tied to the logged impression.
     */
    public void onLoggingImpression(Ad ad) {
        Log.d(LOG_TAG, "Rewarded Video impression logged!");
        if( listener!=null )
            listener.onAdShow();
    }

    /**
     * The ad is freed before onAdClosed, so a showAd call made inside that callback plays nothing
     * until a new load.
     */
    public void onRewardedVideoClosed() {
        destroyAd();
        // Rewarded Video view is closed
        Log.d(LOG_TAG, "Rewarded Video Closed");
        if( listener!=null )
            listener.onAdClosed();
    }

    /**
     * onAdCompleted is sent only from here; closing the video sends onAdClosed instead.
     */
    public void onRewardedVideoCompleted() {
        // This event fires when the user has finished watching
        // the video.
        Log.d(LOG_TAG, "Rewarded Video Completed");
        if( listener!=null )
            listener.onAdCompleted();
    }

    @Override
    public void showAd(){

        Log.d(LOG_TAG, " showAd");
        // Only show an ad that has finished loading
        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded())
            rewardedVideoAd.show();

    }

    @Override
    public void loadAd(com.facebook.biddingkit.gen.mCMbn bid){
        Log.d(LOG_TAG, " loadAd");
        // onAdRequest is sent before any ad object exists; the outcome arrives later through
        // onAdLoaded or onError.
        if( listener!=null )
            listener.onAdRequest();
        // Release any previous ad before loading a new one
        destroyAd();
        rewardedVideoAd = new RewardedVideoAd(context, bid.getPlacementId());
        RewardedVideoAd.RewardedVideoLoadAdConfig loadAdConfig = rewardedVideoAd.buildLoadAdConfig().withAdListener(this).withBid_2(bid.getPayload()).build_2();
        // Load a new rewarded video ad
        rewardedVideoAd.loadAd(loadAdConfig);
    }

}
