// Stands in for Facebook's bidding kit: the loss reason codes of a win/loss notice (OpenRTB).
package com.facebook.biddingkit.bidders;

public enum LossCode {
    OUTBID("102");

    private final String value;

    LossCode(String value) {
        this.value = value;
    }

    public String getStringValue() {
        return value;
    }
}
