// Stand-in for Google Mobile Ads' AdView: a banner, a plain view with a word on it once loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private String adUnitId;
    private AdSize adSize;
    private AdListener listener;
    private ResponseInfo responseInfo;

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked();
                listener.onAdOpened();
            }
        });
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores the listener, so paid events never fire, unlike Google Mobile Ads.
     */
    public void setOnPaidEventListener(OnPaidEventListener listener) {
    }

    /**
     * Answers on the main thread: a blank ad unit id or no size fails as an invalid request.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            // A missing id or size fails through the listener here, where Google Mobile Ads throws
            // IllegalStateException from loadAd.
            if (adUnitId == null || adUnitId.trim().isEmpty() || adSize == null) {
                listener.onAdFailedToLoad(new LoadAdError(1, "Invalid request: no ad unit id or size"));
                return;
            }
            setText("Ad " + adSize.getWidth() + "x" + adSize.getHeight());
            responseInfo = new ResponseInfo();
            listener.onAdLoaded();
        });
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        listener = null;
    }
}
