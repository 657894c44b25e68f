// Stand-in for myTarget's interstitial: loads from its slot id, then shows and is dismissed.
package com.my.target.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final int slotId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(int slotId, Context context) {
        this.slotId = slotId;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** A slot id that is not positive has no ad. */
    public void load() {
        main.post(() -> {
            if (listener == null) return;
            loaded = slotId > 0;
            if (loaded) listener.onLoad(this);
            else listener.onNoAd("no ad for slot " + slotId, this);
        });
    }

    /**
     * No screen opens in this stub: display, video completion and dismissal are reported at once,
     * and a show before a load is silently dropped.
     */
    public void show() {
        main.post(() -> {
            if (listener == null || !loaded) return;
            loaded = false;
            listener.onDisplay(this);
            listener.onVideoCompleted(this);
            listener.onDismiss(this);
        });
    }

    public void destroy() {
        listener = null;
    }

    public interface InterstitialAdListener {
        void onLoad(InterstitialAd ad);

        void onNoAd(String reason, InterstitialAd ad);

        void onClick(InterstitialAd ad);

        void onDismiss(InterstitialAd ad);

        void onVideoCompleted(InterstitialAd ad);

        void onDisplay(InterstitialAd ad);
    }
}
