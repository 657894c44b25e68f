/*
 * Connects one bidding platform slot to the AppLovin MAX SDK. initialize stores the configs, takes
 * the ad unit id from the bid config, starts the SDK and picks an ad controller for the configured
 * format. createBidder then builds a bidder from that id and format. Fields such as ctx,
 * adPlatConfig, bidConfig, isCheck and the current controller are inherited from BidAdAdapter.
 * initialize must run before createBidder, which reads adUnitId and adType.
 */
package ads.bidding.max;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import ads.bidding.max.controllers.MaxAdControllerFactory;
import app.ads.bidding.max.MaxBidder.BidderConfig;
import ads.bid.adapter.BidAdAdapter;
import ads.config.BaseAdzConfig;
import ads.config.BidPlatformConfig;

public class MaxAdapter extends BidAdAdapter {

    private static String logTag = "DAU-Bidding-MaxAdapter";
    private int adType;
    private String adUnitId;
    private int platformId;

    public MaxAdapter(Context context, int platformId) {
        this.ctx = context;
        this.platformId = platformId;
    }

    /**
     * createBidder calls this, so it overwrites any id set earlier through setNetworkPlatform.
     * Call setNetworkPlatform after createBidder to keep a different id.
     */
    private void setDefaultPlatform() {
        adPlatConfig.platId = 859;
    }

    static String getLogTag() {
        return logTag;
    }

    /**
     * The mediation provider is set before initialization starts. The callback only logs and
     * nothing waits for it, so loading can begin before the SDK reports that it is ready.
     */
    private void initSdk() {
        AppLovinSdk.getInstance(ctx).setMediationProvider("max");
        AppLovinSdk.initializeSdk(ctx, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                Log.d(getLogTag()," onSdkInitialized ");
            }
        });
    }

    // The first comma-separated value is the ad unit id.
    private void parseAdUnitId() {
        // For example, "abc,def" gives "abc". A value made only of commas splits to an empty array
        // and returns early, which leaves adUnitId and isCheck unchanged.
        String[] idvals = bidConfig.adIdVals.split(",");
        if (idvals.length < 1) {
            return;
        }

        Log.d(logTag, " setIDVals 0 : " + idvals[0]);
        adUnitId = idvals[0];
        if (!TextUtils.isEmpty(adUnitId)) {
            isCheck = true;
        }
    }

    public void initialize(BaseAdzConfig adPlatConfig, BidPlatformConfig bidIdCache) {
        setConfig(adPlatConfig, platformId);
        // The steps below read bidConfig, so it must be assigned before parsing.
        bidConfig = bidIdCache;

        parseAdUnitId();

        initSdk();

        adType = bidConfig.adzType;
        mCurrentAdController = MaxAdControllerFactory.create().createController(adType, ctx);
        Log.d(logTag, " MaxAdapter mCurrentAdController : " + mCurrentAdController);
    }

    @Nullable
    public com.facebook.biddingkit.bidders.mCMbn createBidder() {
        setDefaultPlatform();
        BidderConfig bidderConfig = new BidderConfig(ctx, adUnitId, adType);
        bidderConfig.withListener(adapterBidAdListener);
        return bidderConfig.createBidder();
    }

    public void setNetworkPlatform(int platId) {
        Log.d(logTag," setNetworkPlatform " + platId);
        adPlatConfig.platId = platId;
    }
}
