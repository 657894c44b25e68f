// Stand-in for Chartboost's banner: a plain view with a word on it, cached from a bid payload;
// a tap is a click.
package com.chartboost.sdk;

import android.content.Context;
import android.widget.TextView;

import com.chartboost.sdk.Banner.BannerSize;
import com.chartboost.sdk.Events.ChartboostCacheError;
import com.chartboost.sdk.Events.ChartboostCacheEvent;
import com.chartboost.sdk.Events.ChartboostClickEvent;
import com.chartboost.sdk.Events.ChartboostShowEvent;

public class ChartboostBanner extends TextView {
    private final String location;
    private final ChartboostBannerListener listener;
    private boolean cached;

    public ChartboostBanner(Context context, String location, BannerSize size, ChartboostBannerListener listener) {
        super(context);
        this.location = location;
        this.listener = listener;
        setText("Chartboost");
        setOnClickListener(v -> listener.onAdClicked(new ChartboostClickEvent(location), null));
    }

    /**
     * The flag is ignored here, so this banner never reloads by itself, unlike Chartboost's.
     */
    public void setAutomaticallyRefreshesContent(boolean refresh) {
    }

    public void cache(String bidPayload) {
        Chartboost.HANDLER.post(() -> {
            cached = !Chartboost.isBlank(location) && !Chartboost.isBlank(bidPayload);
            listener.onAdCached(new ChartboostCacheEvent(location), cached ? null : new ChartboostCacheError());
        });
    }

    public void show() {
        if (cached) {
            Chartboost.HANDLER.post(() -> listener.onAdShown(new ChartboostShowEvent(location), null));
        }
    }
}
