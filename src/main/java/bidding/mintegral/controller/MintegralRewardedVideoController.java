/*
 * Loads and shows a Mintegral rewarded video from a bid payload and forwards its events to an
 * AdListener2. loadAd creates a new bid handler for the placement id in the third comma part of
 * adIdVals, sets a listener and loads the payload. showAd shows the ad only when the handler
 * reports the bid ready. attachBanner and destroy do nothing, and the RewardInfo passed on close
 * is not used.
 */
package bidding.mintegral.controller;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.facebook.biddingkit.gen.mCMbn;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

import applovin.bidding.token.AdController;
import applovin.bidding.token.AdListener2;
import ads.config.BidPlatformConfig;

public class MintegralRewardedVideoController implements AdController {

    private Context context;
    private BidPlatformConfig bidConfig;
    private AdListener2 listener;

    private static String TAG = "DAU-Bidding-MintegralRewardedVideoAdController";

    private MBBidRewardVideoHandler handler;

    public MintegralRewardedVideoController(Context context) {
        this.context = context;
    }

    public void setBidConfig(BidPlatformConfig config) {
        this.bidConfig = config;
    }

    @Override
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd(mCMbn bid) {
        Log.d(TAG, " loadAd ");
        if (listener != null) {
            listener.onAdRequest();
        }

        String mBidConfigAdIDVals = bidConfig.adIdVals;
        String[] mAdIDValsArr = mBidConfigAdIDVals.split(",");
        Log.d(TAG, " setIDVals 0 : " + mAdIDValsArr[0]);
        Log.d(TAG, " setIDVals 1 : " + mAdIDValsArr[1]);
        Log.d(TAG, " setIDVals 2 : " + mAdIDValsArr[2]);
        String placementId = mAdIDValsArr[2];

        // A fresh handler is made on each load; listener callbacks read this field when they fire,
        // so they see the latest one.
        if (handler != null) {
            handler = null;
        }
        handler = new MBBidRewardVideoHandler(context, "", placementId);

        handler.setRewardVideoListener(new RewardVideoListener() {
            // Load success alone is only logged; the outcome is decided in onVideoLoadSuccess.
            @Override
            public void onLoadSuccess(MBridgeIds ids) {
                Log.d(TAG, " onLoadSuccess ");
            }

            // Success reaches the listener only if the handler also reports the bid ready;
            // otherwise onAdLoadFailed is sent, so a finished video load still fails when the bid
            // cannot be shown.
            @Override
            public void onVideoLoadSuccess(MBridgeIds ids) {
                Log.d(TAG, " onVideoLoadSuccess ");
                if (handler.isBidReady()) {
                    if (listener != null) listener.onAdLoaded();
                } else {
                    if (listener != null) listener.onAdLoadFailed();
                }
            }

            @Override
            public void onVideoLoadFail(MBridgeIds ids, String err) {
                Log.d(TAG, " onVideoLoadFail ");
                if (listener != null) listener.onAdLoadFailed();
            }

            @Override
            public void onAdShow(MBridgeIds ids) {
                Log.d(TAG, " onAdShow ");
                if (listener != null) listener.onAdShow();
            }

            // Close and show failure map to onAdClosed and onAdShowFailed with the SDK message; a
            // null listener is skipped in every callback.
            @Override
            public void onAdClose(MBridgeIds ids, RewardInfo rewardInfo) {
                Log.d(TAG, " onAdClose ");
                if (listener != null) listener.onAdClosed();
            }

            @Override
            public void onShowFail(MBridgeIds ids, String s) {
                Log.d(TAG, " onShowFail ");
                if (listener != null) listener.onAdShowFailed(s);
            }

            @Override
            public void onVideoAdClicked(MBridgeIds ids) {
                Log.d(TAG, " onVideoAdClicked ");
                if (listener != null) listener.onAdClick();
            }

            // Video completion is forwarded as onAdCompleted, the only completion signal this
            // controller sends.
            @Override
            public void onVideoComplete(MBridgeIds ids) {
                Log.d(TAG, " onVideoComplete ");
                if (listener != null) listener.onAdCompleted();
            }

            @Override
            public void onEndcardShow(MBridgeIds ids) {
                Log.d(TAG, " onEndcardShow ");
            }
        });
        handler.loadFromBid(bid.getPayload());
    }

    @Override
    public void attachBanner(ViewGroup container) {

    }

    @Override
    public void destroy() {

    }

    /**
     * Returns without any listener call when nothing was loaded or the bid is not ready.
     */
    @Override
    public void showAd() {
        Log.d(TAG, " showAd ");
        //调用show方法
        if (handler != null && handler.isBidReady()) {
            handler.showFromBid();
        }
    }
}
