package ironsource.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.biddingkit.gen.IronSourceAdFormat;

import ads.bid.adapter.BidAdAdapter;
import ads.config.BaseAdzConfig;
import ads.config.BidPlatformConfig;
import ironsource.bidder.IronSourceBidder;

/**
 * IronSource in the bid round. Its bidder only sends the bid request payload and never bids, so
 * it never wins and has no ad controller.
 */
public class IronSourceAdapter extends BidAdAdapter {
    private String instanceId;
    private IronSourceAdFormat adFormat;

    public IronSourceAdapter(Context context) {
        this.ctx = context;
    }

    /**
     * adIdVals is "appKey,instanceId", as for the waterfall adapters; adzType 1 bids for an
     * interstitial, any other for a rewarded video.
     */
    public void initAdapter(BaseAdzConfig adzConfig, BidPlatformConfig bidPlatformConfig) {
        // setConfig runs before bidConfig is set.
        setConfig(adzConfig, bidPlatformConfig.platformId);
        bidConfig = bidPlatformConfig;
        // Parts after the second are ignored. With fewer than two, mAppId, instanceId and isCheck
        // keep their earlier values. "app," splits to one part only.
        String[] ids = bidConfig.adIdVals.split(",");
        if (ids.length >= 2) {
            mAppId = ids[0];
            instanceId = ids[1];
            // TextUtils.isEmpty counts only null and length 0, so an id of a single space passes.
            isCheck = !TextUtils.isEmpty(mAppId) && !TextUtils.isEmpty(instanceId);
        }
        adFormat = bidConfig.adzType == 1 ? IronSourceAdFormat.INTERSTITIAL : IronSourceAdFormat.REWARDED_VIDEO;
    }

    public com.facebook.biddingkit.bidders.mCMbn buildBidder(boolean test) {
        // The caller chooses test mode. Uses the ids as initAdapter last set them.
        return new IronSourceBidder.IronSourceBidRequest(mAppId, instanceId, adFormat, null).setTest(test).build();
    }

    @Override
    public void setAdListener(applovin.bidding.token.AdListener2 bidAdListener) {
        controllerBidAdListener = bidAdListener;
    }
}
