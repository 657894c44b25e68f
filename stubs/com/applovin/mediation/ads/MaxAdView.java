// Stand-in for the MAX banner view (com.applovin.mediation.ads.MaxAdView).
package com.applovin.mediation.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.impl.MaxFill;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

import java.util.HashMap;
import java.util.Map;

/**
 * A plain view that shows the word "Ad" once loaded. Each load fills it; the revenue is paid when a loaded banner is
 * on screen. Auto refresh reloads 30 s after a load; it stops after the pending refresh, or at
 * once with the extra parameter "allow_pause_auto_refresh_immediately" = "true".
 */
public class MaxAdView extends FrameLayout {
    private static final long REFRESH_MILLIS = 30000;

    private final String adUnitId;
    private final TextView word;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> extras = new HashMap<>();
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;
    private boolean autoRefresh = true;
    private boolean destroyed;
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            loadAd();
        }
    };

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
        setBackgroundColor(Color.LTGRAY);
        word = new TextView(activity);
        word.setGravity(Gravity.CENTER);
        word.setTextColor(Color.BLACK);
        word.setText("Ad");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ad != null && listener != null) {
                    listener.onAdClicked(ad);
                }
            }
        });
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void setExtraParameter(String key, String value) {
        extras.put(key, value);
    }

    public void loadAd() {
        handler.removeCallbacks(refresh);
        MaxFill.load(adUnitId, new MaxFill.Result() {
            @Override
            public void loaded(MaxAd loaded) {
                if (destroyed) {
                    return;
                }
                ad = loaded;
                if (word.getParent() == null) {
                    addView(word, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                }
                if (listener != null) {
                    listener.onAdLoaded(loaded);
                }
                // In this stub revenue is paid only if the view is already on screen when the load
                // ends, so a banner attached later earns none until its next load.
                if (isShown() && revenueListener != null) {
                    revenueListener.onAdRevenuePaid(loaded);
                }
                if (autoRefresh) {
                    // The 30 s interval is fixed here, whereas MAX takes the refresh rate from the
                    // ad unit's settings.
                    handler.postDelayed(refresh, REFRESH_MILLIS);
                }
            }

            @Override
            public void failed(MaxError error) {
                if (!destroyed && listener != null) {
                    listener.onAdLoadFailed(adUnitId, error);
                }
            }
        });
    }

    public void startAutoRefresh() {
        autoRefresh = true;
        if (ad != null && !destroyed) {
            handler.removeCallbacks(refresh);
            handler.postDelayed(refresh, REFRESH_MILLIS);
        }
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
        if ("true".equals(extras.get("allow_pause_auto_refresh_immediately"))) {
            handler.removeCallbacks(refresh);
        }
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacks(refresh);
        listener = null;
        revenueListener = null;
    }
}
