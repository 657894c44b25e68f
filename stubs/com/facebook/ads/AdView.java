// Stand-in for Audience Network's banner: a plain view with a word on it, loaded from a bid
// payload; its impression is logged when it is attached to a window, and a tap is a click.
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdView extends TextView implements Ad {
    private final String placementId;
    private final String bidPayload;
    private AdListener listener;
    private boolean loaded;

    public AdView(Context context, String placementId, String bidPayload) {
        super(context);
        this.placementId = placementId;
        this.bidPayload = bidPayload;
        setText("Facebook");
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(this);
            }
        });
    }

    public AdViewLoadConfig buildLoadAdConfig() {
        return new AdViewLoadConfig();
    }

    /**
     * Here fill is decided locally on the main looper, where the real Audience Network banner
     * fetches its ad over the network. A payload given through withBid_2 replaces the one passed
     * to the constructor.
     */
    public void loadAd(AdViewLoadConfig config) {
        listener = config.listener;
        AudienceNetworkAds.HANDLER.post(() -> {
            if (listener == null) {
                return;
            }
            String bid = config.withBid ? config.bid : bidPayload;
            if (AudienceNetworkAds.isBlank(placementId) || AudienceNetworkAds.isBlank(bid)) {
                listener.onError(this, new AdError("No fill for placement '" + placementId + "'"));
            } else {
                loaded = true;
                listener.onAdLoaded(this);
                if (isAttachedToWindow()) {
                    listener.onLoggingImpression(this);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && listener != null) {
            listener.onLoggingImpression(this);
        }
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }

    public static class AdViewLoadConfig extends LoadAdConfig<AdListener, AdViewLoadConfig> {
    }
}
