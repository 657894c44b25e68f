// Stands in for Facebook's bidding kit: an Audience Network bid, carrying the platform id it was
// made for.
package com.facebook.biddingkit.facebook.bidder;

public class mCMbn implements com.facebook.biddingkit.gen.mCMbn {
    private final int platformId;
    private final String placementId;
    private final String payload;
    private final double price;

    mCMbn(int platformId, String placementId, String payload, double price) {
        this.platformId = platformId;
        this.placementId = placementId;
        this.payload = payload;
        this.price = price;
    }

    /** The platform id of the bidder that made this bid. */
    public int mCMbn() {
        return platformId;
    }

    @Override
    public double getPrice() {
        return price;
    }

    @Override
    public String getBidderName() {
        return ifEaT_2.BIDDER_NAME;
    }

    @Override
    public String getCurrency() {
        return "USD";
    }

    @Override
    public String getPayload() {
        return payload;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public boolean isHigherFloorPirce() {
        return price > 0;
    }
}
