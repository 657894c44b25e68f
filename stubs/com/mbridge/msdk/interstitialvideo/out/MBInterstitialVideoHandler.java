// Stand-in for the Mintegral SDK's interstitial-video handler: loads from its unit id, then shows
// and closes through the listener, as the rewarded-video handler does.
package com.mbridge.msdk.interstitialvideo.out;

import android.content.Context;

import com.mbridge.msdk.out.MBBidRewardVideoHandler;

public class MBInterstitialVideoHandler {
    private final MBBidRewardVideoHandler handler;

    public MBInterstitialVideoHandler(Context context, String placementId, String unitId) {
        handler = new MBBidRewardVideoHandler(context, placementId, unitId);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        handler.setRewardVideoListener(listener);
    }

    public boolean isReady() {
        return handler.isBidReady();
    }

    public void load() {
        handler.loadFromBid("-");
    }

    public void show() {
        handler.showFromBid();
    }
}
