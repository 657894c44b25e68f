/*
 * Requests and plays a Tapjoy rewarded video placement. startRequestAd takes the app id and the
 * placement id from adPlatConfig. If the SDK is not yet initialized, it connects through
 * TapjoyManager first; then loadAd creates the placement on the UI thread. TapjoyManager holds a
 * shared can-request-video flag. loadAd clears it before requesting, and the placement listener
 * sets it again on no content, request failure or content ready, so a new request is refused while
 * one is pending. Video completion reports completion and reward, and a dismiss or video error
 * closes the ad.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;

import ads.close.AdLogger;
import ads.close.FullScreenViewUtil;
import ads.callback.RewardedVideoListener;
import ads.config.AdPlatConfig;
import ads.config.InterstitialAdzConfig;

public class TapjoyVideoAdapter extends AdVideoAdapter {
    public static final int ADPLAT_ID = 698;
    /**
     * Rebuilt from the configured platId on each request.
     */
    private String TAG = ADPLAT_ID + "------Tapjoy Video ";
    private String mPid;
    /**
     * Null until loadAd runs, and again after onFinishClearCache.
     */
    private TJPlacement pVideo = null;

    public TapjoyVideoAdapter(Context ctx, InterstitialAdzConfig contralerConfig, AdPlatConfig platConfig, RewardedVideoListener listener) {
        super(ctx, contralerConfig, platConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        TAG = adPlatConfig.platId + "------Tapjoy Video ";
        log("广告开始");
        if (AdRevenueReporter.getInstance().isUnderAndroid6()) {
            return false;
        }
        String[] adPlatStrVals = adPlatConfig.adIdVals.split(",");
        if (adPlatStrVals.length < 2) {
            return false;
        }

        String mAdPid = adPlatStrVals[0];
        String mAdPid2 = adPlatStrVals[1];
        // The second value names the placement; the first is the app id used to connect.
        mPid = mAdPid2;
        log(" appid : " + mAdPid);
        log(" mPid : " + mPid);
        if (TextUtils.isEmpty(mAdPid) || TextUtils.isEmpty(mPid)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // If the SDK is already initialized, loading starts now; otherwise it waits for connect
        // success. A connect failure is reported as a request failure.
        if (TapjoyManager.getInstance().isInit()) {
            loadAd();
        } else {
            TapjoyManager.getInstance().initSDK(ctx, mAdPid, new TJConnectListener() {
                @Override
                public void onConnectSuccess() {
                    loadAd();
                }

                @Override
                public void onConnectFailure() {
                    notifyRequestAdFail("初始化失败");
                }
            });
        }
        return true;
    }

    //视频加载
    private void loadAd() {
        // Refused while another request still holds the shared flag.
        if (!TapjoyManager.getInstance().isCanRequestVideo()) {
            log("loadAd if");
            notifyRequestAdFail("can not request video ");
        } else {
            log("loadAd else");
            // Cleared before requesting; the placement listener callbacks set it again.
            TapjoyManager.getInstance().setCanRequestVideo(false);
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        pVideo = Tapjoy.getPlacement(mPid, tjPlacementListener);
                        pVideo.setMediationName("dbt");// send mediation info
                        pVideo.setVideoListener(new TJPlacementVideoListener() {
                            @Override
                            public void onVideoStart(TJPlacement tjPlacement) {
                                log("onVideoStart 视频开始播放");
                                notifyVideoStarted();
                            }

                            @Override
                            public void onVideoError(TJPlacement tjPlacement, String s) {
                                log("onVideoError---" + "s 播放失败:" + s);
                                //播放失败
                                customCloseAd();
                            }

                            @Override
                            public void onVideoComplete(TJPlacement tjPlacement) {
                                log("onVideoComplete 视频播放完成");
                                notifyVideoCompleted();
                                // The reward is reported with an empty string right after
                                // completion.
                                notifyVideoRewarded("");
                            }
                        });

                        // When not connected, only a log line is written; no content is requested.
                        if (Tapjoy.isConnected()) {
                            log("isConnected---1");
                            pVideo.requestContent();
                        } else {
                            log("Tapjoy SDK must finish connecting before requesting content.");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        }
    }


    @Override
    public boolean isLoaded() {
        // Ready only when a placement exists and its content is ready.
        return pVideo != null && pVideo.isContentReady();
    }

    @Override
    public void startShowAd() {
        log(" startShowAd 准备展示广告");
        log("isContentAvailable:" + pVideo.isContentAvailable());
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
                // The show is reported just before showContent, and only if content is ready.
                if (pVideo != null && pVideo.isContentReady()) {
                    notifyShowAd();
                    pVideo.showContent();
                }
            }
        });

    }

    /**
     * 关闭API
     */
    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Detaches the video listener before dropping the placement, so its callbacks stop
        // reaching this adapter.
        if (pVideo != null) {
            pVideo.setVideoListener(null);
            pVideo = null;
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
        // called when the request does not succeed in time
        log(" requestTimeOut 请求超时");
        finish();
    }

    private void log(String msg) {
        AdLogger.LogDByDebug(TAG + msg);
    }

    private TJPlacementListener tjPlacementListener = new TJPlacementListener() {
        @Override
        public void onRequestSuccess(TJPlacement tjPlacement) {
            log("onRequestSuccess");
            // A successful request without content counts as a failure, and the shared flag is
            // restored.
            if (!tjPlacement.isContentAvailable()) {
                log("no content available");
                TapjoyManager.getInstance().setCanRequestVideo(true);
                notifyRequestAdFail("no content available");
            }//确定是否有广告可用
        }

        @Override
        public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
            log("onRequestFailure 请求失败");
            // Restores the shared flag so that a later request can go ahead.
            TapjoyManager.getInstance().setCanRequestVideo(true);

        }

        @Override
        public void onContentReady(TJPlacement tjPlacement) {
            log("onContentReady");
            TapjoyManager.getInstance().setCanRequestVideo(true);
            // If content becomes ready after onFinishClearCache has dropped pVideo, it is reported
            // as a failure.
            if (pVideo != null) {
                log("onContentReady 请求成功");
                notifyRequestAdSuccess();
            } else {
                String ms = "虽然返回成功，实际失败，重新请求";
                log("notifyRequestAdFail " + ms);
                notifyRequestAdFail(ms);
            }
        }

        @Override
        public void onContentShow(TJPlacement tjPlacement) {
            log("onContentShow");
        }

        @Override
        public void onContentDismiss(TJPlacement tjPlacement) {
            log("onContentDismiss 关闭广告");
            // Dismissing the ad closes it through the same path as the touch overlay.
            customCloseAd();
        }

        @Override
        public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {
            log("onPurchaseRequest");
        }

        @Override
        public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {
            log("onRewardRequest");
        }

        @Override
        public void onClick(TJPlacement tjPlacement) {// 点击广告
            log("onClick 点击广告");
            notifyClickAd();
        }
    };


}
