// Stand-in for the AppLovin SDK's rewarded video (com.applovin.adview.AppLovinIncentivizedInterstitial).
package com.applovin.adview;

import android.content.Context;

import com.applovin.impl.AdScreen;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;

/**
 * Preloads one ad for its zone; the reward is verified when the video plays to its end.
 */
public class AppLovinIncentivizedInterstitial {
    private final String zoneId;
    private final AppLovinSdk sdk;
    private AppLovinAd ad;

    private AppLovinIncentivizedInterstitial(String zoneId, AppLovinSdk sdk) {
        this.zoneId = zoneId;
        this.sdk = sdk;
    }

    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(zoneId, sdk);
    }

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial(null, AppLovinSdk.getInstance(context));
    }

    public void preload(final AppLovinAdLoadListener listener) {
        sdk.getAdService().loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd received) {
                ad = received;
                if (listener != null) {
                    listener.adReceived(received);
                }
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (listener != null) {
                    listener.failedToReceiveAd(errorCode);
                }
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return ad != null;
    }

    public void show(Context context, AppLovinAdRewardListener reward, AppLovinAdVideoPlaybackListener playback,
                     AppLovinAdDisplayListener display, AppLovinAdClickListener click) {
        if (ad != null) {
            AppLovinAd shown = ad;
            ad = null;
            show(shown, context, reward, playback, display, click);
        }
    }

    public void show(final AppLovinAd shown, Context context, final AppLovinAdRewardListener reward,
                     final AppLovinAdVideoPlaybackListener playback, final AppLovinAdDisplayListener display,
                     final AppLovinAdClickListener click) {
        // The reward is always verified after the fixed 15 s, with an empty response map; this
        // stub never calls the SDK's rejected, over-quota or validation-failed callbacks.
        new AdScreen(context, "Video ad", true, new AdScreen.Events() {
            @Override
            public void clicked() {
                click.adClicked(shown);
            }

            @Override
            public void completed() {
                playback.videoPlaybackEnded(shown, 100, true);
                reward.userRewardVerified(shown, new HashMap<String, String>());
            }

            @Override
            public void closed(boolean completed, double percentViewed) {
                if (!completed) {
                    playback.videoPlaybackEnded(shown, percentViewed, false);
                }
                display.adHidden(shown);
            }
        }).show();
        display.adDisplayed(shown);
        playback.videoPlaybackBegan(shown);
    }
}
