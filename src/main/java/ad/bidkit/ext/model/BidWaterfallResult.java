/*
 * An unchanging waterfall entry that wraps one bid with its price and name. The entry name and the
 * bidder name are the same string, and getError is always null.
 */
package ad.bidkit.ext.model;

import app.ads.bidding.waterfall.WinningEntry;

/**
 * A waterfall entry holding a bid; the price is in CPM cents, as the bids give it.
 */
public class BidWaterfallResult implements WinningEntry {
    private final com.facebook.biddingkit.gen.mCMbn bid;
    private final double price;
    private final String entryName;

    public BidWaterfallResult(com.facebook.biddingkit.gen.mCMbn bid, double price, String entryName) {
        this.bid = bid;
        this.price = price;
        this.entryName = entryName;
    }

    @Override
    public com.facebook.biddingkit.gen.mCMbn getBid() {
        return bid;
    }

    @Override
    public String getEntryName() {
        return entryName;
    }

    @Override
    public String getBidderName() {
        return entryName;
    }

    @Override
    public double getPrice() {
        return price;
    }

    @Override
    public String getError() {
        return null;
    }
}
