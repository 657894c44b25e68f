// Stands in for Facebook's bidding kit: a bidder that bids and is told the auction's outcome.
package com.facebook.biddingkit.bidders;

import app.ads.bidding.waterfall.AdSlot2;
import app.ads.bidding.waterfall.WinningEntry;

import org.json.JSONObject;

public interface keJC extends mCMbn {
    /** Requests a bid for the auction; null when there is none. */
    com.facebook.biddingkit.gen.mCMbn quateRio(String auctionId);

    /** The bid request payload. */
    JSONObject mCMbn(String auctionId);

    /** The auction's waterfall once the bids are in. */
    void keJC(String publisherId, AdSlot2 waterfall, String auctionId);

    /** The entry that was displayed. */
    void ub(String publisherId, WinningEntry winner, String auctionId);
}
