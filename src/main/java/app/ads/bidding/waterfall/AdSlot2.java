package app.ads.bidding.waterfall;

/**
 * An auction's waterfall: its entries from the highest price down.
 */
public interface AdSlot2 {
    Iterable<WinningEntry> entries();

    /** A copy to which an auction adds its bids. */
    AdSlot2 builder();

    /**
     * Meant for the copy from builder(), so the waterfall it came from keeps its entries.
     */
    void addBid(com.facebook.biddingkit.gen.mCMbn bid);
}
