/*
 * Builds one nested JSON record per bidder, keyed by bidder name, inside a single shared object.
 * Each record call sets one field on that bidder's record, and finish logs every record together
 * with the auction id at info level. Setting the same field twice for a bidder keeps the later
 * value.
 */
package app.ads.bidding.logging;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects what each bidder did in one auction (status, price, latency, error) and logs it when
 * the auction is finished.
 */
public class AuctionTracker {
    private final JSONObject bidders = new JSONObject();
    private String auctionId;

    public void setAuctionId(String auctionId) {
        this.auctionId = auctionId;
    }

    public void recordStatus(String bidderName, String status) {
        put(bidderName, "status", status);
    }

    public void recordPrice(String bidderName, double price) {
        put(bidderName, "price", price);
    }

    public void recordLatency(String bidderName, long latency) {
        put(bidderName, "latency", latency);
    }

    public void recordError(String bidderName, String error) {
        put(bidderName, "error", error);
    }

    public void finish() {
        Logger.info("AuctionTracker", "Auction " + auctionId + ": " + bidders);
    }

    /**
     * Synchronized so that two concurrent calls for a new bidder cannot each create a record and
     * lose the other's field.
     */
    private synchronized void put(String bidderName, String key, Object value) {
        try {
            JSONObject record = bidders.optJSONObject(bidderName);
            if (record == null) {
                record = new JSONObject();
                bidders.put(bidderName, record);
            }
            record.put(key, value);
        } catch (JSONException e) {
            // org.json rejects a NaN or infinite price here, so that field is skipped and logged
            // while the auction carries on.
            Logger.error("AuctionTracker", "Failed to record " + key, e);
        }
    }
}
