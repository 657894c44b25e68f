package app.auction;

import app.ads.bidding.waterfall.AdSlot2;

/**
 * Callback triggered on completing an auction.
 */

public interface AuctionCallback {
    void onAuctionCompleted(AdSlot2 adSlot);
}
