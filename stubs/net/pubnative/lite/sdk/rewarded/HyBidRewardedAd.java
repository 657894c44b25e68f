// Stand-in for the HyBid rewarded ad: loads from its zone id; a shown ad plays to its end,
// rewards, then closes.
package net.pubnative.lite.sdk.rewarded;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import net.pubnative.lite.sdk.HyBid;

public class HyBidRewardedAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String zoneId;
    private final Listener listener;
    private Integer points;

    public HyBidRewardedAd(Context context, String zoneId, Listener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public void load() {
        main.post(() -> {
            if (!HyBid.isInitialized() || TextUtils.isEmpty(zoneId)) {
                listener.onRewardedLoadFailed(new IllegalArgumentException("no fill for zone " + zoneId));
                return;
            }
            // Bid points come from the zone id's digits, not from a server response.
            points = HyBid.bidPoints(zoneId);
            listener.onRewardedLoaded();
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
            listener.onRewardedOpened();
            // Rewards and closes at once, not after playback and the user's close.
            listener.onReward();
            listener.onRewardedClosed();
        });
    }

    public interface Listener {
        void onRewardedLoaded();

        void onRewardedLoadFailed(Throwable error);

        void onRewardedOpened();

        void onRewardedClick();

        void onReward();

        void onRewardedClosed();
    }
}
