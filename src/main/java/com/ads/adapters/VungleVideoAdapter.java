/*
 * Adapts Vungle placements to the rewarded-video adapter base. startRequestAd checks the app id
 * and placement id from the config, then, on the UI thread, asks VungleInitManager to initialise
 * the SDK and loads the placement, reporting success or failure through the base class.
 * startShowAd adds the full-screen touch overlay and plays the placement when Vungle says it is
 * playable, mapping start, reward, click, end and error callbacks onto notify and close calls. The
 * placement id is shared by all these steps, and ctx must be an Activity.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import ads.config.AdPlatConfig;
import ads.config.InterstitialAdzConfig;
import ads.callback.RewardedVideoListener;
import ads.close.AdLogger;
import ads.close.FullScreenViewUtil;

public class VungleVideoAdapter extends AdVideoAdapter {

    public final static int ADPLAT_ID = 111;
    /**
     * Set by startRequestAd from the second config entry and null before that; isLoaded and the
     * playback checks use whatever was last parsed.
     */
    private String placementId = null;

    public VungleVideoAdapter(Context ctx, InterstitialAdzConfig adzConfig, AdPlatConfig platConfig, RewardedVideoListener adapterListener) {
        super(ctx, adzConfig, platConfig, adapterListener);
    }

    @Override
    public boolean isLoaded() {
        // Readiness comes straight from Vungle.canPlayAd for the stored placement.
        return Vungle.canPlayAd(placementId);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }

    @Override
    public void requestTimeOut() {
        // A timeout here only logs; finish() is not called.
        log("requestTimeOut 请求超时");
    }

    @Override
    public boolean startRequestAd() {
        if (AdRevenueReporter.getInstance().isUnderAndroid6()){
            return false;
        }

        String adIdVal = adPlatConfig.adIdVals;
        // Java's split drops trailing empty strings, so "app," yields one entry and fails the
        // length check, while ",place" yields an empty appId and fails the isEmpty check below.
        String[] idvalList = adIdVal.split(",");
        if (idvalList.length < 2) {
            return false;
        }
        final String appId = idvalList[0];
        placementId = idvalList[1];

        log("广告开始 appId：" + appId + " placementId:" + placementId);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId)) {
            log("ID 填写异常");
            return false;
        }

        // The request is refused when the activity is finishing; otherwise true is returned at
        // once, and the load result arrives later through LoadAdCallback.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Init and load are chained: Vungle.loadAd runs only after onInitSucceed, and
                    // both load callbacks act only for this placement.
                    VungleInitManager.getInstance().initSDK(appId, new AppInitBase.InitListener() {
                        @Override
                        public void onInitSucceed() {
                            Vungle.loadAd(placementId, new LoadAdCallback() {
                                @Override
                                public void onAdLoad(String placementReferenceId) {
                                    if (placementId.equals(placementReferenceId)) {
                                        log("onAdLoad 广告加载成功");
                                        notifyRequestAdSuccess();
                                    }
                                }

                                @Override
                                public void onError(String placementReferenceId, VungleException exception) {
                                    if (placementId.equals(placementReferenceId)) {
                                        log("onError 广告加载失败:" + exception.getLocalizedMessage());
                                        notifyRequestAdFail(exception.getLocalizedMessage());
                                    }
                                }
                            });
                        }
                    });

                }
            });
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            isVideoClose = false;
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The overlay is added before playing so a touch on it closes the ad through
                    // customCloseAd, the same path as onAdEnd and playback errors.
                    FullScreenViewUtil.getInstance(ctx).addFullScreenView(new FullScreenViewUtil.TouchCloseCallback() {
                        @Override
                        public void onTouchCloseAd() {
                            customCloseAd();
                        }
                    });
                    // Playback starts only if the placement is still playable when this runs on
                    // the UI thread.
                    if (Vungle.canPlayAd(placementId)) {

                        Vungle.playAd(placementId, null, new PlayAdCallback() {
                            @Override
                            public void creativeId(String creativeId) {

                            }

                            @Override
                            public void onAdStart(String placementReferenceId) {
                                if (placementId.equals(placementReferenceId)) {
                                    log("onAdStart 开始播放广告");
                                    notifyVideoStarted();
                                }
                            }

                            @Override
                            public void onAdEnd(String placementReferenceId) {
                                // The close comes from this single-argument onAdEnd for the
                                // matching placement; the three-argument onAdEnd only logs.
                                if (placementId.equals(placementReferenceId)) {
                                    log("onAdEnd 关闭广告:" + placementReferenceId);
                                    customCloseAd();
                                }
                            }

                            @Override
                            public void onAdEnd(@NonNull String id, boolean completed, boolean isCTAClicked) {
                                log("onAdEnd:" + id + " wasSuccessfulView:" + completed + " wasCallToActionClicked:" + isCTAClicked);
                            }

                            @Override
                            public void onAdClick(@NonNull String id) {
                                // Clicks are reported for any id, without the placement check the
                                // other callbacks use.
                                log("onAdClick:" + id);
                                notifyClickAd();
                            }

                            @Override
                            public void onAdRewarded(@NonNull String id) {
                                // Completion and reward are both signalled from onAdRewarded
                                // rather than from onAdEnd.
                                if (placementId.equals(id)) {
                                    log("onAdRewarded 播放完成:" + id);
                                    notifyVideoCompleted();
                                    notifyVideoRewarded("");
                                }
                            }

                            @Override
                            public void onAdLeftApplication(@NonNull String id) {
                                log("onAdLeftApplication:" + id);
                            }

                            @Override
                            public void onError(String placementReferenceId, VungleException exception) {
                                // A playback error for this placement is treated as a close, not
                                // as a request failure.
                                if (placementId.equals(placementReferenceId)) {
                                    log("onError 播放失败：" + exception.getLocalizedMessage());
                                    customCloseAd();
                                }
                            }

                            @Override
                            public void onAdViewed(@NonNull String id) {
                                log("onAdViewed:" + id);
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    private void log(String msg) {
        // The log prefix is platId, six dashes and "Vungle Video ", followed by the message.
        String tag = this.adPlatConfig.platId + "------" + "Vungle Video ";
        AdLogger.LogDByDebug(tag + msg);
    }

}
