// Part of the Google Mobile Ads stand-in: how its full-screen ads load and show.
package com.google.android.gms.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.function.Consumer;

/**
 * An ad shows as a screen over the activity with a word and a Close button; a rewarded one
 * completes after PLAY_MILLIS.
 */
public class FullScreenStandIn {
    public static final long PLAY_MILLIS = 5000;
    private static final Handler main = new Handler(Looper.getMainLooper());
    public FullScreenContentCallback callback;
    private boolean shown;

    /**
     * Answers on the main thread: a blank ad unit id fails as an invalid request (code 1).
     */
    public static void load(String adUnitId, Runnable loaded, Consumer<LoadAdError> failed) {
        main.post(() -> {
            if (adUnitId == null || adUnitId.trim().isEmpty()) {
                failed.accept(new LoadAdError(1, "Invalid request: no ad unit id"));
            } else {
                loaded.run();
            }
        });
    }

    /**
     * Shows the ad once; completed (may be null) runs if it stays on screen for PLAY_MILLIS.
     */
    public void show(Activity activity, String word, Runnable completed) {
        if (shown) {
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(new AdError(3, "The ad has already been shown"));
            }
            return;
        }
        shown = true;
        FrameLayout screen = new FrameLayout(activity);
        screen.setBackgroundColor(Color.BLACK);
        TextView ad = new TextView(activity);
        ad.setText(word);
        ad.setTextColor(Color.WHITE);
        ad.setGravity(Gravity.CENTER);
        ad.setOnClickListener(v -> {
            if (callback != null) {
                callback.onAdClicked();
            }
        });
        screen.addView(ad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> {
            ((ViewGroup) screen.getParent()).removeView(screen);
            if (completed != null) {
                main.removeCallbacks(completed);
            }
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
        screen.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        activity.addContentView(screen, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
        }
        if (completed != null) {
            main.postDelayed(completed, PLAY_MILLIS);
        }
    }
}
