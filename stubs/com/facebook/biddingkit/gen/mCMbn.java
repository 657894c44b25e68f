// Stands in for Facebook's bidding kit: a bid (obfuscated name as the project uses it).
package com.facebook.biddingkit.gen;

public interface mCMbn {
    double getPrice();

    String getBidderName();

    String getCurrency();

    String getPayload();

    String getPlacementId();

    boolean isHigherFloorPirce();
}
