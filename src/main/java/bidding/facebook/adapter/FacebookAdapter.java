/*
 * Prepares Audience Network bidding for one ad slot. The constructor starts the SDK. prepareAd
 * reads the slot's bid config, derives the placement and app ids and the bid format, and on its
 * first call gets the matching controller from ControllerFactory. createBidder then builds a
 * bidder for a token from those ids, the format, configId and the floor price. prepareAd must run
 * before createBidder, since both read bidConfig and the ids it sets. A shared AdsManager flag,
 * cleared by the banner controller after an impression, stops further banner bidders.
 */
package bidding.facebook.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.biddingkit.facebook.bidder.ifEaT_2;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;

import ads.bid.adapter.BidAdAdapter;
import ads.config.BaseAdzConfig;
import ads.config.BidPlatformConfig;
import ads.manager.AdsManager;
import applovin.bidding.token.AdController;
import bidding.facebook.controller.ControllerFactory;

public class FacebookAdapter extends BidAdAdapter {

    private static String logTag = "DAU-Bidding-FacebookAdapter";
    private int configId;

    /**
     * Format of the controller made on the first prepareAd call. It stays null until then, and
     * createBidder sends this value, not one chosen by a later prepareAd.
     */
    private FacebookAdBidFormat adBidFormat;

    public FacebookAdapter(Context context, int configId){
        this.ctx = context;
        this.configId = configId;

        initAudienceNetwork(context.getApplicationContext());
    }

    /**
     * Needs at least two comma-separated entries in adIdVals; with fewer it returns and leaves the
     * ids and isCheck as they were. For example, "123_456,x" gives placement id "123_456" and app
     * id "123", while a placement id without "_" becomes the app id whole.
     */
    private void setIdValues() {
        String adzConfigs = bidConfig.adIdVals;
        String[] adCfgs = adzConfigs.split(",");
        if( adCfgs.length<2 )
            return;
        Log.d(logTag, " setIDVals 0 : "+adCfgs[0]);
        // The app id is the part of the placement id before the first "_"
        mPlacementId = adCfgs[0];
        mAppId = mPlacementId.split("_")[0];
        // This method only ever sets isCheck to true; it never clears it.
        if(!TextUtils.isEmpty(mAppId) && !TextUtils.isEmpty(mPlacementId))
            isCheck = true;
    }

    private FacebookAdBidFormat chooseBidFormat(){
        FacebookAdBidFormat adBidFormat= FacebookAdBidFormat.REWARDED_VIDEO;
        // adzType 0 is a banner, 1 an interstitial; any other type stays rewarded video
        switch (bidConfig.adzType){
            // For example, 73712 / 100 = 737 and 85401 / 100 = 854 both pick the banner, but 7370
            // / 100 = 73 does not; any other platform id leaves the rewarded-video default in
            // place.
            case 0:
                // platform ids 737 and 854, also as the prefix of a sub id, both use a 50dp banner
                if(bidConfig.platformId==737
                        || (bidConfig.platformId/100)==737)
                    adBidFormat = FacebookAdBidFormat.BANNER_HEIGHT_50;
                else if(bidConfig.platformId==854
                        || (bidConfig.platformId/100)==854)
                    adBidFormat = FacebookAdBidFormat.BANNER_HEIGHT_50;
                break;
            case 1:
                adBidFormat = FacebookAdBidFormat.INTERSTITIAL;
                break;
        }
        return adBidFormat;
    }


    // Initialize the Audience Network SDK
    private static void initAudienceNetwork(Context context) {
        // Initialize the SDK before executing any other operations,
        AudienceNetworkAds.initialize(context);
        // Marks the build as a debug build for Audience Network
        AdSettings.setDebugBuild(true);
    }

    public void prepareAd(BaseAdzConfig adz, BidPlatformConfig bidPlatformConfig){
        // setConfig runs before bidConfig is replaced; the steps after it read only the new
        // bidPlatformConfig.
        setConfig(adz, configId);
        bidConfig = bidPlatformConfig;

        setIdValues();

        FacebookAdBidFormat adBidFormat = chooseBidFormat();

        Log.d(logTag, " FacebookAdapter adBidFormat : " + adBidFormat);
        // Only the first call builds a controller. Later calls refresh the config and ids but keep
        // the first controller and format, even if the new config would choose another format.
        if(this.adBidFormat==null) {
            AdController mControllerRV = ControllerFactory.create().createController(adBidFormat, ctx);
            mCurrentAdController = mControllerRV;
            Log.d(logTag, " FacebookAdapter mCurrentAdController : "+mCurrentAdController);

            this.adBidFormat = adBidFormat;
        }
    }

    @Nullable
    public com.facebook.biddingkit.bidders.mCMbn createBidder(@Nullable String token) {
        if (token == null) {
            Log.d(logTag, "Can't create bidder because facebook bid token is null");
            return null;
        }

        // 不重复显示
        if(bidConfig.adzType== 0
                && !AdsManager.getInstance().fbBannerRota)
        {
            // FbBannerController sets fbBannerRota to false once a banner impression is logged.
            // After that, banner slots get no bidder; other ad types skip this check.
            Log.d(logTag, "Can't create bidder because facebook banner has shown");
            return null;
        }
        // The bidder gets the ids from setIdValues, the format fixed by the first prepareAd, the
        // token, configId through ZABk and the floor price through dSO; ub returns the result.
        Log.d(logTag, " floorPrice " + bidConfig.floorPrice);
        ifEaT_2.mCMbn bidderBuilder = new ifEaT_2.mCMbn(mAppId, mPlacementId, adBidFormat, token);
        bidderBuilder.ZABk( configId);
        bidderBuilder.dSO(bidConfig.floorPrice);

        return bidderBuilder.ub();
    }

}
