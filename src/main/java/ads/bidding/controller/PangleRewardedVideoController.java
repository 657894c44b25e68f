/*
 * Shows a rewarded video ad won in bidding. loadAd takes the ad from a PangleBid and reports
 * onAdRequest, then onAdLoaded or onAdLoadFailed. On success it attaches an interaction listener
 * that forwards show, click, close, completion and playback errors. showAd then plays the stored
 * ad on the UI thread of the Activity passed as context. attachBanner and destroy do nothing for
 * this format.
 */
package ads.bidding.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.facebook.biddingkit.gen.mCMbn;

import ads.pangle.bidder.PangleBid;
import applovin.bidding.token.AdController;
import applovin.bidding.token.AdListener2;

public class PangleRewardedVideoController implements AdController {

    private static String TAG = "DAU-Bidding-PangleRewardedVideoAdController";
    /**
     * Ad from the most recent bid, or null when that bid held no rewarded video ad.
     */
    private TTRewardVideoAd rewardVideoAd;
    /**
     * Must be an Activity: showAd casts it both to post work and to play the ad.
     */
    private Context context;

    public PangleRewardedVideoController(Context context) {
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
                if (rewardVideoAd != null) {
                    rewardVideoAd.showRewardVideoAd((Activity) context);
                }
            }
        });
    }

    @Override
    public void loadAd(mCMbn bid) {
        Log.d(TAG, " loadAd ");
        // Cleared first so that a bid without a usable ad cannot leave the previous ad showable.
        rewardVideoAd = null;
        if (listener != null) {
            listener.onAdRequest();
        }

        Object ad = ((PangleBid)bid).getAd();
        // A null ad or one of another type falls through to onAdLoadFailed.
        if (ad instanceof TTRewardVideoAd) {
            rewardVideoAd = (TTRewardVideoAd) ad;
        }
        if(rewardVideoAd != null) {
            // Loaded is reported as soon as the bid holds an ad of the right type, before the
            // interaction listener is attached.
            if (listener != null) {
                listener.onAdLoaded();
            }


            rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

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

                @Override
                public void onAdClose() {
                    Log.d(getTag(), " onAdClose ");
                    if (listener != null) {
                        listener.onAdClosed();
                    }
                }

                //视频播放完成回调
                @Override
                public void onVideoComplete() {
                    Log.d(getTag(), " onVideoComplete ");
                    if (listener != null) {
                        // Playback finishing is the signal forwarded as onAdCompleted; it is the
                        // only completion event this controller sends.
                        listener.onAdCompleted();
                    }
                }

                @Override
                public void onVideoError() {
                    Log.d(getTag(), " onVideoError ");
                    if (listener != null) {
                        // Playback errors are reported as a show failure with the fixed reason
                        // text "onVideoError".
                        listener.onAdShowFailed("onVideoError");
                    }
                }

                //视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励梳理，rewardName：奖励名称
                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {

                }

                @Override
                public void onSkippedVideo() {

                }
            });

        } else {
            if (listener != null) {
                listener.onAdLoadFailed();
            }
        }
    }

}
