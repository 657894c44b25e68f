/*
 * Loads and shows a Mintegral interstitial video from a bid payload and forwards its events to an
 * AdListener2. loadAd builds a new bid handler for the placement id taken from the third comma
 * part of adIdVals, attaches a listener and loads the payload. showAd shows the ad only once the
 * handler reports the bid ready. attachBanner and destroy do nothing for this format.
 */
package bidding.mintegral.controller;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.facebook.biddingkit.gen.mCMbn;
import com.mbridge.msdk.newinterstitial.out.MBBidInterstitialVideoHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import applovin.bidding.token.AdController;
import applovin.bidding.token.AdListener2;
import ads.config.BidPlatformConfig;

public class MintegralInterstitialController implements AdController {

    private Context context;
    private BidPlatformConfig bidConfig;
    private AdListener2 listener;
    private static String TAG = "DAU-Bidding-MintegralInterstitialAdController";

    private MBBidInterstitialVideoHandler handler;

    public MintegralInterstitialController(Context context) {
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
        String rpid = mAdIDValsArr[2];

        // Each call builds a fresh handler, so a handler serves one payload only.
        if (handler != null) {
            handler = null;
        }
        handler = new MBBidInterstitialVideoHandler(context, "", rpid);

        // Callbacks read the handler field when they fire, so after a second loadAd they check the
        // newer handler.
        handler.setInterstitialVideoListener(new NewInterstitialListener() {
            // A loaded resource counts as success only if the handler also says the bid is ready;
            // otherwise the listener gets onAdLoadFailed, so a successful resource load can still
            // be reported as a failure.
            @Override
            public void onResourceLoadSuccess(MBridgeIds ids) {
                Log.d(TAG, " onResourceLoadSuccess ");
                if (handler.isBidReady()) {
                    if (listener != null) listener.onAdLoaded();
                } else {
                    if (listener != null) listener.onAdLoadFailed();
                }
            }

            @Override
            public void onResourceLoadFail(MBridgeIds ids, String err) {
                Log.d(TAG, " onResourceLoadFail " + err);
                if (listener != null) listener.onAdLoadFailed();
            }

            @Override
            public void onAdShow(MBridgeIds ids) {
                Log.d(TAG, " onAdShow ");
                if (listener != null) listener.onAdShow();
            }

            // Close and show failure map to onAdClosed and onAdShowFailed with the SDK message;
            // video completion, the reward close, the end card and campaign load are only logged
            // or ignored, so no completion event reaches the listener.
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
            public void onVideoComplete(MBridgeIds ids) {
                Log.d(TAG, " onVideoComplete ");
            }

            @Override
            public void onAdCloseWithNIReward(MBridgeIds ids, RewardInfo rewardInfo) {
            }

            @Override
            public void onEndcardShow(MBridgeIds ids) {
            }

            @Override
            public void onLoadCampaignSuccess(MBridgeIds ids) {
                Log.d(TAG, " onLoadCampaignSuccess ");
            }

            @Override
            public void onAdClicked(MBridgeIds ids) {
                Log.d(TAG, " onAdClicked ");
                if (listener != null) listener.onAdClick();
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
     * If nothing was loaded or the bid is not ready, this returns silently with no callback to the
     * listener.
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
