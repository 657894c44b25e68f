// Stand-in for the Start.io SDK's interstitial: loads for its ad tag, then shows and hides.
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.startapp.sdk.adsbase.model.AdPreferences;

public class StartAppAd extends Ad {
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    public StartAppAd(Context context) {
    }

    /**
     * Both calls do nothing in this stub, unlike Start.io, where they turn off its splash ad and
     * its automatic interstitials.
     */
    public static void disableSplash() {
    }

    public static void disableAutoInterstitial() {
    }

    public void loadAd(AdPreferences prefs, AdEventListener listener) {
        main.post(() -> {
            ready = StartAppSDK.canServe(prefs.getAdTag());
            if (ready) {
                listener.onReceiveAd(this);
            } else {
                errorMessage = "no fill for tag " + prefs.getAdTag();
                listener.onFailedToReceiveAd(this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public boolean showAd(AdDisplayListener listener) {
        boolean shown = ready;
        ready = false;
        main.post(() -> {
            if (!shown) {
                errorMessage = "not ready";
                listener.adNotDisplayed(this);
                return;
            }
            listener.adDisplayed(this);
            listener.adHidden(this);
        });
        return shown;
    }
}
