/*
 * Keeps the added bids sorted by price, highest first. entries and builder return copies, so
 * callers can iterate or extend without touching this list; every method locks the instance.
 */
package ad.bidkit.ext.model;

import app.ads.bidding.waterfall.AdSlot2;
import app.ads.bidding.waterfall.WinningEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The waterfall an auction fills: each bid becomes an entry, kept in order of price, highest first.
 */
public class BidWaterfall implements AdSlot2 {
    private final List<WinningEntry> entries = new ArrayList<>();

    @Override
    public synchronized Iterable<WinningEntry> entries() {
        return new ArrayList<>(entries);
    }

    @Override
    public synchronized AdSlot2 builder() {
        BidWaterfall copy = new BidWaterfall();
        copy.entries.addAll(entries);
        return copy;
    }

    @Override
    public synchronized void addBid(com.facebook.biddingkit.gen.mCMbn bid) {
        int i = 0;
        // The new bid goes after every entry priced at or above it, so equal prices keep arrival
        // order. Example: 5 and 3 plus a new 3 give 5, 3, then the new 3.
        while (i < entries.size() && entries.get(i).getPrice() >= bid.getPrice()) {
            i++;
        }
        entries.add(i, new BidWaterfallResult(bid, bid.getPrice(), bid.getBidderName()));
    }
}
