/*
 * Shows a full-screen video ad won in bidding. loadAd takes the ad from a PangleBid and reports
 * onAdRequest, then onAdLoaded or onAdLoadFailed. On success it attaches an interaction listener
 * that forwards show, click and close events. showAd then plays the stored ad on the UI thread of
 * the Activity passed as context. attachBanner and destroy do nothing for this format.
 */
package ads.bidding.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.facebook.biddingkit.gen.mCMbn;

import ads.pangle.bidder.PangleBid;
import applovin.bidding.token.AdController;
import applovin.bidding.token.AdListener2;

public class PangleInterstitialController implements AdController {

    private static String TAG = "DAU-Bidding-PangleInterstitialAdController";
    /**
     * Ad from the most recent bid, or null when that bid held no full-screen video ad.
     */
    private TTFullScreenVideoAd fullScreenAd;
    /**
     * Must be an Activity: showAd casts it both to post work and to play the ad.
     */
    private Context context;

    public PangleInterstitialController(Context context) {
        this.context = context;
    }

    /**
     * Optional: every callback checks it for null.
     */
    private AdListener2 listener;

    static String getTag() {
        return TAG;
    }

    @Override
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void attachBanner(ViewGroup container) {

    }

    @Override
    public void destroy() {

    }


    @Override
    public void showAd() {
        Log.d(TAG, " showAd ");
        ((Activity)context).runOnUiThread(new Runnable() {
            public void run() {
                // Without a loaded ad, the call is silently ignored.
                if (fullScreenAd != null) {
                    fullScreenAd.showFullScreenVideoAd((Activity) context);
                }
            }
        });
    }

    @Override
    public void loadAd(mCMbn bid) {
        Log.d(TAG, " loadAd ");
        // Cleared first so that a bid without a usable ad cannot leave the previous ad showable.
        fullScreenAd = null;
        if (listener != null) {
            listener.onAdRequest();
        }

        Object ad = ((PangleBid)bid).getAd();
        // A null ad or one of another type falls through to onAdLoadFailed.
        if (ad instanceof TTFullScreenVideoAd) {
            fullScreenAd = (TTFullScreenVideoAd) ad;
        }
        if(fullScreenAd != null) {
            // Loaded is reported as soon as the bid holds an ad of the right type; unlike the
            // banner, there is no render step to wait for.
            if (listener != null) {
                listener.onAdLoaded();
            }

            //ad显示监听
            fullScreenAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {


                @Override
                public void onAdShow() {
                    Log.d(getTag(), " onAdShow ");
                    if (listener != null) {
                        listener.onAdShow();
                    }
                }

                @Override
                public void onAdVideoBarClick() {
                    Log.d(getTag(), " onAdVideoBarClick ");
                    if (listener != null) {
                        listener.onAdClick();
                    }
                }

                //视频播放完成回调
                @Override
                public void onVideoComplete() {
                    // Completion and skips are only logged; the listener learns the ad ended
                    // through onAdClose.
                    Log.d(getTag(), " onVideoComplete ");
                }

                @Override
                public void onAdClose() {
                    Log.d(getTag(), " onAdClose ");
                    if (listener != null) {
                        listener.onAdClosed();
                    }
                }

                @Override
                public void onSkippedVideo() {
                    Log.d(getTag(), " onSkippedVideo ");
                }

            });

        } else {
            if (listener != null) {
                listener.onAdLoadFailed();
            }
        }
    }

}
