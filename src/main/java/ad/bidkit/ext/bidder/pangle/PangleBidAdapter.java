package ad.bidkit.ext.bidder.pangle;

import android.content.Context;
import android.text.TextUtils;

import ads.bid.adapter.BidAdAdapter;
import ads.bidding.controller.AdControllerFactory;
import ads.config.BaseAdzConfig;
import ads.config.BidPlatformConfig;
import ads.pangle.bidder.PangleBidder;

import com.ads.adapters.PangleAdHolder;

/**
 * Bid adapter for Pangle: reads "appId,placementId" from the platform config, starts the SDK and
 * picks the controller of the ad type.
 */
public class PangleBidAdapter extends BidAdAdapter {
    private int adType;
    private String placementId;

    public PangleBidAdapter(Context context) {
        this.ctx = context;
    }

    public void initAdapter(BaseAdzConfig adzConfig, BidPlatformConfig plat) {
        // 818 is the bidding platform id of Pangle
        setConfig(adzConfig, 818);
        bidConfig = plat;
        // Trailing empty parts are dropped by split, so "abc," gives one part and is rejected like
        // a missing placement id.
        String[] ids = plat.adIdVals.split(",");
        if (ids.length >= 2 && !TextUtils.isEmpty(ids[0]) && !TextUtils.isEmpty(ids[1])) {
            // When rejected, placementId stays null, isCheck is not set and the SDK is not
            // started.
            placementId = ids[1];
            isCheck = true;
            PangleAdHolder.init(ctx, ids[0]);
        }
        adType = plat.adzType;
        // The controller is created even when the ids were rejected.
        mCurrentAdController = AdControllerFactory.create().createController(adType, ctx);
    }

    public com.facebook.biddingkit.bidders.mCMbn buildBidder() {
        return new PangleBidder.BidderParams(ctx, placementId, adType).createBidder();
    }
}
