// Stand-in for AdColony's full-screen ad: showing it opens, rewards a rewarded ad through the reward
// listener when it completes, and closes.
package com.adcolony.sdk;

public class AdColonyInterstitial {
    private final String zoneId;
    private AdColonyInterstitialListener listener;
    private boolean shown;
    boolean rewarded;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public boolean isExpired() {
        return shown || listener == null;
    }

    public boolean show() {
        if (isExpired()) {
            return false;
        }
        shown = true;
        AdColonyInterstitialListener l = listener;
        AdColony.HANDLER.post(() -> {
            l.onOpened(this);
            if (rewarded && AdColony.rewardListener != null) {
                AdColony.rewardListener.onReward(new AdColonyReward(zoneId));
            }
            l.onClosed(this);
        });
        return true;
    }

    public boolean destroy() {
        listener = null;
        return true;
    }
}
