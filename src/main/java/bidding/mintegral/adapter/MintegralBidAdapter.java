/*
 * Prepares one Mintegral bid for an ad slot. startBidding stores the slot and platform configs and
 * splits the platform's adIdVals into app id, app key and placement id. It starts MBridge SDK init
 * with the first two, then picks an ad controller by ad type and passes it the same config.
 * createBidder builds a bidder from the placement id and ad type saved here, so startBidding must
 * run first. SDK init is asynchronous and its result is only logged; startBidding does not wait
 * for it.
 */
package bidding.mintegral.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.facebook.biddingkit.bidders.mCMbn;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;

import bidding.mintegral.controller.AdControllerFactory;
import bidding.mintegral.controller.MintegralBannerController;
import bidding.mintegral.controller.MintegralInterstitialController;
import bidding.mintegral.controller.MintegralRewardedVideoController;
import ads.bidding.bidders.impl.mintegral.MintegralBidder;
import ads.bid.adapter.BidAdAdapter;
import ads.config.BaseAdzConfig;
import ads.config.BidPlatformConfig;

public class MintegralBidAdapter extends BidAdAdapter {

    private String appId;
    private String appKey;
    private String placementId;
    private int adType;

    private static String TAG = "DAU-Bidding-MintegralAdapter";

    public MintegralBidAdapter(Context context) {
        this.ctx = context;
    }

    // adIdVals holds "appId,appKey,placementId"
    private void setIDVals() {
        String mBidConfigAdIDVals = bidConfig.adIdVals;
        // split drops trailing empty parts, so "a,b," gives two parts and the method returns
        // early, leaving the earlier ids and isCheck untouched; parts after the third are ignored.
        String[] mAdIDValsArr = mBidConfigAdIDVals.split(",");
        if (mAdIDValsArr.length < 3) {
            return;
        }
        Log.d(TAG, " setIDVals 0 : " + mAdIDValsArr[0]);
        Log.d(TAG, " setIDVals 1 : " + mAdIDValsArr[1]);
        Log.d(TAG, " setIDVals 2 : " + mAdIDValsArr[2]);

        appId = mAdIDValsArr[0];
        appKey = mAdIDValsArr[1];
        placementId = mAdIDValsArr[2];

        // isCheck, inherited from the base adapter, becomes true only when all three parts are
        // non-empty; nothing here sets it back to false.
        if (!TextUtils.isEmpty(appId) &&
                !TextUtils.isEmpty(appKey) &&
                !TextUtils.isEmpty(placementId)) {
            isCheck = true;
        }
    }

    public void startBidding(BaseAdzConfig adzConfig, BidPlatformConfig bidConfig) {
        setConfig(adzConfig, 789);
        this.bidConfig = bidConfig;
        setIDVals();

        // init
        initSdk();

        // The factory accepts only types 0, 1 and 4 and throws IllegalStateException for any
        // other, so startBidding throws for other ad types.
        adType = this.bidConfig.adzType;
        mCurrentAdController = AdControllerFactory.getInstance().createController(adType, ctx);
        Log.d(TAG, " MintegralAdapter mCurrentAdController : " + mCurrentAdController);
        applyBidConfig();
    }

    /**
     * Each controller reads its placement id from this config when it loads, so the config must be
     * applied before any loadAd call; a controller of any other class gets no config.
     */
    private void applyBidConfig() {
        if (mCurrentAdController instanceof MintegralBannerController) {
            ((MintegralBannerController) mCurrentAdController).setBidConfig(bidConfig);
        } else if (mCurrentAdController instanceof MintegralInterstitialController) {
            ((MintegralInterstitialController) mCurrentAdController).setBidConfig(bidConfig);
        } else if (mCurrentAdController instanceof MintegralRewardedVideoController) {
            ((MintegralRewardedVideoController) mCurrentAdController).setBidConfig(bidConfig);
        }
    }

    @Nullable
    public mCMbn createBidder() {
        return new MintegralBidder(ctx, placementId, adType).getBidder();
    }

    private void initSdk() {
        MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
        sdk.init(sdk.getMBConfigurationMap(appId, appKey), ctx.getApplicationContext(), new SDKInitStatusListener() {
            @Override
            public void onInitFail(String errMsg) {
                Log.d(TAG, " onInitFail " + errMsg);
            }

            @Override
            public void onInitSuccess() {
                Log.d(TAG, " onInitSuccess ");
            }
        });
    }

}
