/*
 * Shows Yandex Mobile Ads 320x50 banners through the BaseBannerAdapter flow. startRequestAd checks
 * the Android version, the context and the ad unit id, then builds and loads a new BannerAdView on
 * the UI thread and returns at once. The outcome arrives later in adEventListener. A load that
 * arrives in time reports success and then adds the view to the root layout. onFinishClearCache
 * destroys the view on the UI thread.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.callback.AdPlatformListener;
import ads.close.AdLogger;
import ads.config.AdPlatConfig;
import ads.config.BannerAdzConfig;

import com.yandex.mobile.ads.banner.AdSize;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

public class YandexBannerAdapter extends BaseBannerAdapter {

    private BannerAdView adView;

    public static final int ADPLAT_ID = 844;


    public YandexBannerAdapter(final ViewGroup adView, Context _ctx, BannerAdzConfig _adzConfig, AdPlatConfig _adPlatConfig, AdPlatformListener listener) {
        super(adView, _ctx, _adzConfig, _adPlatConfig, listener);

    }

    private void log(String str) {
        String tag = adPlatConfig.platId + "------Yandex Banner ";
        AdLogger.LogDByDebug(tag + str);
    }

    @Override
    public void onFinishClearCache() {
        // Destruction is posted to the UI thread, so it happens after this method returns; the
        // cast requires ctx to be an Activity.
        log("onFinishClearCache");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adView != null) {
                    adView.destroy();
                    adView = null;
                }

                if (adEventListener != null) {
                    adEventListener = null;
                }
            }
        });
    }


    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }


    @Override
    public boolean startRequestAd() {

        log("广告开始");

        // Devices below Android 6 never request a Yandex banner.
        if (AdRevenueReporter.getInstance().isUnderAndroid6()) {
            return false;
        }

        String[] adViewStrs = adPlatConfig.adIdVals.split(",");
        // The second comma-separated entry is the ad unit id, while YandexInitAdapter reads the
        // first entry as the app id.
        if (adViewStrs.length < 2) {
            return false;
        }

        final String adUnitId = adViewStrs[1];

        if (TextUtils.isEmpty(adUnitId)) {
            return false;
        }


        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // A new view is created for each request and wired to adEventListener before
                // loading.
                adView = new BannerAdView(ctx);
                adView.setAdUnitId(adUnitId);
                adView.setAdSize(AdSize.BANNER_320x50);
                adView.setBannerAdEventListener(adEventListener);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);

            }
        });

        // True only means the load was posted; success or failure comes back through
        // adEventListener.
        return true;
    }

    /**
     * Created with the adapter, so the same listener object serves every request on it.
     */
    BannerAdEventListener adEventListener = new BannerAdEventListener() {
        @Override
        public void onAdLoaded() {
            // Results are ignored after a timeout or once the Activity is finishing.
            if (isTimeOut) {
                return;
            }

            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            log("onLoad");
            // Success is reported first, which stops the timer, and addAdView then attaches the
            // view and reports the show.
            notifyRequestAdSuccess();
            addAdView(adView);
        }

        @Override
        public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
            if (isTimeOut) {
                return;
            }

            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            // The reported message is the SDK description prefixed with "onError:".
            String msg = "onError:" + adRequestError.getDescription();
            log(msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onAdClicked() {
            log("onClick");
            notifyClickAd();
        }

        @Override
        public void onLeftApplication() {
            log("onLeftApplication");
        }

        @Override
        public void onReturnedToApplication() {

        }

        @Override
        public void onImpression(@Nullable ImpressionData impressionData) {
            // Impressions are only logged, since show reporting comes from addAdView.
            log("onImpression");
        }
    };

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

}
