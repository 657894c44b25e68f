// Stands in for Facebook's bidding kit: an Audience Network bid, carrying the platform id it was
// made for.
package com.facebook.biddingkit.facebook.bidder;

import com.facebook.biddingkit.gen.KitBid;

public class mCMbn extends KitBid {
    private final int platformId;

    mCMbn(int platformId, String placementId, String payload, double price) {
        super(ifEaT_2.BIDDER_NAME, placementId, payload, price, price > 0);
        this.platformId = platformId;
    }

    /** The platform id of the bidder that made this bid. */
    public int mCMbn() {
        return platformId;
    }
}
