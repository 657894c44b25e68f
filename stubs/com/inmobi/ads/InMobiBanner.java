// Stand-in for InMobi's banner: a plain view with a word on it, filled for a valid placement id;
// a tap is a click.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.inmobi.ads.listeners.BannerAdEventListener;

import java.util.HashMap;

public class InMobiBanner extends TextView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long placementId;
    private BannerAdEventListener listener;

    public enum AnimationType {
        ANIMATION_OFF
    }

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
        setText("InMobi");
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(this, new HashMap<>());
            }
        });
    }

    /**
     * Ignored, so the banner never refreshes, unlike InMobi's, which reloads on a timer when this
     * is enabled.
     */
    public void setEnableAutoRefresh(boolean enable) {
    }

    public void setAnimationType(AnimationType type) {
    }

    public void setBannerSize(int width, int height) {
        setWidth(width);
        setHeight(height);
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.post(() -> {
            // Every positive placement id fills once the SDK is started, where real InMobi can
            // also fail with no fill.
            InMobiAdRequestStatus failure = InMobiAdRequestStatus.check(placementId);
            if (listener == null) {
                return;
            }
            if (failure != null) {
                listener.onAdLoadFailed(this, failure);
            } else {
                listener.onAdLoadSucceeded(this, new AdMetaInfo(placementId));
            }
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
                        listener.onAdFetchFailed(InMobiBanner.this, failure);
                    } else {
                        listener.onAdFetchSuccessful(InMobiBanner.this, new AdMetaInfo(placementId));
                    }
                });
            }

            @Override
            public void load() {
                InMobiBanner.this.load();
            }
        };
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        listener = null;
    }
}
