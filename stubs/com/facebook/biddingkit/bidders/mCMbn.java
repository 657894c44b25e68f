// Stands in for Facebook's bidding kit: a bidder (obfuscated name as the project uses it).
package com.facebook.biddingkit.bidders;

public interface mCMbn {
    String getBidderName();
}
