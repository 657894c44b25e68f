// Stand-in for the HyBid banner view: a plain view with a word on it, loaded from its zone id,
// reporting its impression when attached.
package net.pubnative.lite.sdk.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import net.pubnative.lite.sdk.HyBid;

public class HyBidAdView extends TextView {
    private Listener listener;
    private Integer points;

    public HyBidAdView(Context context) {
        super(context);
        setText("HyBid");
    }

    /**
     * The flag is ignored, unlike the real view's auto-show setting.
     */
    public void setAutoShowOnLoad(boolean autoShow) {
    }

    public void load(String zoneId, Listener listener) {
        this.listener = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!HyBid.isInitialized() || TextUtils.isEmpty(zoneId)) {
                listener.onAdLoadFailed(new IllegalArgumentException("no fill for zone " + zoneId));
                return;
            }
            points = HyBid.bidPoints(zoneId);
            listener.onAdLoaded();
        });
    }

    public Integer getBidPoints() {
        return points;
    }

    /**
     * Empty in this stub, where the real view renders its loaded ad.
     */
    public void show() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (points != null && listener != null) listener.onAdImpression();
    }

    public void destroy() {
        listener = null;
    }

    public interface Listener {
        void onAdLoaded();

        void onAdLoadFailed(Throwable error);

        void onAdImpression();

        void onAdClick();
    }
}
