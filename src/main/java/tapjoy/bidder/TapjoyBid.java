/*
 * Extracts the first bid of the first seat from a Tapjoy JSON response and exposes its payload,
 * price, currency and notice URLs through the bid interface. Every field is set in the constructor
 * and only read afterwards.
 */
package tapjoy.bidder;

import app.ads.bidding.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bid parsed from a Tapjoy response. A body that does not parse throws, so it gives no bid.
 */
class TapjoyBid implements com.facebook.biddingkit.gen.mCMbn {

    private String payload = "";
    private String placementId = "";
    private double price;
    private String currency = "";
    private String winNotificationUrl = "";
    private String lossNotificationUrl = "";

    protected TapjoyBid(com.facebook.biddingkit.http.client.NZDZj response, String placementId) throws JSONException {
        try {
            JSONObject root = new JSONObject(response.mCMbn());
            // Only seatbid[0].bid[0] is read; further seats or bids are ignored, and a missing
            // array or element throws.
            JSONObject bid = root.getJSONArray("seatbid").getJSONObject(0).getJSONArray("bid").getJSONObject(0);
            JSONObject ext = bid.getJSONObject("ext");
            payload = ext.getString("tj_data");

            // Scaled by 100, so 1.25 becomes 125.0; TapjoyNotifier divides the winning price by
            // 100.0 again when filling the loss URL.
            price = bid.getDouble("price") * 100;

            currency = root.getString("cur");
            this.placementId = placementId;
            // optString gives an empty string when lurl or nurl is absent, so a missing key yields
            // "" rather than an exception.
            lossNotificationUrl = bid.optString("lurl");
            winNotificationUrl = bid.optString("nurl");
        } catch (JSONException e) {
            Logger.error("TapjoyBid", "Failed to parse response body", e);
            // Rethrown so no half-filled bid is created; TapjoyBidFactory catches it and returns
            // null.
            throw e;
        }
    }

    @Override
    public String getCurrency() {
        return currency;
    }

    @Override
    public String getPayload() {
        return payload;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public double getPrice() {
        return price;
    }

    @Override
    public boolean isHigherFloorPirce() {
        return true;
    }

    @Override
    public String getBidderName() {
        return "TAPJOY_BIDDER";
    }

    protected String getLossNotificationUrl() {
        return lossNotificationUrl;
    }

    protected String getWinNotificationUrl() {
        return winNotificationUrl;
    }
}
