// Stand-in internals of the AppLovin MAX SDK: fills an ad unit on the main thread.
package com.applovin.impl;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

/**
 * An ad unit id with text fills; a null or blank one fails with an error.
 */
public class MaxFill {
    public interface Result {
        void loaded(MaxAd ad);

        void failed(MaxError error);
    }

    public static void load(final String adUnitId, final Result result) {
        Log.d("AppLovinSdk", "MAX load " + adUnitId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.trim().isEmpty()) {
                    result.failed(new MaxError(-1, "Invalid ad unit id: '" + adUnitId + "'"));
                } else {
                    result.loaded(new MaxAd(adUnitId));
                }
            }
        });
    }
}
