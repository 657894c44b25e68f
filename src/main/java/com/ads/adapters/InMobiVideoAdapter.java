/*
 * Wraps an InMobi interstitial as a rewarded-video adapter. startRequestAd parses the config and
 * checks that InmobiInitManager is initialised, then builds and loads an InMobiInterstitial on the
 * UI thread. The shared adListener turns SDK callbacks into the base class's notify calls.
 * mVideoLoaded is set only by onAdLoadSucceeded and cleared by failures, display and cache
 * clearing, while isShow blocks a second show while an ad is on screen. ctx is cast to Activity
 * throughout, so the adapter needs an Activity context.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import ads.callback.RewardedVideoListener;
import ads.close.AdLogger;
import ads.close.FullScreenViewUtil;
import ads.config.AdPlatConfig;
import ads.config.InterstitialAdzConfig;

import java.util.Map;

public class InMobiVideoAdapter extends AdVideoAdapter {
    // 广告平台ID/标识
    public final static int ADPLAT_ID =106;

    // 广告实例
    private InMobiInterstitial mVideoAd = null;
    private boolean mVideoLoaded = false;
    /**
     * Placement id parsed from the second config field; it stays null when that field is not all
     * digits, which stops the request.
     */
    private Long mPid;
    private boolean isShow = false;

    public InMobiVideoAdapter(Context ctx, InterstitialAdzConfig adzConfig, AdPlatConfig adPlatConfig, RewardedVideoListener videoListener) {
        super(ctx, adzConfig, adPlatConfig, videoListener);
    }

    private void log(String c){
        String type = "------Inmobi Video ";
        AdLogger.LogDByDebug(adPlatConfig.platId+type+c);
    }

    @Override
    public boolean isLoaded() {
        return mVideoLoaded;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Dropping loaded state and both SDK references makes isLoaded report false and leaves the
        // adapter holding no SDK objects after it finishes.
        mVideoLoaded = false;
        if(adListener != null){
            adListener = null;
        }
        if(mVideoAd != null){
            mVideoAd = null;
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        // Devices that AdRevenueReporter reports as below Android 6 never request, and the caller
        // sees false.
        if (AdRevenueReporter.getInstance().isUnderAndroid6()) {
            return false;
        }
        mVideoLoaded = false;
        isShow = false;
        log("广告开始");

        boolean result = false;
        // 广告开始初始化
        String[] adIds = adPlatConfig.adIdVals.split(",");
        // adIdVals holds account id then placement id; for example "abc,1234" gives account "abc"
        // and mPid 1234, while "abc,12x" gives mPid null, so result stays false.
        if (adIds.length >= 2) {
            String adId_1 = adIds[0];
            mPid = adIds[1].matches("\\d+") ? Long.valueOf(adIds[1]) : null;
            log("pid : " + mPid);
            if (!TextUtils.isEmpty(adId_1) && mPid != null) {
                if (ctx != null && !((Activity) ctx).isFinishing()) {
                    // The request goes ahead only if the init manager for this account id reports
                    // isInit; otherwise the method returns false and no load starts.
                    InmobiInitManager inmobiInitManager = InmobiInitManager.getInstance(ctx, adId_1);
                    if (inmobiInitManager.isInit()) {
                        log("start request");
                        ((Activity) ctx).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mVideoLoaded = false;
                                mVideoAd = new InMobiInterstitial(ctx, mPid, adListener);
                                mVideoAd.load();
                            }
                        });
                        result = true;
                        log("return true");
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if(ctx == null || ((Activity)ctx).isFinishing()){
            return;
        }
        // isShow is set in onAdDisplayed and reset on dismissal or when the user leaves the app,
        // so repeated show calls while an ad is on screen are ignored.
        if(isShow){
            return;
        }
        isVideoClose = false;
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The full-screen overlay is added before showing so a touch on it can close the
                // ad through customCloseAd; it is added even when the ad is not ready.
                FullScreenViewUtil.getInstance(ctx).addFullScreenView(new FullScreenViewUtil.TouchCloseCallback() {
                    @Override
                    public void onTouchCloseAd() {
                        customCloseAd();
                    }
                });
                if (mVideoAd != null && mVideoAd.isReady()) {
                    mVideoAd.show();
                }
            }
        });
    }
    private InterstitialAdEventListener adListener = new InterstitialAdEventListener() {
        @Override
        public void onAdReceived(InMobiInterstitial ad) {
            // ad received
            if(isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            log("onAdReceived");
            // Success is reported from onAdReceived rather than onAdLoadSucceeded, so the caller
            // can hear of success before mVideoLoaded becomes true.
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
            if(isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            // ad failed to load
            mVideoLoaded = false;
            log("onAdLoadFailed");
            notifyRequestAdFail(inMobiAdRequestStatus.getMessage());
        }

        @Override
        public void onAdLoadSucceeded(InMobiInterstitial ad) {
            // ad loaded successfully
            mVideoLoaded = true;
            log("onAdLoadSucceeded");
        }

        @Override
        public void onAdDisplayed(InMobiInterstitial interstitial) {
            mVideoLoaded = false;
            isShow = true;
            // called when ad displays successfully.
            //视频播放开始
            //Video Playback start
            log("onAdDisplayed");
            notifyVideoStarted();

        }

        @Override
        public void onAdDisplayFailed(InMobiInterstitial interstitial) {
            mVideoLoaded = false;
            //ad failed to display

            log("onAdDisplayFailed");
            // A display failure is reported through the request-failure path with a fixed message,
            // not the SDK status.
            notifyRequestAdFail("onAdDisplayFailed");
        }

        @Override
        public void onAdDismissed(InMobiInterstitial interstitial) {
            // interstitial dismissed/ closed by the user
            isShow = false;
            log("onAdDismissed");
            //关闭视频
            //video close
            customCloseAd();

        }

        @Override
        public void onUserLeftApplication(InMobiInterstitial interstitial) {
            isShow = false;
            log("onUserLeftApplication");
        }

        @Override
        public void onRewardsUnlocked(InMobiInterstitial ad, Map<Object, Object> map) {
            log("onRewardsUnlocked");

            // Unlocking the reward reports completion first and then the reward, with an empty
            // reward string.
            notifyVideoCompleted();

            notifyVideoRewarded("");

        }

        @Override
        public void onAdWillDisplay(InMobiInterstitial ad) {
            log("onAdWillDisplay");
        }

        @Override
        public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            // called when the ad is clicked.
            log("onAdClickeds");
            notifyClickAd();
        }
    };
}
