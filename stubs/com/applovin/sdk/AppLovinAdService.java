// Stand-in for the AppLovin SDK's ad service (com.applovin.sdk.AppLovinAdService).
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.UUID;

/**
 * Loads an ad for a zone or a bid token; a blank zone or token fails with code -7. Results come
 * on the main thread.
 */
public class AppLovinAdService {
    private final String bidToken = UUID.randomUUID().toString();

    public String getBidToken() {
        return bidToken;
    }

    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        load(zoneId, zoneId, listener);
    }

    public void loadNextAdForAdToken(String adToken, AppLovinAdLoadListener listener) {
        load(adToken, null, listener);
    }

    private void load(final String key, final String zoneId, final AppLovinAdLoadListener listener) {
        Log.d("AppLovinSdk", "load ad for " + key);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(key) || key.trim().isEmpty()) {
                    listener.failedToReceiveAd(-7);
                } else {
                    listener.adReceived(new AppLovinAd(zoneId));
                }
            }
        });
    }
}
