/*
 * Requests an AdColony banner for one placement and passes the SDK's callbacks on to the base
 * banner adapter. startRequestAd splits the configured ids into an app id and a placement id and
 * calls AdColonyManager.getInstance().init with them. Only when that returns true does it ask for
 * a banner through the shared listener field. A fill that arrives in time is reported, kept in
 * adView and given to addAdView, and onFinishClearCache later destroys that view and drops the
 * listener.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAdSize;
import com.adcolony.sdk.AdColonyAdView;
import com.adcolony.sdk.AdColonyAdViewListener;
import com.adcolony.sdk.AdColonyZone;

import ads.close.AdLogger;
import ads.callback.AdPlatformListener;
import ads.config.AdPlatConfig;
import ads.config.BannerAdzConfig;

/**
 * 描述：AdColony banner的Adapter实现类
 */

public class AdColonyBannerAdapter extends BaseBannerAdapter {
    /**
     * Set only in onRequestFilled and cleared in onFinishClearCache, so it holds the most recently
     * filled banner until cleanup.
     */
    private AdColonyAdView adView;
    public static final int ADPLAT_ID = 757;//平台id

    public AdColonyBannerAdapter(ViewGroup container, Context ctx, BannerAdzConfig config, AdPlatConfig adPlatConfig, AdPlatformListener adzListener) {
        super(container, ctx, config, adPlatConfig, adzListener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // adIdVals is read as "appId,placementId", so "a1,z9" gives mAppID "a1" and mPid "z9", and
        // any further items are ignored. "a1," splits into a single item because split drops
        // trailing empty strings, so it returns false.
        String[] adidValues = adPlatConfig.adIdVals.split(",");
        if (adidValues.length >= 2) {
            String mAppID = adidValues[0];
            String mPid = adidValues[1];

            log("appid " + mAppID);
            log("mPid " + mPid);

            // ctx must be an Activity for the cast; a finishing activity gives false with no
            // request.
            if (!TextUtils.isEmpty(mAppID) && !TextUtils.isEmpty(mPid) && ctx != null && !((Activity) ctx).isFinishing()) {
                if (AdColonyManager.getInstance().init(((Activity) ctx), mAppID, mPid)) {
                    AdColonyAdOptions adOptions = new AdColonyAdOptions();
                    AdColony.requestAdView(mPid, listener, AdColonyAdSize.BANNER, adOptions);
                } else {
                    log("sdk未初始化");
                }

                // True only means the ids and the activity passed the checks, because it is also
                // returned when init fails and no request is sent.
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        if (listener != null) {
            listener = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    private void log(String msg) {
        AdLogger.LogDByDebug(adPlatConfig.platId + "------Adcolony Banner " + msg);
    }

    /**
     * Fill, no-fill and open callbacks do nothing once isTimeOut is set or the activity is
     * finishing, so a late fill never adds a view after a timeout. Close and click are always
     * forwarded.
     */
    private AdColonyAdViewListener listener = new AdColonyAdViewListener() {
        @Override
        public void onRequestFilled(AdColonyAdView ad) {
            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                log("onRequestFilled");
                notifyRequestAdSuccess();
                adView = ad;
                addAdView(ad);
            }
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                log("onRequestNotFilled");
                notifyRequestAdFail( "onRequestNotFilled");
            }
        }

        @Override
        public void onOpened(AdColonyAdView ad) {
            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                log("onOpened");
            }
        }

        @Override
        public void onClosed(AdColonyAdView ad) {
            log("onClosed");
            notifyCloseAd();
        }

        @Override
        public void onLeftApplication(AdColonyAdView ad) {
            log("onLeftApplication");
        }

        //广告被点击时调用
        @Override
        public void onClicked(AdColonyAdView ad) {
            log("onClicked");
            notifyClickAd();
        }
    };
}
