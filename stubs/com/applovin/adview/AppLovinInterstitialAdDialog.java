// Stand-in for the AppLovin SDK's interstitial dialog (com.applovin.adview.AppLovinInterstitialAdDialog).
package com.applovin.adview;

import android.content.Context;

import com.applovin.impl.AdScreen;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;

public class AppLovinInterstitialAdDialog {
    private final Context context;
    private AppLovinAdClickListener clickListener;
    private AppLovinAdDisplayListener displayListener;

    AppLovinInterstitialAdDialog(Context context) {
        this.context = context;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void showAndRender(final AppLovinAd ad) {
        // Renders only the word Ad, not the ad's content as the SDK does; a tap is a click and
        // closing it hides the ad.
        new AdScreen(context, "Ad", false, new AdScreen.Events() {
            @Override
            public void clicked() {
                if (clickListener != null) {
                    clickListener.adClicked(ad);
                }
            }

            @Override
            public void completed() {
            }

            @Override
            public void closed(boolean completed, double percentViewed) {
                if (displayListener != null) {
                    displayListener.adHidden(ad);
                }
            }
        }).show();
        if (displayListener != null) {
            displayListener.adDisplayed(ad);
        }
    }
}
