// Stands in for Facebook's bidding kit: the auction types (OpenRTB "at").
package com.facebook.biddingkit.gen;

public enum FBAdBidAuctionType {
    FIRST_PRICE(1);

    private final int value;

    FBAdBidAuctionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
