/*
 * Wraps AppLovin incentivized interstitials as a rewarded-video adapter. startRequestAd reads the
 * zone id from the platform config and makes sure ApplovinInterstitialManager has initialised the
 * SDK; loadAd then preloads on the UI thread, and the shared load listener reports success or
 * failure. startShowAd puts up a full-screen touch overlay and shows the ad, turning AppLovin
 * display, playback and click events into the base class's notify calls. Every callback that
 * carries a zone is ignored unless that zone matches mPid, and ctx must be an Activity because it
 * is cast for isFinishing and runOnUiThread.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import ads.config.AdPlatConfig;
import ads.config.InterstitialAdzConfig;
import ads.callback.RewardedVideoListener;
import ads.close.AdLogger;
import ads.close.FullScreenViewUtil;

import java.util.Map;

public class ApplovinVideoAdapter extends AdVideoAdapter {

    public final static int ADPLAT_ID = 657;
    public final static int ADPLAT_ID2 = 658;
    public final static int ADPLAT_ID3 = 659;
    /**
     * Zone id taken from the first comma-separated entry of adIdVals; set by startRequestAd and
     * compared against each callback's zone.
     */
    private String mPid;
    /**
     * Created lazily in loadAd and reused for later preloads; cleared by onFinishClearCache.
     */
    private AppLovinIncentivizedInterstitial rewardedAd;

    public ApplovinVideoAdapter(Context ctx, InterstitialAdzConfig adzConfig, AdPlatConfig platConfig, RewardedVideoListener adapterListener) {
        super(ctx, adzConfig, platConfig, adapterListener);
    }

    @Override
    public boolean isLoaded() {
        // Ready only when an instance exists and AppLovin reports it can display, so this is false
        // before the first load and after onFinishClearCache.
        return rewardedAd != null && rewardedAd.isAdReadyToDisplay();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (listener != null) {
            listener = null;
        }
        // Dropping the interstitial reference makes isLoaded return false afterwards, and a later
        // loadAd creates a fresh interstitial.
        if (rewardedAd != null) {
            rewardedAd = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        // Declines the request without touching the SDK when AdRevenueReporter reports
        // isUnderAndroid6.
        if (AdRevenueReporter.getInstance().isUnderAndroid6()){
            return false;
        }

        String adIdVal = adPlatConfig.adIdVals;
        // For example, "zone1,extra" gives mPid "zone1"; an empty adIdVals splits to one empty
        // string, so the isEmpty check below rejects it.
        String[] idvalList = adIdVal.split(",");


        if (idvalList.length >= 1) {
            mPid = idvalList[0];
            log("广告开始 pid : " + mPid);
            if (TextUtils.isEmpty(mPid)) {
                return false;
            }

            // ctx is cast to Activity, so the adapter must be built with one; a finishing activity
            // aborts the request.
            if (ctx != null && !((Activity) ctx).isFinishing()) {
                if (ApplovinInterstitialManager.getInstance().isInit()) {
                    loadAd();
                } else {
                    // When the SDK is not ready, loading is deferred until
                    // ApplovinInterstitialManager calls onInitSucceed, so a true result means only
                    // that loading was started or queued.
                    ApplovinInterstitialManager.getInstance().initSDK(ctx, new ApplovinInterstitialManager.InitListener() {
                        @Override
                        public void onInitSucceed() {
                            log(" onInitSucceed");
                            loadAd();
                        }
                    });
                }

                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }

    }

    /**
     * Runs on the UI thread, creates the interstitial for mPid only on first use, and preloads it
     * with the shared load listener, whose adReceived or failedToReceiveAd decides the request
     * result.
     */
    private void loadAd() {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("广告请求 ");
                if (rewardedAd == null) {
                    rewardedAd = AppLovinIncentivizedInterstitial.create(mPid, AppLovinSdk.getInstance(ctx));
                }
                rewardedAd.preload(listener);
            }
        });
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            isVideoClose = false;
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The overlay is added before the show call so that a touch on it also closes
                    // the ad through customCloseAd, the same path adHidden uses.
                    FullScreenViewUtil.getInstance(ctx).addFullScreenView(new FullScreenViewUtil.TouchCloseCallback() {
                        @Override
                        public void onTouchCloseAd() {
                            customCloseAd();
                        }
                    });
                    // Readiness is checked again on the UI thread right before show.
                    if (rewardedAd != null && rewardedAd.isAdReadyToDisplay()) {
                        rewardedAd.show(ctx, new AppLovinAdRewardListener() {
                            // The reward-validation callbacks only log; the reward itself is
                            // reported from videoPlaybackEnded.
                            @Override
                            public void userRewardVerified(AppLovinAd ad, Map<String, String> response) {
                                if (mPid.equals(ad.getZoneId())) {
                                    log("userRewardVerified");
                                }
                            }

                            @Override
                            public void userOverQuota(AppLovinAd ad, Map<String, String> response) {
                                if (mPid.equals(ad.getZoneId())) {
                                    log("userOverQuota");
                                }
                            }

                            @Override
                            public void userRewardRejected(AppLovinAd ad, Map<String, String> response) {
                                if (mPid.equals(ad.getZoneId())) {
                                    log("userRewardRejected");
                                }
                            }

                            @Override
                            public void validationRequestFailed(AppLovinAd ad, int errorCode) {
                                if (mPid.equals(ad.getZoneId())) {
                                    log("validationRequestFailed");
                                }

                            }
                        }, new AppLovinAdVideoPlaybackListener() {
                            @Override
                            public void videoPlaybackBegan(final AppLovinAd ad) {
                                if (mPid.equals(ad.getZoneId())) {
                                    log("videoPlaybackBegan:" + ad.getZoneId());
                                }
                            }

                            @Override
                            public void videoPlaybackEnded(final AppLovinAd ad, double percentViewed, boolean fullyWatched) {
                                // Completion and reward are both reported whenever playback ends
                                // for this zone; percentViewed and fullyWatched are not consulted.
                                if (mPid.equals(ad.getZoneId())) {
                                    log("videoPlaybackEnded:" + ad.getZoneId());
                                    notifyVideoCompleted();
                                    notifyVideoRewarded("");
                                }
                            }
                        }, new AppLovinAdDisplayListener() {
                            @Override
                            public void adDisplayed(final AppLovinAd ad) {
                                if (mPid.equals(ad.getZoneId())) {
                                    log("adDisplayed:" + ad.getZoneId());
                                    notifyVideoStarted();
                                }
                            }

                            @Override
                            public void adHidden(final AppLovinAd ad) {
                                if (mPid.equals(ad.getZoneId())) {
                                    log("adHidden:" + ad.getZoneId());
                                    customCloseAd();
                                }
                            }
                        }, new AppLovinAdClickListener() {
                            @Override
                            public void adClicked(final AppLovinAd ad) {
                                if (mPid.equals(ad.getZoneId())) {
                                    log("adClicked:" + ad.getZoneId());
                                    notifyClickAd();
                                }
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
        // Log lines are prefixed with the platform id and six dashes; for example, platId 657
        // gives "657------Applovin Video " before the message.
        String tag = this.adPlatConfig.platId + "------" + "Applovin Video ";
        AdLogger.LogDByDebug(tag + msg);
    }

    /**
     * Shared by every preload of rewardedAd. Success is counted only for this adapter's zone,
     * while failedToReceiveAd carries no zone and is always reported as a request failure with the
     * error code as text.
     */
    private AppLovinAdLoadListener listener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd ad) {
            if (mPid.equals(ad.getZoneId())) {
                log("adReceived:" + ad.getZoneId());
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            log("failedToReceiveAd");
            notifyRequestAdFail(String.valueOf(errorCode));
        }
    };
}
