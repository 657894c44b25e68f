// Stands in for Facebook's bidding kit: the Tapjoy bid formats and their OpenRTB impression object.
package com.facebook.biddingkit.gen;

public enum TapjoyAdFormat {
    INTERSTITIAL(false, true), REWARDED_VIDEO(true, false);

    private final boolean rewarded;
    private final boolean skippable;

    TapjoyAdFormat(boolean rewarded, boolean skippable) {
        this.rewarded = rewarded;
        this.skippable = skippable;
    }

    public boolean isRewarded() {
        return rewarded;
    }

    public boolean isSkippable() {
        return skippable;
    }

    public String getFormatLabel() {
        return "video";
    }
}
