/*
 * Configures a bidding adapter that turns an ad-zone type into an AppLovin ad format, builds the
 * matching ad controller and creates bidders from bid tokens. The constructor initializes the
 * AppLovin SDK. configure must run before createBidder, because createBidder reads the format and
 * platform that configure sets.
 */
package applovin.bidding.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.applovin.sdk.AppLovinSdk;
import com.facebook.biddingkit.gen.AppLovinAdFormat;

import ads.bid.adapter.BidAdAdapter;
import ads.config.BaseAdzConfig;
import ads.config.BidPlatformConfig;
import ads.mediation.bidder.applovin.builder.AppLovinBidderBuilder;
import applovin.bidding.adapter.controller.AdControllerFactory;

public class ApplovinBidAdapter extends BidAdAdapter {

    private static String TAG = "DAU-Bidding-ApplovinAdapter";
    private AppLovinAdFormat adFormat;
    private String platform;

    public void configure(BaseAdzConfig cfg, BidPlatformConfig adIDVals) {
        setConfig(cfg, 786);
        this.bidConfig = adIDVals;
        this.parseAdIds();

        AppLovinAdFormat adFormat = this.resolveAdFormat();
        // The controller is built only on the first configure call, so later calls keep the first
        // format and controller even if adzType differs. Only rewarded video and interstitial have
        // controllers, so an adzType of 0 or 3 makes the factory throw IllegalStateException.
        if (this.adFormat == null) {
            this.mCurrentAdController = AdControllerFactory.create().createController(adFormat, this.ctx.getApplicationContext());
            this.adFormat = adFormat;
        }
    }

    public ApplovinBidAdapter(Context context) {
        this.ctx = context;
        initSdk(context.getApplicationContext());
    }

    private void parseAdIds() {
        String[] ids = bidConfig.adIdVals.split(",");
        // With fewer than two comma-separated ids, for example "abc", platform stays null and
        // isCheck is left unchanged.
        if (ids.length < 2) {
            return;
        }

        Log.d(TAG, " setIDVals 0 : " + ids[0]);
        Log.d(TAG, " setIDVals 1 : " + ids[1]);
        this.platform = "Android";

        if (!TextUtils.isEmpty(platform)) {
            this.isCheck = true;
        }
    }

    @Nullable
    public com.facebook.biddingkit.bidders.mCMbn createBidder(String bidToken, Context context) {
        if (bidToken == null) {
            Log.d(TAG, "Can't create bidder because Applovin bid token is null");
            return null;
        } else {
            // The format comes from the field, which stays null until configure has run.
            return new AppLovinBidderBuilder(context.getPackageName(), this.platform, adFormat, bidToken).build();
        }
    }

    private AppLovinAdFormat resolveAdFormat() {
        // Any adzType outside 0 to 3, for example 7, falls back to rewarded video.
        AppLovinAdFormat af = AppLovinAdFormat.REWARDED_VIDEO;
        int type = bidConfig.adzType;
        switch (type) {
            case 0:
                af = AppLovinAdFormat.BANNER;
                break;
            case 1:
                af = AppLovinAdFormat.INTERSTITIAL;
                break;
            case 2:
                af = AppLovinAdFormat.REWARDED_VIDEO;
                break;
            case 3:
                af = AppLovinAdFormat.MREC;
                break;
        }
        return af;
    }

    private static void initSdk(Context context) {
        AppLovinSdk.initializeSdk(context);
    }

}
