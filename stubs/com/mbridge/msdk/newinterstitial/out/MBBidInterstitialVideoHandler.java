// Stand-in for the Mintegral SDK's bid interstitial handler: loads from the bid payload for its
// unit id, then shows like the new-interstitial handler.
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

public class MBBidInterstitialVideoHandler extends MBNewInterstitialHandler {
    public MBBidInterstitialVideoHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }

    public boolean isBidReady() {
        return isReady();
    }

    public void loadFromBid(String payload) {
        load(payload);
    }

    public void showFromBid() {
        show();
    }
}
