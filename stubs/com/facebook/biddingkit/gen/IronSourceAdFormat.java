// Stands in for Facebook's bidding kit: the IronSource bid formats; instl is OpenRTB's
// interstitial flag.
package com.facebook.biddingkit.gen;

public enum IronSourceAdFormat {
    INTERSTITIAL(1), REWARDED_VIDEO(0);

    private final int instl;

    IronSourceAdFormat(int instl) {
        this.instl = instl;
    }

    public int getInstl() {
        return instl;
    }
}
