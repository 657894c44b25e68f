// Stand-in for the Pangle SDK's full-screen video: a shown ad plays to its end, then closes.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;

public class TTFullScreenVideoAd {
    private final Map<String, Object> extra;
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd(Map<String, Object> extra) {
        this.extra = extra;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return extra;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        // Unlike Pangle, which plays the video, this stub ignores the activity and fires show,
        // complete and close back to back.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            listener.onAdShow();
            listener.onVideoComplete();
            listener.onAdClose();
        });
    }

    public void win(Double price) {
        Log.d("Pangle", "win " + price);
    }

    public void loss(Double price, String reason, String winner) {
        Log.d("Pangle", "loss " + price + " " + reason);
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
