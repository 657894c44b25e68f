/*
 * Adapts Chartboost rewarded videos to AdVideoAdapter. It parses credentials from adIdVals, asks
 * ChartboostAdsManager to start the SDK with its delegate, and maps each delegate event to the
 * base notify methods. Once the SDK initializes, the delegate caches a video for the parsed pid. A
 * cache callback reports load success, display marks playback as started, completion grants the
 * reward and dismissal closes the ad. Per-request flags, reset in startRequestAd and
 * onFinishClearCache, let success, reward and close fire once each and keep the reward from firing
 * before playback.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

import ads.callback.RewardedVideoListener;
import ads.close.AdLogger;
import ads.close.FullScreenViewUtil;
import ads.config.AdPlatConfig;
import ads.config.InterstitialAdzConfig;

public class ChartboostVideoAdapter extends AdVideoAdapter {

    /**
     * Static, so each log call rewrites it for all instances using the current platId.
     */
    private static String TAG = "709------ChartBoost Video ";
    public static final int ADPLAT_ID = 709;

    /**
     * Third entry of adIdVals; used as the Chartboost location for caching, checking and showing.
     */
    private String pid;
    private boolean isNotifyClose = false;
    private boolean isStartVideo = false;
    private boolean isRequest = false;
    private boolean isCompleteReward = false;

    public ChartboostVideoAdapter(Context context, InterstitialAdzConfig adzConfig, AdPlatConfig adPlatConfig, RewardedVideoListener coreListener) {
        super(context, adzConfig, adPlatConfig, coreListener);
    }

    private void log(String str) {
        TAG = adPlatConfig.platId + " ------ChartBoost video ";
        AdLogger.LogDByDebug(TAG + str);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void startShowAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // Resets isVideoClose so customCloseAd can run for this show; the SDK call itself happens
        // on the UI thread.
        isVideoClose = false;
        log(" startShowAd");
        ((Activity) ctx).runOnUiThread(() -> {
            showVideo();
        });
    }

    private void showVideo() {
        // The overlay goes up before the show so a touch on it can close the ad through
        // customCloseAd; the video is shown only if Chartboost reports one cached for pid.
        FullScreenViewUtil.getInstance(ctx).addFullScreenView(new FullScreenViewUtil.TouchCloseCallback() {
            @Override
            public void onTouchCloseAd() {
                customCloseAd();
            }
        });
        if (Chartboost.hasRewardedVideo(pid)) {
            Chartboost.showRewardedVideo(pid);
        }
    }

    @Override
    public void requestTimeOut() {
        log(" 请求超时");
        // finish clears the flags and drops coreListener, so later delegate events for this
        // request reach no listener.
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log(" 开始请求广告");
        // When AdRevenueReporter.isUnderAndroid6() is true the request is refused.
        if (AdRevenueReporter.getInstance().isUnderAndroid6()) {
            return false;
        }
        // adIdVals is read as appId,appSignature,pid; fewer than three parts refuse the request.
        String[] adIdSplit = adPlatConfig.adIdVals.split(",");

        // Flags are reset before validation so each attempt starts clean even if it is refused.
        isNotifyClose = false;
        isStartVideo = false;
        isRequest = false;
        isCompleteReward = false;

        if (adIdSplit.length < 3) {
            return false;
        }

        String appId = adIdSplit[0];
        String appSignature = adIdSplit[1];
        pid = adIdSplit[2];

        log("appid : " + appId);
        // The signature is masked in the log; only whether it is empty shows.
        log("appSignature : " + (TextUtils.isEmpty(appSignature) ? "" : "***"));
        log(" pid : " + pid);

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSignature) || TextUtils.isEmpty(pid))
            return false;
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread; true is returned at once and the result arrives later
                // through chartboostDelegate.
                ChartboostAdsManager.getInstance().startChartboostRewardedVideo(ctx, appId, appSignature, pid, chartboostDelegate);
            }
        });
        return true;
    }

    @Override
    public boolean isLoaded() {
        log("isLoad: " + Chartboost.hasRewardedVideo(pid));
        return Chartboost.hasRewardedVideo(pid);
    }

    @Override
    public void onFinishClearCache() {
        // If the activity is finishing, the flags are left as they are.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        log(" onFinishClearCache");
        isStartVideo = false;
        isRequest = false;
        isNotifyClose = false;
        isCompleteReward = false;
    }

    @Override
    public void onResume() {
        // Closes the ad unless didDismissRewardedVideo already did; customCloseAd's own guard also
        // drops a second close.
        if (isNotifyClose) {
            return;
        }
        isNotifyClose = true;
        customCloseAd();
    }

    private ChartboostDelegate chartboostDelegate = new ChartboostDelegate() {
        /**
         * Called after a rewarded video has been cached.
         *
         * @param location The location for the ad.
         */
        @Override
        public void didCacheRewardedVideo(String location) {
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // Only the first cache callback after a request reaches notifyRequestAdSuccess;
            // repeats are logged and dropped.
            if (isRequest) {
                log( "请求成功 重复回调..");
                return;
            }
            isRequest = true;
            log( "请求成功");
            notifyRequestAdSuccess();
        }

        /**
         * Called when the user clicks on an ad.
         *
         * @param location The location for the ad.
         */
        @Override
        public void didClickRewardedVideo(String location) {
            log( " 点击广告" );
            notifyClickAd();
        }

        /**
         * Called after a rewarded video has been viewed completely.
         *
         * @param location The location for the ad.
         */
        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            // A completion without a prior didDisplayRewardedVideo grants nothing, and
            // isCompleteReward keeps the reward to one per request.
            if(!isStartVideo){
                log( " 未开始播放, 不触发奖励！" );
                return;
            }

            if(isCompleteReward) return;

            isCompleteReward = true;
            log( " 播放完成" );
            notifyVideoCompleted();
            // The reward type is passed as an empty string.
            notifyVideoRewarded("");
        }

        /**
         * Called after a rewarded video has been dismissed.
         *
         * @param location The location for the ad.
         */
        @Override
        public void didDismissRewardedVideo(String location) {
            if(isNotifyClose) return;
            log( " 关闭广告" );
            isNotifyClose = true;
            customCloseAd();
        }

        /**
         * Called after a rewarded video has been displayed on the screen.
         *
         * @param location The location for the ad.
         */
        @Override
        public void didDisplayRewardedVideo(String location) {
            log( " 开始播放视频" );
            // Lets didCompleteRewardedVideo grant the reward and makes a later load failure count
            // as a playback close.
            isStartVideo = true;
            notifyVideoStarted();
        }

        /**
         * Called after a rewarded video failed to load; a failure during playback closes the ad.
         *
         * @param location The location for the ad.
         * @param  error The reason for the error.
         */
        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log( "请求失败 load error:" + error);
            // Once playback has started, an error closes the ad instead of reporting a load
            // failure; before that it goes through notifyRequestAdFail and its 500 ms rule.
            if (error != null && isStartVideo){
                customCloseAd();
                log( "播放失败 ... 播放时无网络....");
                return;
            }
            notifyRequestAdFail("error:" + error);
        }

        /**
         * Called when SDK successfully initialized.
         */
        @Override
        public void didInitialize() {
            log( "didInitialize");
            // Caching starts only after the SDK has initialized, using the pid parsed by
            // startRequestAd.
            Chartboost.cacheRewardedVideo(pid);
        }
    };

}
