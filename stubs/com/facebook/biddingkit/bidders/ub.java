// Stands in for Facebook's bidding kit: a bidder's win/loss notifier.
package com.facebook.biddingkit.bidders;

import app.ads.bidding.waterfall.AdSlot2;
import app.ads.bidding.waterfall.WinningEntry;

public interface ub {
    void mCMbn(String publisherId, WinningEntry winner);

    void keJC(String publisherId, AdSlot2 waterfall);
}
