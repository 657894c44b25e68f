/*
 * Reads auction.timeout_ms from a JSON config and writes it into the global AppBiddingKitConfig.
 * The object keeps no state of its own, so getTimeoutMs returns whatever the global value is when
 * it is called. For example, {"auction":{"timeout_ms":500}} sets the timeout to 500.
 */
package app.auction;

import android.text.TextUtils;

import app.ads.bidding.config.AppBiddingKitConfig;
import app.ads.bidding.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class AuctionConfig {
    public AuctionConfig(String configJson) {
        // Null or empty JSON leaves the current global timeout unchanged.
        if (TextUtils.isEmpty(configJson)) {
            Logger.info("AuctionConfig", "Empty configuration");
            return;
        }

        try {
            JSONObject configTree = new JSONObject(configJson);
            JSONObject auctionConfig = configTree.optJSONObject("auction");
            if (auctionConfig == null) {
                return;
            }

            if (auctionConfig.has("timeout_ms")) {
                AppBiddingKitConfig.setTimeoutMs(auctionConfig.getInt("timeout_ms"));
            }

        } catch (JSONException e) {
            // Malformed JSON or a non-integer timeout_ms ends up here; the error is logged and the
            // earlier timeout is kept.
            Logger.error("AuctionConfig", "Failed to parse configuration.", e);
        }
    }

    public int getTimeoutMs() {
        return AppBiddingKitConfig.getTimeoutMs();
    }
}
