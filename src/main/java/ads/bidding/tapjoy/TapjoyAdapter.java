/*
 * Sets up bidding for Tapjoy. initAdapter registers the config under platform id 738, reads the
 * Tapjoy app id and secret key from the id string, and creates a controller for the resolved
 * format. connect starts the Tapjoy SDK with the stored app id. createBidder builds a bid request
 * from the stored ids, the format and a caller-supplied token. initAdapter must come first, or
 * these use the empty app id and a null format.
 */
package ads.bidding.tapjoy;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.facebook.biddingkit.gen.TapjoyAdFormat;
import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;

import ads.bid.adapter.BidAdAdapter;
import ads.config.BaseAdzConfig;
import ads.config.BidPlatformConfig;
import ads.bidding.tapjoy.controller.TapjoyControllerFactory;
import tapjoy.bidder.TapjoyBidder;

import java.util.Hashtable;

public class TapjoyAdapter extends BidAdAdapter {
    private static String logTag = "DAU-Bidding-TapjoyAdapter";
    private String tapjoyAppId ="";
    private String secretKey;
    private TapjoyAdFormat adFormat;

    public TapjoyAdapter(Context context) {
        this.ctx = context;
    }

    private TapjoyAdFormat resolveAdFormat() {
        // ad type 1 is interstitial, everything else falls back to rewarded video
        TapjoyAdFormat adFormat = TapjoyAdFormat.REWARDED_VIDEO;
        // For example, banner type 0 and type 4 both resolve to REWARDED_VIDEO.
        int adType = bidConfig.adzType;
        if (adType == 1) {
            adFormat = TapjoyAdFormat.INTERSTITIAL;
        }
        return adFormat;
    }


    private void connectSdk(Context context, TJConnectListener listener) {
        // The empty flag table means connect passes no extra options.
        Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
        Tapjoy.connect(context, tapjoyAppId, connectFlags, listener);
        // Debug logging is switched on each time connect is called.
        Tapjoy.setDebugEnabled(true);
    }
    private void parseIdVals(){
        // The string is expected as "appId,secretKey". With fewer than two parts, tapjoyAppId
        // stays "", secretKey stays null and isCheck is not set.
        String[] strAry = bidConfig.adIdVals.split(",");
        if (strAry.length < 2)
            return;
        Log.d(logTag, " setIDVals 0 : " + strAry[0]);
        Log.d(logTag, " setIDVals 1 : " + strAry[1]);
        tapjoyAppId = strAry[0];
        secretKey = strAry[1];
        if(!TextUtils.isEmpty(tapjoyAppId) && !TextUtils.isEmpty(secretKey))
        isCheck = true;
    }

    public void initAdapter(BaseAdzConfig adzConfig, BidPlatformConfig plat) {
        // 738 is the bidding platform id of Tapjoy
        setConfig(adzConfig, 738);
        bidConfig = plat;
        parseIdVals();
        TapjoyAdFormat tempAdFormat = resolveAdFormat();
        // The controller and format are fixed by the first initAdapter call. Later calls re-parse
        // the ids but keep the original controller, even if adzType has changed.
        if (adFormat == null) {
            // The application context is used here, so these controllers are not tied to an
            // Activity.
            mCurrentAdController = TapjoyControllerFactory.create().createController(tempAdFormat,ctx.getApplicationContext());
            this.adFormat = tempAdFormat;
        }
    }


    public void connect(TJConnectListener listener) {
        connectSdk(ctx.getApplicationContext(), listener);
    }

    @Nullable
    public com.facebook.biddingkit.bidders.mCMbn createBidder(@Nullable String bidToken) {
        // A null token produces a null bidder, which the caller must handle.
        if (bidToken == null) {
            Log.d(logTag, "Can't create bidder because Tapjoy bid token is null");
            return null;
        }

        TapjoyBidder.TapjoyBidRequest bidRequest =
                new TapjoyBidder.TapjoyBidRequest(tapjoyAppId, secretKey, adFormat, bidToken);
        return bidRequest.build();
    }



}
