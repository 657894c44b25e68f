// Stand-in for InMobi's full-screen ad: filled for a valid placement id; showing it displays,
// unlocks its rewards when it completes, and dismisses.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.HashMap;

public class InMobiInterstitial {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long placementId;
    private final InterstitialAdEventListener listener;
    private boolean ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        ready = false;
        handler.post(() -> {
            // Any positive placement id fills once the SDK is started, where real InMobi may
            // return no fill.
            InMobiAdRequestStatus failure = InMobiAdRequestStatus.check(placementId);
            if (listener == null) {
                return;
            }
            if (failure != null) {
                listener.onAdLoadFailed(this, failure);
                return;
            }
            ready = true;
            listener.onAdReceived(this);
            listener.onAdLoadSucceeded(this);
            listener.onAdLoadSucceeded(this, new AdMetaInfo(placementId));
        });
    }

    public PreloadManager getPreloadManager() {
        return new PreloadManager() {
            @Override
            public void preload() {
                handler.post(() -> {
                    InMobiAdRequestStatus failure = InMobiAdRequestStatus.check(placementId);
                    if (listener == null) {
                        return;
                    }
                    if (failure != null) {
                        listener.onAdFetchFailed(InMobiInterstitial.this, failure);
                    } else {
                        listener.onAdFetchSuccessful(InMobiInterstitial.this, new AdMetaInfo(placementId));
                    }
                });
            }

            @Override
            public void load() {
                InMobiInterstitial.this.load();
            }
        };
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        // Fires display, an empty reward unlock and dismissal at once with nothing drawn, where
        // InMobi shows a screen the user closes.
        handler.post(() -> {
            listener.onAdWillDisplay(this);
            listener.onAdDisplayed(this);
            listener.onAdDisplayed(this, new AdMetaInfo(placementId));
            listener.onRewardsUnlocked(this, new HashMap<>());
            listener.onAdDismissed(this);
        });
    }
}
