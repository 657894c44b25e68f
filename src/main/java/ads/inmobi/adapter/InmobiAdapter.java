/*
 * Sets up InMobi bidding for one ad slot. configure stores the platform config, splits its id
 * string into an app id and a secondary id, starts the InMobi SDK with GDPR consent data and takes
 * a controller from the factory. createBidder then builds a bid request from the secondary id and
 * the chosen format. configure must run before createBidder, because the ids and the format are
 * only set there.
 */
package ads.inmobi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.facebook.biddingkit.bidders.mCMbn;
import com.google.ads.consent.GDPRHelper;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;

import bidding.inmobi.InmobiBidder.BidRequest;
import app.ads.bidding.inmobi.AdControllerFactory;
import ads.bid.adapter.BidAdAdapter;
import ads.config.BaseAdzConfig;
import ads.config.BidPlatformConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class InmobiAdapter extends BidAdAdapter {

    private static String logTag = "DAU-Bidding-InmobiAdapter";

    /**
     * Static, so every adapter instance shares it; it is set when init completes, whether or not
     * init succeeded.
     */
    public static boolean sdkInitialized;

    private String appId;
    private String secondaryId;
    private int adFormat;

    public InmobiAdapter(Context ctx) {
        this.ctx = ctx;
    }

    private void loadAdIds() {

        // The id string is comma separated with the app id first, so "a,b" gives appId "a" and
        // secondaryId "b". With fewer than two parts the ids stay unset and isCheck keeps its
        // previous value.
        String[] adIds = bidConfig.adIdVals.split(",");
        if (adIds.length < 2) return;
        Log.d(logTag, " setIDVals 0 : " + adIds[0]);
        Log.d(logTag, " setIDVals 1 : " + adIds[1]);

        appId = adIds[0];
        secondaryId = adIds[1];

        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(secondaryId)) {
            isCheck = true;
        }

    }

    static String getLogTag() {
        return logTag;
    }

    private void initSdk() {

        boolean isConsentRequired = GDPRHelper.getInstance().isRequestLocationInEeaOrUnknown(ctx);
        boolean isConsent = GDPRHelper.getInstance().isAllowShowPersonalAds(ctx);

        JSONObject consentObject = new JSONObject();
        // Consent fields are added only when the location is in the EEA or unknown; otherwise init
        // receives an empty object.
        if (isConsentRequired) {
            try {
                if (isConsent) {
                    consentObject.put("gdpr_consent_available", true);
                } else {
                    consentObject.put("gdpr_consent_available", false);
                }
                consentObject.put("gdpr", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        InMobiSdk.init(ctx, appId, consentObject, new SdkInitializationListener() {

            @Override
            public void onInitializationComplete(@Nullable Error error) {
                // Set even on error, so the flag only tells that init finished, not that it
                // worked.
                sdkInitialized = true;
                if (null == error)
                    Log.d(logTag, " initialize success");
                else
                    Log.d(logTag, " initialize fail " + error.getMessage());
            }

        });

    }

    public void configure(BaseAdzConfig baseConfig, BidPlatformConfig bidConfig) {

        Log.d(logTag, " setConfig platformId : " + bidConfig.platformId);
        setConfig(baseConfig, bidConfig.platformId);
        this.bidConfig = bidConfig;
        loadAdIds();
        initSdk();

        int adzType = this.bidConfig.adzType;

        adFormat = adzType;
        // For platform 867 the format code is offset by 10, so adzType 2 becomes 12; other
        // platforms use adzType unchanged. The same value also goes to createBidder.
        if (bidConfig.platformId == 867) {
            adFormat = adzType + 10;
        }


        mCurrentAdController = AdControllerFactory.create().createController(adFormat, ctx);
        Log.d(logTag, " InmobiAdapter mCurrentAdController : " + mCurrentAdController);
    }


    @Nullable
    public mCMbn createBidder() {
        BidRequest request = new BidRequest(ctx, secondaryId, adFormat);
        // Bid results go to adapterBidAdListener from the base adapter.
        request.setListener(adapterBidAdListener);
        return request.createBidder();
    }


}
