package app.ads.bidding.waterfall;

/**
 * One entry of a waterfall: a bid, or the waterfall's own price, under the name of who made it.
 */
public interface WinningEntry {
    com.facebook.biddingkit.gen.mCMbn getBid();

    String getEntryName();

    String getBidderName();

    /**
     * For an entry with no bid, this is the waterfall's own price.
     */
    double getPrice();

    /** Why the entry has no usable bid; null when it has one. */
    String getError();
}
