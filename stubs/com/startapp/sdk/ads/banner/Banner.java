// Stand-in for the Start.io SDK's banner: loads for its ad tag and reports its impression when
// attached.
package com.startapp.sdk.ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.startapp.sdk.adsbase.StartAppSDK;
import com.startapp.sdk.adsbase.model.AdPreferences;

public class Banner extends BannerBase {
    private final AdPreferences prefs;
    private final BannerListener listener;
    private boolean loaded;

    public Banner(Activity activity, AdPreferences prefs, BannerListener listener) {
        super(activity);
        this.prefs = prefs;
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = StartAppSDK.canServe(prefs.getAdTag());
            if (loaded) listener.onReceiveAd(this);
            else listener.onFailedToReceiveAd(this);
        });
    }

    /**
     * Width and height are ignored in this stub, unlike Start.io, which requests a banner of that
     * size.
     */
    public void loadAd(int width, int height) {
        loadAd();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) listener.onImpression(this);
    }
}
