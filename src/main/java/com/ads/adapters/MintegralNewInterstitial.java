/*
 * Shows Mintegral new-style interstitials through the shared InterstitialAdapter flow.
 * startRequestAd rejects old Android versions and parses "appId,appKey,unitId". On the UI thread
 * it then either calls loadVideo at once or first initializes the SDK through MintegralManager.
 * loadVideo creates one handler with videoListener, and reports success directly if the handler is
 * already ready; otherwise it starts a load, and the result comes back through
 * onResourceLoadSuccess or onResourceLoadFail. isShow is set by onAdShow and cleared by onAdClose,
 * and startShowAd uses it to block a second show. The full-screen overlay that startShowAd adds
 * closes the ad through customCloseAd.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import ads.close.AdLogger;
import ads.close.FullScreenViewUtil;
import ads.callback.AdInstanceListener;
import ads.config.AdPlatConfig;
import ads.config.VideoAdzConfig;

public class MintegralNewInterstitial extends InterstitialAdapter {
    //平台标识id
    public static final int ADPLAT_ID = 804;
    //日志TAG
    private static String TAG = ADPLAT_ID + "------Mintegral New Inters ";

    //插屏广告对象
    private MBNewInterstitialHandler interHandler = null;

    /**
     * True from onAdShow until onAdClose, while the ad is on screen.
     */
    private boolean isShow = false;

    public MintegralNewInterstitial(Context context, VideoAdzConfig mAdzConfig, AdPlatConfig mAdPlatConfig, AdInstanceListener adListener) {
        super(context, mAdzConfig, mAdPlatConfig, adListener);
    }

    //插屏广告回调
    private NewInterstitialListener videoListener = new NewInterstitialListener() {

        @Override
        public void onAdShow(MBridgeIds mbridgeIds) {
            log("id: " + mbridgeIds + " onAdShow 展示广告");
            //广告展示
            notifyShowAd();
            isShow = true;
        }


        @Override
        public void onAdClose(MBridgeIds mbridgeIds, RewardInfo rewardInfo) {
            log(" onAdClose 广播广告 " + mbridgeIds);
            // 广告关闭
            customCloseAd();
            // Cleared after customCloseAd, so startShowAd accepts a new show only after a close.
            isShow = false;
        }

        @Override
        public void onResourceLoadFail(MBridgeIds mbridgeIds, String s) {
            log("id: " + mbridgeIds + "onResourceLoadFail 请求失败 errorCode :" + s);
            // 全屏视频加载失败
            notifyRequestAdFail(s);
        }


        @Override
        public void onShowFail(MBridgeIds mbridgeIds, String s) {
            log("id: " + mbridgeIds + " onShowFail 展示失败" + s);
            // 广告展示失败
            if (interHandler != null) {
                // The handler is dropped, so the next loadVideo builds a new one and loads again.
                interHandler = null;
            }
            // The show error is reported first, then the ad goes through the same close path as a
            // normal close.
            notifyShowAdError(0, s);
            customCloseAd();
        }

        @Override
        public void onResourceLoadSuccess(MBridgeIds mbridgeIds) {
            log("onResourceLoadSuccess 请求成功" + mbridgeIds);
            // 全屏视频缓存成功
            if (interHandler != null && interHandler.isReady()) {
                notifyRequestAdSuccess();
            } else {
                notifyRequestAdFail("虽然返回成功，实际失败");
            }

        }

        @Override
        public void onAdClicked(MBridgeIds mbridgeIds) {
            log(" onAdClicked 点击广告" + mbridgeIds);
            // 广告点击
            notifyClickAd();
        }

        @Override
        public void onVideoComplete(MBridgeIds mbridgeIds) {
            log(" onVideoComplete 视频播放完成" + mbridgeIds);
        }

        @Override
        public void onEndcardShow(MBridgeIds mbridgeIds) {
            log(" ==onEndcardShow==" + mbridgeIds);
        }

        @Override
        public void onLoadCampaignSuccess(MBridgeIds mbridgeIds) {
            log("onLoadCampaignSuccess:" + mbridgeIds);
        }

        @Override
        public void onAdCloseWithNIReward(MBridgeIds mbridgeIds, RewardInfo rewardInfo) {
            log(" ==onAdCloseWithNIReward== " + " MBridgeIds :" + mbridgeIds);
        }
    };

    /**
     * 加载视频广告
     */
    final void loadVideo(String unitId) {
        // One handler per adapter, reused across requests until onFinishClearCache or onShowFail
        // clears it.
        if (interHandler == null) {
            interHandler = new MBNewInterstitialHandler(ctx, "", unitId);
            //加载监听器
            interHandler.setInterstitialVideoListener(videoListener);
        }
        // When the handler is already ready, success is reported directly with no load and no
        // listener callback.
        if (interHandler.isReady()) {
            log(" loadVideo isReady ");
            notifyRequestAdSuccess();
        } else {
            log("loadVideo noReady");
            interHandler.load();
        }
    }

    private void log(String msg) {
        // Rewrites the shared static prefix with this instance's platId, so log lines carry the
        // configured platform id rather than ADPLAT_ID.
        TAG = adPlatConfig.platId + "------Mintegral New Inters ";
        AdLogger.LogDByDebug(TAG + msg);
    }


    @Override
    public boolean isLoaded() {
        // 判断广告有没有缓存
        return interHandler != null && interHandler.isReady();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (interHandler != null) {
            // The listener is detached before the handler is dropped.
            interHandler.setInterstitialVideoListener(null);
            interHandler = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        //广告超时，按请求失败处理
        finish();
    }

    /**
     * 请求广告
     */
    @Override
    public boolean startRequestAd()
    {
        log(" 广告开始");
        // Returns false without parsing ids whenever AdRevenueReporter.isUnderAndroid6() is true.
        if (AdRevenueReporter.getInstance().isUnderAndroid6()) {
            return false;
        }
        //获取广告id
        String[] adId = adPlatConfig.adIdVals.split(",");
        //检测id长度
        if (adId.length < 3) {
            // "a,b" has only two parts and is rejected here. Only unitId is checked for being
            // empty below; appId and appKey are not.
            return false;
        }
        String appId = adId[0];
        String appKey = adId[1];
        String unitId = adId[2];
        //日志输出
        log(" unitid: " + unitId);
        //检测广告id是否为null
        if (TextUtils.isEmpty(unitId) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        //初始化设置
        ((Activity) ctx).runOnUiThread( new Runnable() {
            @Override
            public void run() {
                // The load runs on the UI thread. If the SDK is not yet initialized, only the init
                // success callback goes on to call loadVideo.
                if(MintegralManager.getInstance().isInit()){
                    loadVideo(unitId);
                }else{
                    MintegralManager.getInstance().initSDK(ctx, appId, appKey, new MintegralManager.MintegralInitListener() {
                        @Override
                        public void onInitSucceed() {
                            // 初始化成功开始请求
                            loadVideo(unitId);
                        }
                    });
                }

            }
        });
        // True only means the work was posted; the load result comes later through videoListener.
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
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The overlay goes in before show, so a touch on it closes the ad the same way the
                // SDK close callback does.
                FullScreenViewUtil.getInstance(ctx).addFullScreenView(new FullScreenViewUtil.TouchCloseCallback() {
                    @Override
                    public void onTouchCloseAd() {
                        customCloseAd();
                    }
                });
                // Readiness is checked again on the UI thread right before show.
                if (interHandler != null && interHandler.isReady()) {
                    interHandler.show();
                }
            }
        });
    }
}
