/*
 * Loads and shows a full-screen rewarded video through the Inneractive SDK for the shared video
 * adapter base class. startRequestAd reads "appId,pid" from the platform config. On the first call
 * it initializes the SDK, applies GDPR consent and calls itself again 10 seconds later on the main
 * looper. Later calls build a fresh spot with a full-screen unit controller and request an ad.
 * requestListener marks the ad loaded only for the current spot. startShowAd attaches the event
 * and video-content listeners to the selected controller and shows it, and those listeners turn
 * SDK events into base-class notifications while clearing the shared mVideoLoaded flag.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController;
import com.fyber.inneractive.sdk.external.InneractiveMediationName;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;
import com.fyber.inneractive.sdk.external.VideoContentListener;
import com.fyber.inneractive.sdk.k.q;
import com.google.ads.consent.GDPRHelper;
import com.weltaria.common.UserAppHelper;

import ads.callback.RewardedVideoListener;
import ads.close.AdLogger;
import ads.close.FullScreenViewUtil;
import ads.config.AdPlatConfig;
import ads.config.InterstitialAdzConfig;

/**
 * @desc Fyber 视频广告
 */
public class FyberVideoAdapter extends AdVideoAdapter {
    public static final int ADPLAT_ID = 678;//平台id
    /**
     * The spot of the latest request. Each request destroys and replaces it, and
     * onFinishClearCache destroys and nulls it. The success callback compares against it to drop
     * results from older spots.
     */
    private InneractiveAdSpot mRewardedSpot;
    /**
     * True only from a successful request on the current spot until the next request, impression,
     * dismissal or display error. isLoaded returns it as is.
     */
    private boolean mVideoLoaded = false;

    public FyberVideoAdapter(Context context, InterstitialAdzConfig adzConfig, AdPlatConfig platConfig, RewardedVideoListener listener) {
        super(context, adzConfig, platConfig, listener);
    }

    private void log(String log) {
        String tag = adPlatConfig.platId + "------Fyber Video ";
        AdLogger.LogDByDebug(tag + log);
    }

    /**
     * 可行性判断
     */
    @Override
    public boolean isLoaded() {
        // The flag is used instead of asking the spot, so it already reads false once an
        // impression fires, even while the ad is still on screen.
        return mVideoLoaded;
    }

    /**
     * 清理广告缓存
     */
    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // The null check makes a second clear, or a clear before any request, do nothing.
        if (mRewardedSpot != null) {
            mRewardedSpot.destroy();
            mRewardedSpot = null;
        }
    }

    /**
     * onPause
     */
    @Override
    public void onPause() {
        log("onPause");
    }

    /**
     * onResume
     */
    @Override
    public void onResume() {
        log("onResume");
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log(" startRequestAd 广告开始");
        // The loaded flag is reset only after this check, so a request refused here leaves any
        // earlier loaded state in place.
        if (AdRevenueReporter.getInstance().isUnderAndroid6()) {
            return false;
        }
        mVideoLoaded = false;
        String adKey = adPlatConfig.adIdVals;
        // adIdVals holds "appId,pid". For example "a,b" gives appId "a" and pid "b". A value with
        // no comma gives one element and the request is refused.
        String[] sourceArrays = adKey.split(",");
        if (sourceArrays.length < 2) {
            return false;
        }
        String appId = sourceArrays[0];
        String pid = sourceArrays[1];
        log("pid : " + pid);
        if (TextUtils.isEmpty(appId) || pid == null) {
            return false;
        }

        // ctx must be an Activity. This cast and the ones in startShowAd depend on it.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // The SDK is initialized with the current application rather than the activity, and the ad
        // is requested only on a later call.
        if (!InneractiveAdManager.wasInitialized()) {
            InneractiveAdManager.initialize(UserAppHelper.curApp(), appId);

            boolean isGdprAppliesToUser = GDPRHelper.getInstance().isRequestLocationInEeaOrUnknown(ctx);
            boolean isAllowPersonalAds = GDPRHelper.getInstance().isAllowShowPersonalAds(ctx);
            AdLogger.LogDByDebug("Fyber Adapter 初始化成功 GDPR是否位于欧盟：" + isGdprAppliesToUser + " GDPR是否同意个性化广告：" + isAllowPersonalAds);
            // Consent is set only when the user is in the EEA or the location is unknown. It then
            // equals isAllowPersonalAds. Elsewhere the SDK's own default stays untouched.
            if (isGdprAppliesToUser) {
                if (isAllowPersonalAds) {
                    InneractiveAdManager.setGdprConsent(true);
                } else {
                    InneractiveAdManager.setGdprConsent(false);
                }
            }

            log(" initialize 初始化");
            //在异步之后请求广告
            Handler handler = new Handler(Looper.getMainLooper());
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    startRequestAd();
                }
            };
            // Returns true now, so the caller sees the request as started. The real request
            // happens when this method runs again after 10000 ms and finds wasInitialized true.
            // The posted Runnable keeps this adapter alive until then.
            handler.postDelayed(runnable, 10000L);
            return true;
        }

        log("start request");

        // The old spot is destroyed before being replaced. A success from it that still arrives is
        // dropped by the identity check in requestListener.
        if (mRewardedSpot != null) {
            mRewardedSpot.destroy();
        }
        mRewardedSpot = InneractiveAdSpotManager.get().createSpot();
        mRewardedSpot.setMediationName(InneractiveMediationName.OTHER);
        // A full-screen controller is required here because startShowAd casts the selected unit
        // controller to this type.
        InneractiveFullscreenUnitController controller = new InneractiveFullscreenUnitController();
        mRewardedSpot.addUnitController(controller);

        InneractiveAdRequest request = new InneractiveAdRequest(pid);

        // The listener is set before requestAd so it is in place whenever the result comes back.
        mRewardedSpot.setRequestListener(requestListener);
        mRewardedSpot.requestAd(request);
        log("return true");
        return true;
    }

    @Override
    public void startShowAd() {
        log("showAd");
        Log.d("IAMediationSampleApp", "IAInterstitialForAdmob - showInterstitial");
        isVideoClose = false;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //全面屏幕处理
                FullScreenViewUtil.getInstance(ctx).addFullScreenView(new FullScreenViewUtil.TouchCloseCallback() {
                    @Override
                    public void onTouchCloseAd() {
                        customCloseAd();
                    }
                });
                if (mRewardedSpot != null && mRewardedSpot.isReady()) {

                    // The cast holds because the spot was built with an
                    // InneractiveFullscreenUnitController in startRequestAd. Events are wired here
                    // at show time, not at request time.
                    InneractiveFullscreenUnitController controller = (InneractiveFullscreenUnitController) mRewardedSpot.getSelectedUnitController();
                    controller.setEventsListener(eventsListener);
                    // Create the progress listener and set it on the controller.
                    q videoContentController = new InneractiveFullscreenVideoContentController();
                    videoContentController.setEventsListener(contentListener);
                    controller.addContentController(videoContentController);
                    controller.show((Activity) ctx);

                } else {
                    // When the spot is not ready, nothing is shown and no listener is notified.
                    log("The video ad is not ready yet.");
                }
            }
        });
    }

    /**
     * Tracks playback. Progress ticks are ignored, and a player error closes the ad without any
     * reward.
     */
    private VideoContentListener contentListener = new VideoContentListener() {
        @Override
        public void onProgress(int progress, int duration) {
        }

        @Override
        public void onPlayerError() {
            log("onPlayerError");
            customCloseAd();
        }

        @Override
        public void onCompleted() {
            // The reward is given here, when the video completes; a dismissal alone does not reward.
            log("onCompleted");
            // Completion is reported first, then the reward with an empty string.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }
    };

    /**
     * Handles display events after show. Errors and dismissal both go through customCloseAd, and
     * they and the impression clear the loaded flag.
     */
    private InneractiveFullscreenAdEventsListener eventsListener = new InneractiveFullscreenAdEventsListener() {
        @Override
        public void onAdWillCloseInternalBrowser(InneractiveAdSpot adSpot) {
            log("onAdWillCloseInternalBrowser");
        }

        @Override
        public void onAdWillOpenExternalApp(InneractiveAdSpot adSpot) {
            log("onAdWillOpenExternalApp");
        }

        @Override
        public void onAdEnteredErrorState(InneractiveAdSpot adSpot, InneractiveUnitController.AdDisplayError error) {
            log("onAdEnteredErrorState");
            customCloseAd();
            mVideoLoaded = false;
        }

        @Override
        public void onAdDismissed(InneractiveAdSpot adSpot) {
            log("onAdDismissed");
            mVideoLoaded = false;
            customCloseAd();
        }

        @Override
        public void onAdImpression(InneractiveAdSpot adSpot) {
            log("onAdImpression");
            // Clearing the flag at impression means a new request must succeed before isLoaded
            // turns true again.
            mVideoLoaded = false;
            notifyVideoStarted();
            Log.i("IAInterstitialForAdmob", "onAdImpression");
        }

        @Override
        public void onAdClicked(InneractiveAdSpot adSpot) {
            log("onAdClicked");
            notifyClickAd();
            Log.i("IAInterstitialForAdmob", "onAdClicked");
        }
    };

    private InneractiveAdSpot.RequestListener requestListener = new InneractiveAdSpot.RequestListener() {
        @Override
        public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot) {
            // Stale results are skipped. A spot destroyed at 143 that still succeeds must not mark
            // the new request as loaded.
            if (adSpot != mRewardedSpot) {
                //当前mRewardedSpot不是新创建的spot，请求成功的是上次请求的。不处理。
                return;
            }
            log("onInneractiveSuccessfulAdRequest");
            mVideoLoaded = true;
            notifyRequestAdSuccess();
        }

        @Override
        public void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot, InneractiveErrorCode errorCode) {
            log("onInneractiveFailedAdRequest:" + errorCode);
            // Each error code maps to a failure message. mVideoLoaded keeps the false it was given
            // at request start.
            if (errorCode == InneractiveErrorCode.CONNECTION_ERROR) {
                notifyRequestAdFail("网络错误");
                notifyRequestAdFail(" net error 网络错误");
            } else if (errorCode == InneractiveErrorCode.CONNECTION_TIMEOUT) {
                notifyRequestAdFail("请求超时");
            } else if (errorCode == InneractiveErrorCode.NO_FILL) {
                notifyRequestAdFail(" InneractiveErrorCode.NO_FILL");
            } else {
                notifyRequestAdFail(" error：" + errorCode);
            }
        }
    };
}
