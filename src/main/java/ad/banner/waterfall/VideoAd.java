/*
 * The video controller over AdBase. The constructor loads the slot's config and its "video"
 * adapter classes, then starts the bid with bidAdListener. Adapters built by reflection report
 * through RewardedVideoListener, and the bid through bidAdListener. Both paths feed AdBase's round
 * logic first and then pass events on to the app's VideoAdListener.
 */
package ad.banner.waterfall;

import android.content.Context;

import ads.callback.RewardedVideoListener;
import ads.callback.VideoAdListener;
import ads.close.AdLogger;
import ads.config.AdPlatConfig;
import ads.config.InterstitialAdzConfig;
import ads.manager.AdsManager;

import applovin.bidding.token.AdListener2;

import com.ads.adapters.AdVideoAdapter;
import com.ads.adapters.BaseAdsAdapter;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * Rewarded (and insert) video through the waterfall with bidding; the video sibling of
 * InterstitialController.
 */
public class VideoAd extends AdBase implements RewardedVideoListener {
    Context context;
    VideoAdListener adListener;

    public VideoAd(InterstitialAdzConfig videoAdzConfig, Context context, VideoAdListener listener) {
        config = videoAdzConfig;
        this.context = context;
        adListener = listener;
        // AdType is set before the lookup below, which uses it as the key.
        AdType = "video";
        // A slot type with no registered classes leaves adapters null, so getAdapterClass finds
        // nothing and every platform is skipped.
        adapters = (List) AdsManager.getInstance().getAdapterClass().get(AdType);
        videoAdzConfig.AdType = AdType;
        super.init(context);
        // bidAdListener is a field initializer, so it is already built when the constructor body
        // reaches this call.
        initBid(context, bidAdListener);
    }

    private void log(String msg) {
        AdLogger.LogDByDebug("DAUVideoAd-" + AdType + "-" + msg);
    }

    AdListener2 bidAdListener = new AdListener2() {
        @Override
        public void onAdRequest() {
        }

        @Override
        public void onAdLoaded() {
            log("bid onAdLoaded");
            // The round ends first; setOldAdState then copies AdState so isLoaded and show count
            // the bid, and only then is the app told.
            checkRequestComplete(false, true);
            setOldAdState();
            adListener.onVideoAdLoaded();
        }

        @Override
        public void onAdLoadFailed() {
            // The state is reset before the round moves on, so the failed bid no longer counts as
            // loaded.
            setDefaultAdState();
            checkRequestComplete();
        }

        @Override
        public void onAdClosed() {
            setDefaultAdState();
            VideoAd.this.onAdClosed(adapter);
            adListener.onVideoAdClosed();
            // A new round starts only if no waterfall ad is left loaded and automatic requests are
            // on.
            if (!isWaterfallLoaded() && autoRequest) {
                requestAdapters();
            }
        }

        @Override
        public void onAdClick() {
            adListener.onVideoAdClick();
        }

        @Override
        public void onAdShow() {
            onBidAdStarted();
            adListener.onVideoStarted();
        }

        @Override
        public void onAdShowFailed(String reason) {
            log("bid onAdShowFailed " + reason);
        }

        @Override
        public void onAdBidAuction() {
            reportBidderRequest();
        }

        @Override
        public void onAdBidPrice(int price) {
            // The round may be waiting on the bid's answer, so it is checked again now that a
            // price has come.
            checkRequestComplete();
        }

        @Override
        public void onAdRewarded(String label) {
            adListener.onVideoRewarded(label);
        }

        @Override
        public void onAdCompleted() {
            adListener.onVideoCompleted();
        }
    };

    @Override
    public BaseAdsAdapter newDAUAdsdapter(Class<?> cls, AdPlatConfig platConfig) {
        try {
            // The adapter class needs a public constructor taking exactly these four types.
            // Without one, the error is printed, null is returned, and getAdapter skips the
            // platform.
            Constructor<?> constructor = cls.getConstructor(Context.class, InterstitialAdzConfig.class,
                    AdPlatConfig.class, RewardedVideoListener.class);
            return (AdVideoAdapter) constructor.newInstance(context, config, platConfig, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void notifyReceiveAdFailed(String msg) {
        adListener.onVideoAdFailedToLoad(msg);
    }

    public void show() {
        if (config == null) {
            return;
        }
        // When nothing is loaded the app gets no failure callback; a round starts instead, if
        // automatic requests are on.
        if (isLoaded()) {
            super.show(new ShowCallback() {
                @Override
                public void onAdFailedToShow(String msg) {
                    // A failure to show reaches the app as a load failure.
                    adListener.onVideoAdFailedToLoad(msg);
                }

                @Override
                public void onAdSuccessShow() {
                }
            });
        } else if (autoRequest) {
            requestAdapters();
        }
    }

    public void reportVideoRequest() {
        reportPlatformRequest();
    }

    public void reportVideoBack() {
        reportPlatformBack();
    }

    public void reportVideoClick() {
        reportPlatformClick();
    }

    @Override
    public void onVideoAdLoaded(AdVideoAdapter ad) {
        // The round is closed as a success before the app hears of the load.
        onAdLoaded(ad);
        adListener.onVideoAdLoaded();
    }

    @Override
    public void onVideoAdFailedToLoad(AdVideoAdapter ad, String message) {
        log("onVideoAdFailedToLoad " + message);
        // The round moves to the next pending platform, unless the adapter still reports its
        // request in flight.
        checkRequestComplete();
    }

    @Override
    public void onVideoStarted(AdVideoAdapter ad) {
        adListener.onVideoStarted();
    }

    @Override
    public void onVideoCompleted(AdVideoAdapter ad) {
        adListener.onVideoCompleted();
    }

    @Override
    public void onVideoAdClicked(AdVideoAdapter ad) {
        adListener.onVideoAdClick();
    }

    @Override
    public void onVideoAdClosed(AdVideoAdapter ad) {
        adListener.onVideoAdClosed();
        onAdClosed(ad);
        // This always asks for a new round; requestAdapters returns at once if another ad is still
        // loaded or a round runs.
        requestAdapters();
    }

    @Override
    public void onVideoRewarded(AdVideoAdapter ad, String type) {
        adListener.onVideoRewarded(type);
    }
}
