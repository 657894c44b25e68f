/*
 * Wraps one JSON object from the server's bids list and reads each field again on every call.
 * Absent fields fall back to defaults: the price to 0 and the strings to empty.
 */
package app.ads.bidding.remote;

import org.json.JSONObject;

/**
 * A bid returned by the remote auction server: one object of its "bids" list.
 */
public class RemoteBid implements com.facebook.biddingkit.gen.mCMbn {
    private final JSONObject json;

    RemoteBid(JSONObject json) {
        this.json = json;
    }

    @Override
    public double getPrice() {
        return json.optDouble("price", 0);
    }

    @Override
    public String getBidderName() {
        return json.optString("bidder");
    }

    @Override
    public String getCurrency() {
        return json.optString("currency");
    }

    @Override
    public String getPayload() {
        return json.optString("payload");
    }

    @Override
    public String getPlacementId() {
        return json.optString("placement_id");
    }

    @Override
    public boolean isHigherFloorPirce() {
        // A bid with no price, or with a non-numeric price, reads as 0 and therefore returns
        // false.
        return getPrice() > 0;
    }
}
