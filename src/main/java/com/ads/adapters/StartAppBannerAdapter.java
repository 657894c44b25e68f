/*
 * Requests a StartApp banner and places it in the controller's root view. startRequestAd reads the
 * app id and zone id from adPlatConfig and initializes the SDK if needed. Then, on the UI thread,
 * it builds a Banner with a listener, stores it in the banner field and loads it at a size chosen
 * by screen orientation. If the ad arrives before timeout, the listener reports success and show
 * together and attaches the banner at a height of 50dp. Lifecycle hooks and cache clearing only
 * write a log line.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.utils.CommonUtil;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.ads.banner.BannerBase;
import com.startapp.sdk.ads.banner.BannerListener;
import com.startapp.sdk.adsbase.model.AdPreferences;

import ads.callback.AdPlatformListener;
import ads.close.AdLogger;
import ads.config.AdPlatConfig;
import ads.config.BannerAdzConfig;

/**
 * 横幅适配器的实现
 */
public class StartAppBannerAdapter extends BaseBannerAdapter {
    public static final int ADPLAT_ID = 816;
    private BannerBase banner;

    public StartAppBannerAdapter(ViewGroup contralerView, Context ctx, BannerAdzConfig adzConfig, AdPlatConfig adPlatConfig, AdPlatformListener listener) {
        super(contralerView, ctx, adzConfig, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        String[] adPlatStrVals = adPlatConfig.adIdVals.split(",");
        // adIdVals must split into exactly two values, app id then zone id; for example "a,b,c" is
        // rejected.
        if (adPlatStrVals.length != 2) {
            return false;
        }
        String appid = adPlatStrVals[0];
        String zoneId = adPlatStrVals[1];
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(zoneId)) {
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        log(" appid:" + appid + " zoneId:" + zoneId);

        // Initializes with the app id from the config and the manager's test-mode flag before any
        // banner is built.
        StartappSdkManager.getInstance().initIfNecessary(ctx, appid, StartappSdkManager.getInstance().isTestMode());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 1. 创建广告配置对象。
                AdPreferences prefs = new AdPreferences().setAdTag(zoneId.trim());

                // 2. Create the banner.
                Banner startAppBanner = new Banner((Activity) ctx, prefs, new BannerListener() {

                    @Override
                    public void onReceiveAd(View v) {
                        log("onReceiveAd");
                        // Results that come after the base class marks a timeout, or while the
                        // Activity is finishing, are ignored.
                        if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                            log("onLoad");
                            // Success and show are reported together because the banner is made
                            // visible at once.
                            notifyRequestAdSuccess();
                            notifyShowAd();
                            if (rootView != null && banner != null) {
                                // The height is 50dp converted to pixels, at full width and
                                // centered. removeAllViews replaces any banner that was shown
                                // before.
                                int bannerHeight = CommonUtil.dip2px(ctx, 50);
                                RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, bannerHeight);
                                adParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                                rootView.removeAllViews();
                                rootView.addView(banner, adParams);
                            }
                        }

                    }

                    @Override
                    public void onFailedToReceiveAd(View v) {
                        log("onFailedToReceiveAd");
                        if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                            String errMsg = "onError: no ad fill";
                            log(errMsg);
                            notifyRequestAdFail(errMsg);
                        }
                    }

                    @Override
                    public void onImpression(View view) {
                        if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                            log("onShow");
                        }
                    }

                    @Override
                    public void onClick(View view) {//点击
                        log("onClick");
                        // Clicks are reported without the timeout or finishing checks.
                        notifyClickAd();
                    }

                });
                // Assigned before loadAd so that onReceiveAd can find the banner to attach.
                banner = startAppBanner;

                // 3. Load the ad according to the screen orientation
                if (BaseActivityHelper.isPortrait((Activity) ctx)) {//portrait
                    startAppBanner.loadAd();
                } else {//landscape
                    startAppBanner.loadAd(320, 50);
                }
            }
        });

        // true only means the load was scheduled; the result comes through the listener.
        return true;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }

    @Override
    public int getBannerFailTime() {
        return super.getBannerFailTime();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    private void log(String msg) {
        String baseMsg = adPlatConfig.platId + "------StartApp Banner ";
        AdLogger.LogDByDebug(baseMsg + msg);
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

}
