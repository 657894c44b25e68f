// Stands in for Facebook's bidding kit: the bid its own bidders make, in US dollars.
package com.facebook.biddingkit.gen;

public class KitBid implements mCMbn {
    private final String bidderName;
    private final String placementId;
    private final String payload;
    private final double price;
    private final boolean higherFloor;

    public KitBid(String bidderName, String placementId, String payload, double price, boolean higherFloor) {
        this.bidderName = bidderName;
        this.placementId = placementId;
        this.payload = payload;
        this.price = price;
        this.higherFloor = higherFloor;
    }

    @Override
    public double getPrice() {
        return price;
    }

    @Override
    public String getBidderName() {
        return bidderName;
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
        return higherFloor;
    }
}
