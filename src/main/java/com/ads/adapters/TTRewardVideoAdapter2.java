/*
 * Loads and shows a rewarded video through the Pangle openadsdk SDK, and one class serves three
 * platform IDs. startRequestAd reads "appId,placementId" from the config and, on the UI thread,
 * lazily creates a shared native loader through PangleAdHolder, then loads with
 * rewardVideoListener. Loading has two steps: onRewardVideoAdLoad only stores the ad object, and
 * onRewardVideoCached marks it loaded, reports success and attaches the interaction listener. That
 * interaction listener drives the click, start, complete and close notifications. onRewardVerify
 * only records the reward in isRewardVerify, and the reward is reported when the ad closes.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.utils.CommonUtil;

import ads.close.AdLogger;
import ads.close.FullScreenViewUtil;
import ads.config.AdPlatConfig;
import ads.config.InterstitialAdzConfig;
import ads.callback.RewardedVideoListener;

public class TTRewardVideoAdapter2 extends AdVideoAdapter {

    /**
     * log overwrites this with the configured platId on every call.
     */
    private String TAG = "635------TTAd Video ";

    public static final int ADPLAT_ID = 635;

    public static final int ADPLAT_ID2 = 668;

    public static final int ADPLAT_ID3 = 669;
    //广播是否加载OK成功了
    private boolean isloaded = false;
    /**
     * Created on the first request and reused afterwards, so only the appId from that first
     * request is used.
     */
    private TTAdNative adNative;
    private TTRewardVideoAd mTTRewardVideoAd;
    private boolean isFirst = true;//判断是否为第一次加载
    private boolean isRewardVerify = false;//判断是否验证了激励

    /**
     * Start time of the latest request, logged as elapsed milliseconds in the load and cache
     * callbacks.
     */
    private long mTime;

    public TTRewardVideoAdapter2(Context ctx, InterstitialAdzConfig adzConfig,
                                 AdPlatConfig adPlatConfig, RewardedVideoListener listener) {
        super(ctx, adzConfig, adPlatConfig, listener);


    }


    /**
     * The screen size is only logged. The slot uses a fixed 1080x1920 image size and fixed user ID
     * and media extra strings.
     */
    private AdSlot getAdSlot(String paramString) {

        int width = CommonUtil.getScreenWidth(ctx);
        int height = BaseActivityHelper.getScreenHeight(ctx);

        log(" screenWidth ： "+width);
        log(" screenHeight ： "+height);

        return new AdSlot.Builder().setCodeId(paramString). //广告id
                setImageAcceptedSize(1080, 1920)
                .setUserID("user123")
                .setMediaExtra("media_extra")
                .build();
    }

    private void log(String string) {
        TAG = adPlatConfig.platId + "------TTAd Video ";
        AdLogger.LogDByDebug(TAG + string);
    }

    @Override
    public boolean isLoaded() {
        // True only between onRewardVideoCached and the next request or cache clear.
        return isloaded;
    }

    @Override
    public void onFinishClearCache() {

        isloaded = false;
        if (mTTRewardVideoAd != null) {
            // Detaching the interaction listener stops playback events from reaching this adapter.
            mTTRewardVideoAd.setRewardAdInteractionListener(null);
        }


        if (rewardVideoListener != null) {
            // This clears the load listener field declared below, and that field is passed to
            // loadRewardVideoAd on later requests.
            rewardVideoListener = null;
        }

    }

    @Override
    public void onResume() {


    }

    @Override
    public void onPause() {


    }

    @Override
    public boolean startRequestAd() {
        log("广告开始 adPlatConfig.platId : " + adPlatConfig.platId);

        if (AdRevenueReporter.getInstance().isUnderAndroid6()) {
            return false;
        }
        // Both flags are reset per request so state from the previous ad cannot leak into this
        // one.
        isloaded = false;
        isRewardVerify = false;
        // Example: "5001,9002" gives appId "5001" and pId "9002". "5001" alone gives length 1 and
        // returns false, and any fields after the second are ignored.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2) {
            return false;
        }
        String appId = ids[0];
        String pId = ids[1];
        log("appid : " + appId);
        log("pid : " + pId);
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(pId)) {


            // While the holder reports failure, requests are refused. onError feeds that state
            // through setFailCount.
            if (PangleAdHolder.getInstance().isFailRequest()) {
                return false;
            } else {
                // The result arrives later through rewardVideoListener, so true only means the
                // load was started.
                mTime = System.currentTimeMillis();
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        log("adNative : " + adNative);

                        if (adNative == null) {
                            //封装融合版
                            adNative = PangleAdHolder.getInstance().createAdNative(ctx, appId);
                        }
                        adNative.loadRewardVideoAd(getAdSlot(pId), rewardVideoListener);
                    }
                });
                return true;
            }
        }
        return false;
    }

    @Override
    public void startShowAd() {

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        isVideoClose = false;
        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {

                FullScreenViewUtil.getInstance(ctx).addFullScreenView(new FullScreenViewUtil.TouchCloseCallback() {

                    @Override
                    public void onTouchCloseAd() {
                        customCloseAd();
                    }
                });
                // Plays only after the cache callback. Otherwise just the overlay is added.
                if (mTTRewardVideoAd != null && isloaded) {

                    mTTRewardVideoAd.showRewardVideoAd((Activity) ctx);
                }
            }
        });

    }


    @Override
    public void requestTimeOut() {

    }

    TTAdNative.RewardVideoAdListener rewardVideoListener = new TTAdNative.RewardVideoAdListener() {


        @Override
        public void onError(int paramInt, String paramString) {

            // Errors after the activity is finishing are dropped without a report or a fail count.
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            // Every error code except -2 adds to the holder's fail count, which its isFailRequest
            // gate reads.
            if (paramInt != -2) {
                PangleAdHolder.getInstance().setFailCount();
            }


            String loadFrontMsg = "paramInt : " + paramInt + " paramString : " + paramString;
            log(" 请求失败 msg : " + loadFrontMsg);
            notifyRequestAdFail(loadFrontMsg);
        }

        /**
         * 广告素材加载到资源缓存的回调
         */
        @Override
        public void onRewardVideoCached() {


            log(" onRewardVideoCached 视频缓存成功 " + " : " + (System.currentTimeMillis() - mTime));

            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            // A cache event with no stored ad object counts as a failed request.
            if (mTTRewardVideoAd == null) {
                log(" mTTRewardVideoAd is null request failed");
                notifyRequestAdFail(" request failed");
                return;
            }

            isloaded = true;
            // Success is reported before the interaction listener is attached.
            notifyRequestAdSuccess();
            mTTRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                @Override
                public void onAdVideoBarClick() {

                    log(" onAdVideoBarClick 点击广告");
                    if (ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                    }
                    notifyClickAd();
                }

                @Override
                public void onAdClose() {
                    log(" onAdClose 关闭广告");

                    // After 500 ms a verified reward is reported first and its flag cleared, so it
                    // is reported only once. The close is reported after that.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (isRewardVerify) {
                                notifyVideoRewarded("");
                                isRewardVerify = false;
                            }
                            customCloseAd();
                        }
                    }, 500);
                }

                @Override
                public void onVideoComplete() {
                    log(" onVideoComplete 播完广告");
                    // Completion alone does not grant the reward.
                    notifyVideoCompleted();

                }

                @Override
                public void onVideoError() {

                    log(" ==onVideoError==");
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String s2) {
                    // Records whether verification succeeded; the reward is granted only when
                    // the ad closes.
                    isRewardVerify = rewardVerify;
                    log(" onRewardVerify 视频奖励");

                }

                @Override
                public void onSkippedVideo() {

                    log(" ==onSkippedVideo==");
                }

                @Override
                public void onAdShow() {

                    log(" onAdShow 展示广告");

                    // Playback start is not reported once the activity is finishing.
                    if (ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                    }
                    notifyVideoStarted();
                }
            });

        }


        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd paramTTRewardVideoAd) {


            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            if (paramTTRewardVideoAd == null) {
                log(" ad is null request failed");
                notifyRequestAdFail(" request failed");
                return;
            }

            log(" ==onRewardVideoAdLoad== " + " : " + (System.currentTimeMillis() - mTime));

            // The ad is only stored here. isloaded and the success report wait for
            // onRewardVideoCached.
            mTTRewardVideoAd = paramTTRewardVideoAd;


        }
    };
}
