// Stand-in for the Pangle SDK's rewarded video: a shown ad plays to its end, rewards, then closes.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;

public class TTRewardVideoAd {
    private final Map<String, Object> extra;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(Map<String, Object> extra) {
        this.extra = extra;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return extra;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        // Unlike Pangle, which plays the video, this stub ignores the activity and fires show,
        // complete, a verified reward of 1, then close.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            listener.onAdShow();
            listener.onVideoComplete();
            listener.onRewardVerify(true, 1, "reward", 0, "");
            listener.onAdClose();
        });
    }

    public void win(Double price) {
        Log.d("Pangle", "win " + price);
    }

    public void loss(Double price, String reason, String winner) {
        Log.d("Pangle", "loss " + price + " " + reason);
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean verify, int amount, String name, int code, String msg);

        void onSkippedVideo();
    }
}
