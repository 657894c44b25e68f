/*
 * Sets up bidding for the HyBid platform. initAdapter registers the config under platform id 851,
 * splits the id string into an app id and a placement id, and starts the SDK unless it is already
 * initialized. It then picks a display controller for the configured ad type. createBidder later
 * builds a bid request from the stored placement id and ad type and attaches the adapter's
 * listener, so initAdapter must run first.
 */
package ads.bidding.renmevan;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import ads.bid.adapter.BidAdAdapter;
import ads.config.BaseAdzConfig;
import ads.config.BidPlatformConfig;
import ads.bidding.renmevan.controller.AdControllerFactory;
import app.renmevan.bidding.RenmeVanBidder;

import net.pubnative.lite.sdk.HyBid;

public class RenmevanAdapter extends BidAdAdapter {
    private static String logTag = "DAU-Bidding-RenmevanAdapter";
    private int adType;
    private String placementId;
    private String appId;
    public RenmevanAdapter(Context context) {
        this.ctx = context;
    }

    public void initAdapter(BaseAdzConfig adzConfig, BidPlatformConfig plat) {
        // 851 is the bidding platform id of HyBid
        setConfig(adzConfig, 851);
        bidConfig = plat;
        // This must run before initSdk, because HyBid.initialize reads appId.
        parseAdIdVals();
        initSdk();
        adType =bidConfig.adzType;
        mCurrentAdController = AdControllerFactory.create().createController(adType,ctx);
        Log.d(logTag," RenmevanAdapter mCurrentAdController : " + mCurrentAdController);
    }

    private void parseAdIdVals(){
        // The string is expected as "appId,placementId", so "abc,123" gives appId "abc" and
        // placementId "123". With fewer than two parts both stay null and isCheck is never set.
        String[] strAry = bidConfig.adIdVals.split(",");
        if (strAry.length < 2)
            return;
        Log.d(logTag, " setIDVals 0 : " + strAry[0]);
        Log.d(logTag, " setIDVals 1 : " + strAry[1]);
        appId = strAry[0];
        placementId = strAry[1];
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(placementId))
            isCheck = true;
    }
    private void initSdk() {
        if(!HyBid.isInitialized()){
            Log.d(logTag," renmevan 初始化");
            // The cast requires ctx to be an Activity; an application context throws
            // ClassCastException here.
            HyBid.initialize(appId, ((Activity) ctx).getApplication());
        }
    }
    @Nullable
    public com.facebook.biddingkit.bidders.mCMbn createBidder() {
        RenmeVanBidder.BidRequest request = new RenmeVanBidder.BidRequest(ctx, placementId, adType);
        request.setListener(adapterBidAdListener);
        return request.createBidder();
    }

}
