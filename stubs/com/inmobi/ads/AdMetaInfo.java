// Stand-in for InMobi's ad meta info: the bid of a fill, in dollars, read from the placement id's
// last three digits as cents (placement 1000000125 bids 1.25).
package com.inmobi.ads;

public class AdMetaInfo {
    private final double bid;

    AdMetaInfo(long placementId) {
        bid = (placementId % 1000) / 100.0;
    }

    public double getBid() {
        return bid;
    }
}
