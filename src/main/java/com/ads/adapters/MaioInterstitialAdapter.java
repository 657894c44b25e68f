/*
 * Adapts Maio ads to the interstitial adapter base through MaioManager. startRequestAd splits the
 * app id and zone id from the config and asks MaioManager to initialise and then load the zone;
 * startShowAd adds the full-screen touch overlay before asking MaioManager to show it. One
 * listener, maioListener, serves both loading and showing. It acts only on callbacks whose zone
 * equals mZoneId and turns them into the base class's request, show, click and close
 * notifications.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;

import ads.config.AdPlatConfig;
import ads.config.VideoAdzConfig;
import ads.callback.AdInstanceListener;
import ads.close.AdLogger;
import ads.close.FullScreenViewUtil;

import jp.obvanex.sdk.android.FailNotificationReason;

public class MaioInterstitialAdapter extends InterstitialAdapter {

    public final static int ADPLAT_ID = 755;
    /**
     * Null until startRequestAd parses the config; isLoaded and every listener callback use it.
     */
    private String mZoneId = null;

    public MaioInterstitialAdapter(Context ctx, VideoAdzConfig adzConfig, AdPlatConfig platConfig, AdInstanceListener adListener) {
        super(ctx, adzConfig, platConfig, adListener);
    }

    @Override
    public boolean isLoaded() {
        // Readiness is whatever jp.obvanex.sdk.android.mCMbn.ZUo returns for the stored zone id,
        // which is logged and then returned.
        log("isLoaded " + jp.obvanex.sdk.android.mCMbn.ZUo(mZoneId));
        return jp.obvanex.sdk.android.mCMbn.ZUo(mZoneId);
    }

    /**
     * 结束时回调，用来清除缓存
     */
    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (!(ctx != null && ((Activity) ctx).isFinishing())) {

        }
    }

    /**
     * 请求广告超时
     */
    @Override
    public void requestTimeOut() {
        log("requestTimeOut 请求超时");
        finish();
    }

    /**
     * 初始化广告
     * 所有的广告都在这里加载
     */
    @Override
    public boolean startRequestAd() {
        if (AdRevenueReporter.getInstance().isUnderAndroid6()){
            return false;
        }

        String adIdVal = adPlatConfig.adIdVals;
        // Needs at least two entries: for example, "app1,zone1" gives appId "app1" and mZoneId
        // "zone1". A single entry returns false, and entries after the second are ignored.
        String[] idvalList = adIdVal.split(",");
        if (idvalList.length >= 2) {
            String appId = idvalList[0];
            mZoneId = idvalList[1];

            // ctx is cast to Activity. Loading waits for onMaioInitialized, so the true returned
            // below means only that the request was started.
            MaioManager.getInstance().initialize((Activity) ctx, appId, new MaioManager.InitListener() {
                @Override
                public void onMaioInitialized() {
                    log("广告开始请求 zoneId:" + mZoneId);
                    MaioManager.getInstance().loadAd(mZoneId, maioListener);
                }
            });
            return true;
        } else {
            return false;
        }
    }

    /**
     * 开始展示广告
     */
    @Override
    public void startShowAd() {
        log("startShowAd 准备展示广告");
        isInterClose = false;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The overlay goes up first so that a touch on it closes the ad through
                // customCloseAd, the same route as onClosedAd.
                FullScreenViewUtil.getInstance(ctx).addFullScreenView(new FullScreenViewUtil.TouchCloseCallback() {
                    @Override
                    public void onTouchCloseAd() {
                        customCloseAd();
                    }
                });
                MaioManager.getInstance().showAd(mZoneId, maioListener);
            }
        });

    }

    /**
     * Passed to both loadAd and showAd, so request and display callbacks arrive at the same
     * object.
     */
    MaioManager.AdListener maioListener = new MaioManager.AdListener() {
        @Override
        public void onInitialized() {

        }

        @Override
        public void onChangedCanShow(String zoneId, boolean newValue) {
            log("onChangedCanShow zoneId: " + zoneId + " isLoad: " + newValue);
            // Success is reported only when this zone becomes showable; a change to false, or a
            // change for another zone, is only logged.
            if (mZoneId.equals(zoneId) && newValue) {
                log("onChangedCanShow 请求成功:" + zoneId);
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onOpenAd(String zoneId) {
            if (mZoneId.equals(zoneId)) {
                log("onOpenAd :" + zoneId);
                notifyShowAd();
            }
        }

        @Override
        public void onStartedAd(String zoneId) {
            if (mZoneId.equals(zoneId)) {
                log("onStartedAd :" + zoneId);
            }
        }

        @Override
        public void onFinishedAd(int playtime, boolean skipped, int duration, String zoneId) {
            // Playtime, skip and duration are only logged; no completion or reward is signalled
            // from here.
            if (mZoneId.equals(zoneId)) {
                log("onFinishedAd zoneId: " + zoneId + " skipped: " + skipped);
            }
        }

        @Override
        public void onClosedAd(String zoneId) {
            if (mZoneId.equals(zoneId)) {
                log("onClosedAd 关闭广告:" + zoneId);
                customCloseAd();
            }
        }

        @Override
        public void onClickedAd(String zoneId) {
            if (mZoneId.equals(zoneId)) {
                log("onClickedAd 点击广告:" + zoneId);
                notifyClickAd();
            }
        }

        @Override
        public void onFailed(FailNotificationReason reason, String zoneId) {
            // Failure reasons are reported as request failures, using the enum name as the text.
            if (mZoneId.equals(zoneId)) {
                log("onFailed 广告error:" + reason.name());
                notifyRequestAdFail(reason.name());
            }
        }

        @Override
        public void onAdFailedToLoad(@NonNull AdError adError) {
        }

        @Override
        public void onAdFailedToShow(@NonNull AdError adError) {
        }
    };


    private void log(String msg) {
        String tag = this.adPlatConfig.platId + "------" + "Maio Interstitial ";
        AdLogger.LogDByDebug(tag + msg);
    }
}
