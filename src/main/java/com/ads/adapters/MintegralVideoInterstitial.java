/*
 * Shows Mintegral interstitial videos through the shared InterstitialAdapter flow. startRequestAd
 * rejects old Android versions, parses "appId,appKey,unitId" and posts a VideoInitAndLoadRunnable
 * to the UI thread. That runnable calls loadVideo, either at once or after SDK init through
 * VideoInitSucceedListener. loadVideo keeps one handler wired to videoListener, and only
 * onVideoLoadSuccess, with a readiness check, reports a successful request. isShow is set by
 * onAdShow and cleared by onAdClose, so a second show is blocked while one is on screen.
 * startShowAd adds a full-screen overlay whose touch-close goes to customCloseAd, then shows on
 * the UI thread.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import ads.callback.AdInstanceListener;
import ads.close.AdLogger;
import ads.close.FullScreenViewUtil;
import ads.config.AdPlatConfig;
import ads.config.VideoAdzConfig;

public class MintegralVideoInterstitial extends InterstitialAdapter {
    //平台标识id
    public static final int ADPLAT_ID = 661;
    //日志TAG
    private static String TAG = ADPLAT_ID + "------Mintegral Video Inters ";

  //插屏视频广告对象
    private MBInterstitialVideoHandler videoHandler = null;

    /**
     * True from onAdShow until onAdClose.
     */
    private boolean isShow = false;

    public MintegralVideoInterstitial(Context context, VideoAdzConfig mAdzConfig, AdPlatConfig mAdPlatConfig, AdInstanceListener adListener) {
        super(context, mAdzConfig, mAdPlatConfig, adListener);
    }




    //插屏视频广告回调
    private InterstitialVideoListener videoListener = new InterstitialVideoListener() {
        @Override
        public void onLoadSuccess(MBridgeIds mbridgeIds) {
            // Only logged; the request is not reported as successful until onVideoLoadSuccess.
            log("onLoadSuccess:" + mbridgeIds.getUnitId());
        }

        @Override
        public void onVideoLoadSuccess(MBridgeIds mbridgeIds) {
            log("onVideoLoadSuccess:" + mbridgeIds.getUnitId());
            // 全屏视频缓存成功
            if (videoHandler != null && videoHandler.isReady()) {
                notifyRequestAdSuccess();
            } else {
                notifyRequestAdFail("虽然返回成功，实际失败，重新请求");
            }

        }


        @Override
        public void onVideoLoadFail(MBridgeIds mbridgeIds, String s) {
            log("onVideoLoadFail:" + s);
            // 全屏视频加载失败
            notifyRequestAdFail(s);
        }

        @Override
        public void onAdShow(MBridgeIds mbridgeIds) {
            log("onAdShow");
            //广告展示
            notifyShowAd();
            isShow = true;
        }


        @Override
        public void onAdClose(MBridgeIds mbridgeIds, RewardInfo rewardInfo) {
            // 广告关闭
            log("onAdClose:" + rewardInfo.isCompleteView());
            // customCloseAd runs before isShow is cleared. rewardInfo is read in the log above
            // without a null check.
            customCloseAd();
            isShow = false;
        }

        @Override
        public void onShowFail(MBridgeIds mbridgeIds, String s) {
            // 广告展示失败
            log("onShowFail:" + s);
            // Unlike the new-interstitial adapter, the handler is kept, so a later loadVideo
            // reuses it.
            notifyShowAdError(0, s);
            customCloseAd();
        }

        @Override
        public void onVideoAdClicked(MBridgeIds mbridgeIds) {
            log("onVideoAdClicked:" + mbridgeIds.getUnitId());
            // 广告点击
            notifyClickAd();
        }

        @Override
        public void onVideoComplete(MBridgeIds mbridgeIds) {
            log("onVideoComplete:" + mbridgeIds.getUnitId());
        }

        @Override
        public void onEndcardShow(MBridgeIds mbridgeIds) {
            log("onEndcardShow:" + mbridgeIds.getUnitId());
        }

        @Override
        public void onAdCloseWithIVReward(MBridgeIds mbridgeIds, RewardInfo rewardInfo) {
            log("onAdCloseWithIVReward " + " b :" + rewardInfo.isCompleteView() + " i : " + mbridgeIds.getUnitId());
        }
    };

    /**
     * 加载视频广告
     */
    final void loadVideo(String unitId) {
        // Created on the first load and then reused until onFinishClearCache drops it.
        if (videoHandler == null) {
            videoHandler = new MBInterstitialVideoHandler(ctx, "", unitId);
            //加载监听器
            videoHandler.setInterstitialVideoListener(videoListener);
        }
        // A ready cache reports success directly, with no load and no listener callback.
        if (videoHandler.isReady()) {
            log("广告已经缓存，可以直接播放");
            notifyRequestAdSuccess();
        } else {
            log("广告已经没有缓存，重新load");
            videoHandler.load();
        }

    }


    private void log(String msg) {
        // Rebuilds the shared prefix from this instance's platId, which the stack-trace log in
        // onFinishClearCache also reads.
        TAG = adPlatConfig.platId+"------Mintegral Video Inters ";
        AdLogger.LogDByDebug(TAG + msg);
    }


    @Override
    public boolean isLoaded() {
        return videoHandler != null && videoHandler.isReady();
    }


    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Logs the call stack that led to this cleanup, under the prefix just set by log.
        Log.d(TAG, Log.getStackTraceString(new Throwable()));
        if (videoHandler != null) {
            // The listener is detached before the handler is dropped.
            videoHandler.setInterstitialVideoListener(null);
            videoHandler = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        //广告超时，按请求失败处理
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // Returns false whenever AdRevenueReporter.isUnderAndroid6() is true.
        if (AdRevenueReporter.getInstance().isUnderAndroid6()) {
            return false;
        }
        //获取广告id
        String[] adId = adPlatConfig.adIdVals.split(",");
        //检测id长度
        if (adId.length < 3) {
            // Fewer than three comma-separated parts, as in "a,b", means no request.
            return false;
        }
        String appId = adId[0];
        String appKey = adId[1];
        String unitId = adId[2];
        //日志输出
        log( " unitid: " + unitId);

        if (TextUtils.isEmpty(unitId) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        //初始化设置
        ((Activity) ctx).runOnUiThread(new VideoInitAndLoadRunnable(this,unitId,appId,appKey));
        // True only means the init-and-load runnable was posted; the outcome comes later through
        // videoListener.
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // Ignored while an ad is showing.
        if (isShow)
            return;
        isInterClose = false;
        // The overlay is added on whatever thread calls startShowAd, before the show is posted to
        // the UI thread.
        FullScreenViewUtil.getInstance(ctx).addFullScreenView(new FullScreenViewUtil.TouchCloseCallback() {
            @Override
            public void onTouchCloseAd() {
                customCloseAd();
            }
        });
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Readiness is checked again when the posted runnable runs.
                    if (videoHandler != null && videoHandler.isReady()) {
                        videoHandler.show();
                    }
                }
            });
    }
}
