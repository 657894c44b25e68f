// Stand-in for the HyBid interstitial: loads from its zone id, then shows and is dismissed.
package net.pubnative.lite.sdk.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import net.pubnative.lite.sdk.HyBid;

public class HyBidInterstitialAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String zoneId;
    private final Listener listener;
    private Integer points;

    public HyBidInterstitialAd(Context context, String zoneId, Listener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public void load() {
        main.post(() -> {
            if (!HyBid.isInitialized() || TextUtils.isEmpty(zoneId)) {
                listener.onInterstitialLoadFailed(new IllegalArgumentException("no fill for zone " + zoneId));
                return;
            }
            // Bid points come from the zone id's digits, not from a server response.
            points = HyBid.bidPoints(zoneId);
            listener.onInterstitialLoaded();
        });
    }

    public Integer getBidPoints() {
        return points;
    }

    public boolean isReady() {
        return points != null;
    }

    public void show() {
        main.post(() -> {
            if (points == null) return;
            points = null;
            listener.onInterstitialImpression();
            // Dismissed right after the impression, not when the user closes it.
            listener.onInterstitialDismissed();
        });
    }

    public interface Listener {
        void onInterstitialLoaded();

        void onInterstitialLoadFailed(Throwable error);

        void onInterstitialImpression();

        void onInterstitialDismissed();

        void onInterstitialClick();
    }
}
