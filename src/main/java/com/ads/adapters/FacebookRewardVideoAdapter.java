/*
 * Loads and shows a rewarded video through the Facebook Audience Network SDK for the framework's
 * video slot. The constructor turns the configured ID string into a list of candidate placement
 * IDs. Each startRequestAd picks one of them, random on the first call and the next in rotation
 * after that. It then registers a callback with the shared init manager, which creates and loads a
 * RewardedVideoAd whose events go through the single listener field. That listener turns SDK
 * events into the base class's notify calls, and isLoadBack keeps the load result to one report
 * per request.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import ads.close.AdLogger;
import ads.close.FullScreenViewUtil;
import ads.config.AdPlatConfig;
import ads.config.InterstitialAdzConfig;
import ads.callback.RewardedVideoListener;

import java.util.Random;

public class FacebookRewardVideoAdapter extends AdVideoAdapter {


    public static final int ADPLAT_ID = 664;
    private String[] mVideoIds = null;
    private String mPid;
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Reset to false when a load starts and set true by the first onError or onAdLoaded, so later
     * load events for the same request are ignored.
     */
    private boolean isLoadBack = false;//是否回调给外部了

    public FacebookRewardVideoAdapter(Context ctx, InterstitialAdzConfig adzConfig,
                                      AdPlatConfig adPlatConfig, RewardedVideoListener listener) {
        super(ctx, adzConfig, adPlatConfig, listener);
        log("FacebookVideoAdapter adPlatConfig.adIdVals : " + adPlatConfig.adIdVals);
        // 逗号前的部分为以 "/" 分隔的多个广告 ID
        String adIds = adPlatConfig.adIdVals.split(",")[0];
        mVideoIds = adIds.split("/");

    }

    private void log(String msg) {
        String TAG = adPlatConfig.platId + "------Facebook Video ";
        AdLogger.LogDByDebug(TAG + msg);

    }

    @Override
    public boolean isLoaded() {
        if (rewardedVideoAd != null) {
            log("rewardedVideoAd.isAdInvalidated  " + rewardedVideoAd.isAdInvalidated());
        }
        // Ready only when an ad object exists, has finished loading and the SDK has not
        // invalidated it.
        return rewardedVideoAd != null && rewardedVideoAd.isAdLoaded() && !rewardedVideoAd.isAdInvalidated();
    }

    @Override
    public void onFinishClearCache() {

        log("onFinishClearCache");
        // This is the SDK listener field declared below, not the framework listener given to the
        // constructor.
        if (listener != null)
            listener = null;

        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
        }
    }


    @Override
    public void onResume() {


    }

    @Override
    public void onPause() {


    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // A timeout ends the request through the base class's finish().
        finish();
    }


    @Override
    public boolean startRequestAd() {
        log("startRequestAd");
        // Returns false without touching the SDK when the reporter says the device is below
        // Android 6.
        if (AdRevenueReporter.getInstance().isUnderAndroid6()) {
            return false;
        }
        if (mVideoIds != null && mVideoIds.length > 0) {
            if (!TextUtils.isEmpty(mPid)) {

                // 轮换到下一个广告 ID，末尾则回到第一个
                for (int i = 0; i < mVideoIds.length; i++) {

                    // Example with IDs [a,b,c]: mPid "a" becomes "b", and mPid "c" (the last)
                    // wraps to "a". If mPid matches no ID, the loop leaves it unchanged.
                    if (TextUtils.equals(mPid, mVideoIds[i])) {
                        if (i == mVideoIds.length - 1) {
                            mPid = mVideoIds[0];
                        } else {
                            mPid = mVideoIds[i + 1];
                        }
                        break;
                    }
                }

            } else {
                // First request only: a random start index in the range 0 to length-1.
                int d = new Random().nextInt(mVideoIds.length);
                log("startRequestAd d : " + d);
                mPid = mVideoIds[d];
            }
            log("startRequestAd mPid : " + mPid);
            if (TextUtils.isEmpty(mPid)) {
                return false;
            }

            // ctx is cast to Activity, and a finishing activity stops the request before any SDK
            // work.
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return false;
            }

            // Loading happens later, inside the init callback. This method returns true once the
            // callback is registered, and nothing loads if init reports failure.
            FacebookInterstitialManager.getInstance(ctx).setInitBack(new FacebookInterstitialManager.InitCallback() {
                @Override
                public void callBack(boolean isInitOK) {

                    if (!isInitOK)
                        return;
                    log("startRequestAd callBack  loadAd ");
                    isLoadBack = false;
                    // Each load builds a new ad object bound to the current mPid and replaces the
                    // previous reference.
                    rewardedVideoAd = new RewardedVideoAd(ctx, mPid);
                    RewardedVideoAd.RewardedVideoLoadAdConfig loadAdConfig = rewardedVideoAd.buildLoadAdConfig()
                            .withAdListener(listener)
                            .build_2();
                    rewardedVideoAd.loadAd(loadAdConfig);
                }
            });

            return true;
        }
        return false;
    }

    @Override
    public void startShowAd() {

        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }


        // Cleared before showing so the base class treats this as a new, open video.
        isVideoClose = false;
        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // The overlay's touch close goes through customCloseAd, the same path as the SDK
                // close callback.
                FullScreenViewUtil.getInstance(ctx).addFullScreenView(new FullScreenViewUtil.TouchCloseCallback() {

                    @Override
                    public void onTouchCloseAd() {
                        customCloseAd();
                    }
                });
                // Readiness is checked again on the UI thread. If the ad is no longer valid, only
                // the overlay is shown.
                if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded() && !rewardedVideoAd.isAdInvalidated()) {
                    rewardedVideoAd.show();
                }
            }
        });
    }

    private RewardedVideoAdListener listener = new RewardedVideoAdListener() {
        @Override
        public void onError(Ad ad, AdError error) {
            log("onError:" + error.getErrorMessage());
            if (isLoadBack)
                return;
            isLoadBack = true;
            notifyRequestAdFail(error.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            log("onAdLoaded");
            if (isLoadBack)
                return;
            isLoadBack = true;
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdClicked(Ad ad) {
            log("onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onLoggingImpression(Ad ad) {

            log("onLoggingImpression");
            // The impression event is what reports the video as started.
            notifyVideoStarted();
        }

        @Override
        public void onRewardedVideoClosed() {

            log("onRewardedVideoClosed");
            // The close is reported 1000 ms later on the main looper.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    customCloseAd();
                }
            }, 1000);
        }

        @Override
        public void onRewardedVideoCompleted() {

            log("onRewardedVideoCompleted");
            // Completion reports the reward at once with an empty reward string, whether or not
            // the ad is closed afterwards.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }
    };

    @Override
    public boolean isFailedReload() {
        //失败自动加载
        return true;
    }

    @Override
    public long getDelayReqTime() {
        return 600L;
    }
}
