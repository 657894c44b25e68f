/*
 * Loads one AppLovin rewarded video for a bid token and shows it, passing events to an optional
 * AdListener2. loadAd drops any earlier ad and requests a new one, with this object as the load
 * listener. adReceived stores the ad in pendingAd, and showAd plays it once and then clears it.
 * During playback this same instance receives the reward, video, display and click callbacks from
 * the SDK. Only load, display, hide and click events reach the listener; reward and playback
 * callbacks are just logged.
 */
package applovin.bidding.adapter.controller;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.Map;

import applovin.bidding.token.AdController;
import applovin.bidding.token.AdListener2;

/**
 * Loads AppLovin rewarded video ads for a bid token and shows the loaded ad.
 */
public class RewardedVideoController implements AppLovinAdLoadListener,
        /* Reward */
        AppLovinAdRewardListener,
        /* Video state */
        AppLovinAdVideoPlaybackListener,
        /* Image state */
        AppLovinAdDisplayListener,
        /* Click event */
        AppLovinAdClickListener,
        AdController {

    private Context context;

    private AdListener2 listener;

    /**
     * Holds at most one loaded ad between adReceived and showAd; null means no ad is ready.
     */
    @Nullable
    AppLovinAd pendingAd;

    private static String TAG = "DAU-Bidding-ApplRVideoController";

    public RewardedVideoController(Context context) {
        this.context = context;
    }

    @Override
    public void attachBanner(ViewGroup viewGroup) {
    }

    /**
     * loads the rewarded video ad passing the token
     */
    @Override
    public void loadAd(com.facebook.biddingkit.gen.mCMbn bidToken) {
        Log.d(TAG, " loadAd ");
        if (listener != null) {
            listener.onAdRequest();
        }

        // Clearing here means an ad from an earlier token is not kept once a new load starts.
        if (pendingAd != null) {
            pendingAd = null;
        }

        // Receive new ad
        AppLovinSdk.getInstance(context).getAdService().loadNextAdForAdToken(bidToken.getPayload(), this);
    }

    /**
     * Show the loaded rewarded video ad
     */
    @Override
    public void showAd() {
        Log.d(TAG, " showAd ");

        // With no loaded ad, for example on a second call after showing, nothing is shown and no
        // event fires.
        if (pendingAd != null) {
            //Show it
            AppLovinIncentivizedInterstitial
                    .create(context)
                    .show(pendingAd, context,
                            RewardedVideoController.this,
                            RewardedVideoController.this,
                            RewardedVideoController.this,
                            RewardedVideoController.this);
            // Cleared so the same ad cannot be shown twice.
            pendingAd = null;
        }
    }


    // Ad Load listener start
    @Override
    public void adReceived(AppLovinAd ad) {
        pendingAd = ad;
        Log.d(TAG, " adReceived ");
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        // The failure is logged at error level with the SDK code, and the listener only learns
        // that loading failed.
        Log.e(TAG, " failed to load: " + errorCode);
        if (listener != null) {
            listener.onAdLoadFailed();
        }
    }
    // Ad Load listener end


    // Reward listener start
    @Override
    public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {
        // Reward outcomes are only logged, so onAdRewarded is never sent from this class.
        Log.d(TAG, " userRewardVerified ");
    }

    @Override
    public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {
        Log.d(TAG, " userOverQuota ");
    }

    @Override
    public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {
        Log.d(TAG, " userRewardRejected ");
    }

    @Override
    public void validationRequestFailed(AppLovinAd appLovinAd, int i) {
        Log.d(TAG, " validationRequestFailed ");
    }
    // Reward listener end


    // Video state listener start
    @Override
    public void videoPlaybackBegan(AppLovinAd appLovinAd) {
        // Playback start and end are only logged, and onAdCompleted is not called from this class.
        Log.d(TAG, " videoPlaybackBegan ");
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean b) {
        Log.d(TAG, " videoPlaybackEnded ");
    }
    // Video state listener end


    // Image state listener start
    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        Log.d(TAG, " adDisplayed ");
        if (listener != null) {
            listener.onAdShow();
        }
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        Log.d(TAG, " adHidden ");
        if (listener != null) {
            listener.onAdClosed();
        }
    }
    // Image state listener end

    // Click listener start
    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        Log.d(TAG, " adClicked ");
        if (listener != null) {
            listener.onAdClick();
        }
    }
    // Click listener end

    @Override
    public void setListener(AdListener2 ccAdListener) {
        this.listener = ccAdListener;
    }

    @Override
    public void destroy() {

    }
}
