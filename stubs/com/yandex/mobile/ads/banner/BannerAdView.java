// Stand-in for the Yandex Mobile Ads banner view: a plain view with a word on it, loaded from its
// unit id, reporting its impression when attached.
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

public class BannerAdView extends TextView {
    private String adUnitId;
    private BannerAdEventListener listener;
    private boolean loaded;

    public BannerAdView(Context context) {
        super(context);
        setText("Yandex");
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * The size is ignored in this stub, while the Yandex banner lays out an ad of the size set
     * here.
     */
    public void setAdSize(AdSize size) {
    }

    public void setBannerAdEventListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            loaded = !TextUtils.isEmpty(adUnitId) && !TextUtils.isEmpty(adUnitId.trim());
            if (loaded) listener.onAdLoaded();
            else listener.onAdFailedToLoad(new AdRequestError("empty ad unit id"));
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && listener != null) listener.onImpression(new ImpressionData());
    }

    public void destroy() {
        listener = null;
    }
}
