// Stand-in for myTarget's rewarded ad: loads from its slot id; a shown ad plays to its end,
// rewards, then is dismissed.
package com.my.target.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardedAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final int slotId;
    private RewardedAdListener listener;
    private boolean loaded;

    public RewardedAd(int slotId, Context context) {
        this.slotId = slotId;
    }

    public void setListener(RewardedAdListener listener) {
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

    public void show() {
        main.post(() -> {
            if (listener == null || !loaded) return;
            loaded = false;
            listener.onDisplay(this);
            listener.onReward(new Reward(), this);
            listener.onDismiss(this);
        });
    }

    public void destroy() {
        listener = null;
    }

    public interface RewardedAdListener {
        void onLoad(RewardedAd ad);

        void onNoAd(String reason, RewardedAd ad);

        void onClick(RewardedAd ad);

        void onDismiss(RewardedAd ad);

        void onDisplay(RewardedAd ad);

        void onReward(Reward reward, RewardedAd ad);
    }
}
