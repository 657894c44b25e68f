// Stand-in for the Yandex Mobile Ads rewarded ad: loads from its unit id; a shown ad plays to its
// end, rewards, then is dismissed.
package com.yandex.mobile.ads.rewarded;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

public class RewardedAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private RewardedAdEventListener listener;
    private boolean loaded;

    public RewardedAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setRewardedAdEventListener(RewardedAdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        main.post(() -> {
            if (listener == null) return;
            // Any non-blank unit id loads; the real SDK asks its server.
            loaded = !TextUtils.isEmpty(adUnitId) && !TextUtils.isEmpty(adUnitId.trim());
            if (loaded) listener.onAdLoaded();
            else listener.onAdFailedToLoad(new AdRequestError("empty ad unit id"));
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        main.post(() -> {
            if (listener == null || !loaded) return;
            loaded = false;
            listener.onAdShown();
            listener.onImpression(new ImpressionData());
            // Rewards and closes at once; a real ad waits for playback and the user.
            listener.onRewarded(new Reward());
            listener.onAdDismissed();
        });
    }

    public void destroy() {
        listener = null;
    }
}
