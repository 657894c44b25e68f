/*
 * Loads and shows a rewarded express video through the SDK's TTAdNative for one configured
 * platform. startRequestAd checks the Android version, the "appid,pid" pair and the shared fail
 * state in PangleAdHolder. It then hands loading to the holder's first-load listener, which loads
 * either 15 s later or at once. loadAd runs on the Activity's UI thread with a fixed express slot,
 * and 5 s later it informs the holder. Success is reported only when the video is cached. The
 * interaction listener then maps show, click, completion and close, and it pays the reward on
 * close only when verification succeeded.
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

import ads.callback.RewardedVideoListener;
import ads.close.AdLogger;
import ads.close.FullScreenViewUtil;
import ads.config.AdPlatConfig;
import ads.config.InterstitialAdzConfig;

public class TTRewardVideoAdapter extends AdVideoAdapter {
    public static final int ADPLAT_ID = 681;// 平台id
    private TTRewardVideoAd mTTRewardVideoAd;
    /**
     * Rebuilt from the current config in log, so the id shown follows adPlatConfig rather than
     * ADPLAT_ID.
     */
    private String TAG = ADPLAT_ID + "------TTAd Express Video ";
    private TTAdNative adNative;
    private boolean isloaded = false;
    private boolean isRewardVerify = false;

    private long mTime;

    public TTRewardVideoAdapter(Context ctx, InterstitialAdzConfig adzConfig, AdPlatConfig adPlatConfig, RewardedVideoListener mRewardedVideoListener) {
        super(ctx,adzConfig,adPlatConfig,mRewardedVideoListener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始 adPlatConfig.platId : " + adPlatConfig.platId);
        // A false return makes the base class fail the load at once, without a listener callback.
        if (AdRevenueReporter.getInstance().isUnderAndroid6()) {
            return false;
        }
        isloaded = false;
        isRewardVerify = false;

        String adIdStr = adPlatConfig.adIdVals;
        // For example, "a,b" gives appid "a" and pid "b". "a," gives one element because split
        // drops trailing empty strings, so the request is refused. ",b" passes this check but
        // fails the empty test below.
        String[] adidstrs = adIdStr.split(",");
        if (adidstrs.length < 2) {
            return false;
        }
        final String appid = adidstrs[0];
        final String pid = adidstrs[1];

        log("appid : " + appid);
        log("pid : " + pid);

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }

        // Stops requesting while the holder reports a failing state; failures from onError feed
        // that state through setFailCount.
        if (PangleAdHolder.getInstance().isFailRequest()) {
            return false;
        }
        mTime = System.currentTimeMillis();

        // This only registers interest, and true is returned before any load. The base timeout
        // must therefore allow for the 15 s delay in firstLoad.
        PangleAdHolder.getInstance().setFirstLoadExpressAdListener(new PangleAdHolder.ExpressLoadListener() {
            @Override
            public void firstLoad() {
                postLoad(appid, pid, 15 * 1000);
            }

            @Override
            public void onFinish() {
                loadAd(appid, pid);
            }
        });
        return true;
    }

    private void postLoad(final String appId, final String codeId, int timeout) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAd(appId, codeId);
            }
        }, timeout);
    }

    private void loadAd(final String appid, final String pid) {
        log(" loadAd 222");
        // ctx must be an Activity, or these casts throw ClassCastException. A finishing Activity
        // cancels the load without a failure callback, so the base timeout reports it.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adNative = null;
                // A fresh native loader is created for each load.
                adNative = PangleAdHolder.getInstance().createAdNative(ctx, appid);
                adNative.loadRewardVideoAd(getAdSlot(pid), rewardVideoListener);

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Five seconds after each load is started, the holder is told through
                        // setLoadExpressAd, whatever the outcome of the load.
                        PangleAdHolder.getInstance().setLoadExpressAd(ctx);
                    }
                },5000);
            }
        });
    }

    private AdSlot getAdSlot(String pid) {
        int ScreenWidth = CommonUtil.getScreenWidth(ctx);
        int ScreenHeight = BaseActivityHelper.getScreenHeight(ctx);
        log(" screenWidth ： " + ScreenWidth);
        log(" screenHeight ： " + ScreenHeight);
        // The screen size is only logged; the slot always asks for a 1080 by 1920 express view.
        return new AdSlot.Builder()
                .setCodeId(pid)
                .isExpressAd(true)
                .setExpressViewAcceptedSize(1080,1920)
                .setUserID("")
                .build();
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
                // The full-screen overlay is added before showing, so a touch on its close area
                // runs customCloseAd even if the video never appears.
                FullScreenViewUtil.getInstance(ctx).addFullScreenView(new FullScreenViewUtil.TouchCloseCallback() {
                    @Override
                    public void onTouchCloseAd() {
                        customCloseAd();
                    }
                });

                // If the ad is not loaded, the overlay stays up with no video behind it.
                if (mTTRewardVideoAd != null && isloaded) {
                    mTTRewardVideoAd.showRewardVideoAd((Activity) ctx);
                }
            }
        });

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void requestTimeOut() {

    }

    @Override
    public boolean isLoaded() {
        return isloaded;
    }

    @Override
    public void onFinishClearCache() {
        isloaded = false;
        if (mTTRewardVideoAd != null) {
            mTTRewardVideoAd.setRewardAdInteractionListener(null);
        }

        if (rewardVideoListener != null) {
            rewardVideoListener = null;
        }
    }

    private void log(String msg) {
        TAG = adPlatConfig.platId + "------TTAd Express Video ";
        AdLogger.LogDByDebug(TAG + msg);
    }

    TTAdNative.RewardVideoAdListener rewardVideoListener = new TTAdNative.RewardVideoAdListener() {
        @Override
        public void onError(int i, String s) {
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            // Every error code except -2 raises the holder's fail count.
            if (i != -2) {
                PangleAdHolder.getInstance().setFailCount();
            }

            String msg = "paramInt : " + i + " paramString : " + s;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            // A null ad fails the request; a non-null one is only stored, because success waits
            // for onRewardVideoCached.
            if (ad == null) {
                log(" ad is null request failed");
                notifyRequestAdFail(" request failed");
                return;
            }

            log(" ==onRewardVideoAdLoad==  : " + (System.currentTimeMillis() - mTime));
            mTTRewardVideoAd = ad;

        }

        @Override
        public void onRewardVideoCached() {
            log(" onRewardVideoCached 视频缓存成功 " + (System.currentTimeMillis() - mTime));
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            if (mTTRewardVideoAd == null) {
                log(" mTTRewardVideoAd is null request failed");
                notifyRequestAdFail(" request failed");
                return;
            }

            // isloaded is set before the success notice, so isLoaded is already true when the
            // waterfall hears of it.
            isloaded = true;
            notifyRequestAdSuccess();

            mTTRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                    log(" onAdShow 展示广告");
                    if (ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                    }

                    notifyVideoStarted();
                }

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
                    // The 500 ms delay gives a late onRewardVerify time to set the flag. The
                    // reward is paid at most once per verification, and the close runs even
                    // without a reward.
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
                    notifyVideoCompleted();
                }

                @Override
                public void onVideoError() {
                    log(" ==onVideoError== ");
                }

                @Override
                public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {
                    // Records whether verification succeeded; the other parameters are not checked.
                    isRewardVerify = b;
                    log(" onRewardVerify 视频奖励");
                }

                @Override
                public void onSkippedVideo() {
                    log(" ==onSkippedVideo==");
                }
            });

        }
    };
}
