/*
 * Serializes an IronSourceBidRequest into the bid JSON: app data with the instance credentials and
 * bundle, the auction id, the device user agent, the test flag, one impression and the timeout.
 * All puts share one try block, so a JSONException stops the remaining puts and leaves only the
 * fields added before it. The error is logged, and the payload is still logged at debug level and
 * returned, never null.
 */
package ironsource.bidder;

import app.ads.bidding.config.AppBiddingKitConfig;
import adbidding.sdk.core.device.DeviceInfo;
import app.ads.bidding.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class IronSourceBidderPayloadBuilder {

    /**
     * When true, the device object is sent empty and the bundle as an empty string instead of
     * reading the device.
     */
    private static boolean testMode = false;

    protected static JSONObject buildPayload(IronSourceBidder.IronSourceBidRequest bidRequest, long timestamp) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("app", buildApp(bidRequest));
            payload.put("id", bidRequest.getPlacementId());
            payload.put("device", testMode ? new JSONObject() : buildDevice());
            // The boolean is sent as the number 1 or 0.
            payload.put("test", bidRequest.isTest() ? 1 : 0);
            payload.put("imp", buildImpressions(bidRequest));
            payload.put("tmax", bidRequest.getTimeout());
        } catch (JSONException ex) {
            Logger.error("IronSourceBidderPayloadBuilder", "Creating IronSource Bidder Payload failed", ex);
        }
        Logger.debug("IronSourceBidderPayloadBuilder", "Bid request for IronSource: " + payload.toString());
        return payload;
    }

    /**
     * Builds a one-element array; instl is read from the ad format, so the request needs a
     * non-null format here.
     */
    private static JSONArray buildImpressions(IronSourceBidder.IronSourceBidRequest bidRequest) throws JSONException {
        JSONObject app = new JSONObject()
                .put("instl", bidRequest.getAdFormat().getInstl())
                .put("id", bidRequest.getImpressionName());

        JSONArray impressions = new JSONArray()
                .put(app);
        return impressions;
    }

    private static String getBundle() {
        return testMode ? "" : DeviceInfo.getBundle(AppBiddingKitConfig.getContext());
    }

    private static JSONObject buildApp(IronSourceBidder.IronSourceBidRequest bidRequest) throws JSONException {
        // instanceId must hold a decimal integer string such as "12345", which is sent as the JSON
        // number 12345.
        JSONObject ext = new JSONObject()
                .put("instanceId", Integer.parseInt(bidRequest.getInstanceId()))
                .put("applicationKey", bidRequest.getApplicationKey())
                .put("token", bidRequest.getToken());

        JSONObject app = new JSONObject()
                .put("ext", ext)
                .put("bundle", getBundle());
        return app;
    }

    private static JSONObject buildDevice() throws JSONException {
        String ua = DeviceInfo.getUserAgent(AppBiddingKitConfig.getContext());
        JSONObject device = new JSONObject()
                .put("ua", ua);
        return device;
    }

}
