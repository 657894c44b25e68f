/*
 * Shows interstitials through the Vungle SDK, which tracks ads globally by placement ID.
 * startRequestAd reads "appId,placementId" from the config, initializes the SDK through
 * VungleInitManager on the UI thread, and loads only after init succeeds. Load and play callbacks
 * carry a placement ID and act only when it matches this adapter's placementId. allowShow is set
 * when the load succeeds and used up by the first ad start, so notifyShowAd fires once per load.
 * isLoaded and startShowAd ask the SDK directly whether the placement can play.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import ads.close.AdLogger;
import ads.close.FullScreenViewUtil;
import ads.config.AdPlatConfig;
import ads.config.VideoAdzConfig;
import ads.callback.AdInstanceListener;

public class VungleInterstitialAdapter extends InterstitialAdapter {

    public static final int ADPLAT_ID = 111;
    /**
     * Null until the first startRequestAd and set before validation, so a rejected empty ID stays
     * stored.
     */
    private String placementId = null;
    /**
     * False when a request starts, true after a matching load, and false again once the first
     * start is reported.
     */
    private boolean allowShow = false;

    public VungleInterstitialAdapter(Context ctx, VideoAdzConfig adzConfig,
                                     AdPlatConfig adPlatConfig,
                                     AdInstanceListener listener) {
        super(ctx, adzConfig, adPlatConfig, listener);

    }

    private void log(String string) {
        String TAG = adPlatConfig.platId + "------Vungle Interstitial ";
        AdLogger.LogDByDebug(TAG + string);
    }

    @Override
    public boolean isLoaded() {
        // Readiness comes from the SDK's own state for the placement, not from a local flag.
        boolean isCan = Vungle.canPlayAd(placementId);
        return isCan;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }

    /**
     * A timeout is only logged, and a load already started can still report later.
     */
    @Override
    public void requestTimeOut() {
        log(" requestTimeOut 超时");
    }

    @Override
    public boolean startRequestAd() {

        if (AdRevenueReporter.getInstance().isUnderAndroid6()) {
            return false;
        }

        String adIds = adPlatConfig.adIdVals;
        String[] s = adIds.split(",");
        // Example: "app1,plc1" gives appId "app1" and placementId "plc1". A string without a comma
        // returns false.
        if (s.length < 2)
            return false;
        final String appId = s[0];
        placementId = s[1];
        log("广告开始 appId：" + appId + " placementId:" + placementId);

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId)) {
            log("ID 填写异常");
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // Cleared before loading so a start event from an earlier load cannot report a show.
        allowShow = false;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Loading begins only in onInitSucceed, and this code reports nothing if init does
                // not succeed.
                VungleInitManager.getInstance().initSDK(appId, new AppInitBase.InitListener() {
                    @Override
                    public void onInitSucceed() {
                        Vungle.loadAd(placementId, new LoadAdCallback() {
                            @Override
                            public void onAdLoad(String placementId) {
                                // The SDK reports every placement's load, so events for other IDs
                                // are ignored.
                                if (VungleInterstitialAdapter.this.placementId.equals(placementId)) {
                                    log("onAdLoad 广告加载成功:" + placementId);
                                    allowShow = true;
                                    notifyRequestAdSuccess();
                                }
                            }

                            @Override
                            public void onError(String placementId, VungleException e) {
                                if (VungleInterstitialAdapter.this.placementId.equals(placementId)) {
                                    log("onError 广告加载失败:" + placementId +" "+e.getLocalizedMessage());
                                    notifyRequestAdFail(e.getLocalizedMessage());
                                }
                            }
                        });
                    }
                });
            }
        });

        return true;
    }

    @Override
    public void startShowAd() {

        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // Reset so the base class treats this interstitial as open.
        isInterClose = false;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                FullScreenViewUtil.getInstance(ctx).addFullScreenView(new FullScreenViewUtil.TouchCloseCallback() {

                    @Override
                    public void onTouchCloseAd() {
                        customCloseAd();
                    }
                });

                // If the SDK cannot play the placement, only the overlay is shown.
                if (Vungle.canPlayAd(placementId)) {

                    Vungle.playAd(placementId, null, new PlayAdCallback() {
                        @Override
                        public void creativeId(String creativeId) {

                        }

                        @Override
                        public void onAdStart(String placementId) {
                            // Requiring allowShow makes the show report happen once per successful
                            // load.
                            if (VungleInterstitialAdapter.this.placementId.equals(placementId) && allowShow) {
                                log("onAdStart 展示广告:" + placementId);
                                notifyShowAd();
                                allowShow = false;
                            }
                        }

                        @Override
                        public void onAdEnd(String placementId) {

                            if (VungleInterstitialAdapter.this.placementId.equals(placementId)) {
                                log("onAdEnd 关闭广告:" + placementId);
                                // The end of playback closes through customCloseAd, the same path
                                // as the overlay's touch close.
                                customCloseAd();
                            }
                        }

                        @Override
                        public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {

                            log("onAdEnd:" +placementId +" wasSuccessfulView:"+completed+" wasCallToActionClicked:"+isCTAClicked);
                        }

                        @Override
                        public void onAdClick(String placementId) {
                            if (VungleInterstitialAdapter.this.placementId.equals(placementId)) {
                                log("onAdClick 点击广告:" + placementId);
                                notifyClickAd();
                            }
                        }

                        @Override
                        public void onAdRewarded(String placementId) {

                            log("onAdRewarded:" +placementId);
                        }

                        @Override
                        public void onAdLeftApplication(String placementId) {


                            log("onAdLeftApplication:" +placementId);
                        }

                        @Override
                        public void onAdViewed(String placementId) {


                            log("onAdViewed:" +placementId);
                        }

                        @Override
                        public void onError(String placementId, VungleException e) {

                            // A play error for this placement closes the ad the same way a normal
                            // end does.
                            if (VungleInterstitialAdapter.this.placementId.equals(placementId)) {
                                log("onError:" +placementId);
                                customCloseAd();
                            }
                        }


                    });
                }
            }
        });
    }

}
