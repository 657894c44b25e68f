/*
 * Serializes a TapjoyBidRequest into the bid JSON sent to Tapjoy: auction id, one impression for
 * the ad format, app credentials and bundle, device identity, COPPA flag, first-price auction
 * type, test flag and timeout. Device and bundle values come from android.os.Build, DeviceInfo and
 * the app context, or become empty strings when testMode is set. All puts share one try block, so
 * a JSONException leaves the request partly filled. The error is logged, and the partial object is
 * still returned.
 */
package tapjoy.bidder;

import android.os.Build;

import app.ads.bidding.config.AppBiddingKitConfig;
import adbidding.sdk.core.device.DeviceInfo;
import app.ads.bidding.logging.Logger;

import com.facebook.biddingkit.gen.FBAdBidAuctionType;
import com.facebook.biddingkit.gen.TapjoyAdFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TapjoyBidRequestPayloadBuilder {

    /**
     * When true, every device and bundle getter returns an empty string instead of reading the
     * device.
     */
    private static boolean testMode = false;

    private static String getDeviceModel() {
        return testMode ? "" : Build.MODEL;
    }

    private static String getOsVersion() {
        return testMode ? "" : Build.VERSION.RELEASE;
    }

    private static String getManufacturer() {
        return testMode ? "" : Build.MANUFACTURER;
    }

    private static String getAdvertisingId() {
        return testMode ? "" : DeviceInfo.getAdvertisingId(AppBiddingKitConfig.getContext());
    }

    /**
     * Produces {"ext":{"rewarded":…,"skippable":…}}, which buildImp places under the key given by
     * the format's label.
     */
    private static JSONObject buildFormatExt(TapjoyAdFormat adFormat) throws JSONException {
        JSONObject ext = new JSONObject()
                .put("rewarded", adFormat.isRewarded())
                .put("skippable", adFormat.isSkippable());

        JSONObject adFile = new JSONObject()
                .put("ext", ext);
        return adFile;
    }

    protected static JSONObject buildRequest(TapjoyBidder.TapjoyBidRequest bidRequest) {
        JSONObject request = new JSONObject();

        try {
            // The auction id must already be set on the request; TapjoyBidder.mCMbn sets it just
            // before calling here.
            request.put("id", bidRequest.getAuctionId());
            request.put("imp", buildImp(bidRequest));

            JSONObject appExt = new JSONObject()
                    .put("sdk_key", bidRequest.getSdkKey())
                    .put("placement_name", bidRequest.getPlacementName())
                    .put("token", bidRequest.getToken());

            JSONObject app = new JSONObject()
                    .put("bundle", getBundleName())
                    .put("ext", appExt);
            request.put("app", app);

            JSONObject device = new JSONObject()
                    .put("ifa", getAdvertisingId())
                    .put("lmt", bidRequest.isLimitAdTracking() ? 1 : 0)
                    .put("make", getManufacturer())
                    .put("model", getDeviceModel())
                    .put("os", "Android")
                    .put("osv", getOsVersion());
            request.put("device", device);

            JSONObject regs = new JSONObject()
                    .put("coppa", bidRequest.isCoppa() ? 1 : 0);
            request.put("regs", regs);

            // The auction type is fixed to first price for every request.
            request.put("at", FBAdBidAuctionType.FIRST_PRICE.getValue());
            request.put("test", bidRequest.isTest() ? 1 : 0);
            request.put("tmax", bidRequest.getTimeout());
        } catch (JSONException e) {
            Logger.error("TapjoyBidderPayloadBuilder", "Creating Tapjoy Bidder Payload failed", e);
        }
        Logger.debug("TapjoyBidderPayloadBuilder", "Bid request for Tapjoy: " + request.toString());
        return request;
    }

    private static JSONArray buildImp(TapjoyBidder.TapjoyBidRequest bidRequest) throws JSONException {
        TapjoyAdFormat adFormat = bidRequest.getAdFormat();

        JSONObject imp = new JSONObject()
                .put("id", bidRequest.getImpressionName())
                .put("displaymanager", "facebook")
                .put(adFormat.getFormatLabel(), buildFormatExt(adFormat));

        JSONArray impressions = new JSONArray()
                .put(imp);
        return impressions;
    }

    private static String getBundleName() {
        return testMode ? "" : AppBiddingKitConfig.getContext().getPackageName();
    }
}
