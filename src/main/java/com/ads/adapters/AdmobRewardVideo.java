/*
 * Loads and shows an AdMob rewarded ad for one ad slot, and turns the SDK's callbacks into the
 * base adapter's notify and report calls. startRequestAd builds the unit id from the first two
 * comma-separated config values and loads it on the UI thread through the shared
 * mRewardedAdLoadCallback. onAdLoaded stores the ad, checks whether the AdMob adapter itself
 * served it, and attaches the paid-event and full-screen callbacks. isLoaded joins the loaded flag
 * with a one-hour expiry that applies only when a load time was recorded. startShowAd adds a
 * touch-close overlay and then shows the stored ad; its reward listener reports the reward and the
 * completion.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.ads.ReportManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.weltaria.common.utils.ConvertUtils;
import com.safedk.android.internal.special.SpecialsBridge;

import ads.close.AdLogger;
import ads.close.ErrorMsgManager;
import ads.close.FullScreenViewUtil;
import ads.callback.RewardedVideoListener;
import ads.config.AdPlatConfig;
import ads.config.InterstitialAdzConfig;

public class AdmobRewardVideo extends AdVideoAdapter {
    public static final int ADPLAT_ID = 807;
    private RewardedAd mVideoAd = null;
    private boolean loaded = false;
    private long mVideoLoadedTime = 0;  // load time in seconds, 0 when the expiry is not checked
    /**
     * Mediation adapter class name from the last load's response info, compared with
     * ADMOB_ADAPTER_NAME to choose how load and price data are reported.
     */
    private String mVideoLoadName = "";
    /**
     * Unit id passed to RewardedAd.load: the first two config values joined by a comma, so "a,b,c"
     * gives "a,b".
     */
    private String mPid;
    public AdmobRewardVideo(Context context, InterstitialAdzConfig adzConfig, AdPlatConfig adPlatConfig, RewardedVideoListener listener) {
        super(context, adzConfig, adPlatConfig, listener);
    }

    private AdRequest getRequest() {
        return AdRevenueReporter.getInstance().getRequest(ctx);
    }
    /**
     * Compares seconds elapsed since the load against one hour. For example, a load at 1000 s and
     * a check at 4700 s gives 3700, which is above 3600, so it returns false. When
     * mVideoLoadedTime is 0 the check is skipped and the method returns true.
     */
    private boolean isReadyShow() {
        long cu_time = System.currentTimeMillis() / 1000;
        long l_time = cu_time - mVideoLoadedTime;
        AdLogger.LogE("isLoaded time : " + l_time);
        if (mVideoLoadedTime != 0 && l_time > ONE_HOUR_TIME) {
            AdLogger.LogE("isLoaded over time  ");
            return false;
        }
        return true;
    }

    /**
     * 3600 seconds, in the same unit as mVideoLoadedTime and the current time divided by 1000.
     */
    private static long ONE_HOUR_TIME = 1L * 60 * 60;

    private void log(String str) {
        String logPlatId = adPlatConfig.platId + "------A4g Video ";
        AdLogger.LogDByDebug(logPlatId + str);
    }

    @Override
    public boolean isLoaded() {
        // True only between onAdLoaded and onAdShowedFullScreenContent, and only while the
        // AdMob-served ad is under an hour old.
        return loaded && isReadyShow();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * Drops the ad and load-callback references.
     */
    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (mVideoAd != null) {
            mVideoAd = null;
        }

        if (mRewardedAdLoadCallback != null) {
            mRewardedAdLoadCallback = null;
        }
    }
    /**
     * Reset by each startRequestAd, so at most one click is reported per request.
     */
    private boolean isClick = false;

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    /**
     * One callback instance is reused for every load this adapter starts.
     */
    private RewardedAdLoadCallback mRewardedAdLoadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onAdLoaded(RewardedAd rewardedAd) {
            log("RewardedVideoLoaded");
            loaded = true;
            mVideoAd = rewardedAd;
            // When the response info is absent, mVideoLoadName keeps its previous value, and the
            // comparison below uses that value.
            if (mVideoAd.getResponseInfo() != null) {
                mVideoLoadName = mVideoAd.getResponseInfo().getMediationAdapterClassName();
            }

            log(" Loaded name : " + mVideoLoadName);
            // On a match, the current time is stamped so that isReadyShow enforces the one-hour
            // expiry. canReportData is set, and the request is reported at once.
            if (TextUtils.equals(mVideoLoadName, AdRevenueReporter.ADMOB_ADAPTER_NAME)) {
                canReportData = true;
                mVideoLoadedTime = System.currentTimeMillis() / 1000;
                reportRequestAd();
                reportRequest();
            } else {
                // only ads served by AdMob itself report data and expire
                mVideoLoadedTime = 0;
                canReportData = false;
            }

            notifyRequestAdSuccess();
            ErrorMsgManager.getInstance().reportAdSuccess();
            // Revenue is reported whenever the value in micros is positive. A price is recorded
            // only for PRECISE values: through reportPrice for AdMob-served ads, or through
            // ReportManager slot 4 otherwise. ESTIMATED and UNKNOWN values are not price-reported.
            mVideoAd.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(AdValue adValue) {
                    AdLogger.LogE(" onPaidEvent mVideoAd adValue.getValueMicros() : " + adValue.getValueMicros());
                    if (adValue != null && adValue.getValueMicros() > 0) {
                        AdRevenueReporter.getInstance().reportAppPurchase((float) adValue.getValueMicros(), adPlatConfig.platId, adzConfig.adzCode,
                                mVideoLoadName, adValue.getPrecisionType());
                        int precision = adValue.getPrecisionType();
                        String precisionType = ConvertUtils.formatMicros(adValue.getValueMicros());
                        if (precision != AdValue.PrecisionType.UNKNOWN) {
                            if (precision == AdValue.PrecisionType.PRECISE) {
                                if (TextUtils.equals(mVideoLoadName, AdRevenueReporter.ADMOB_ADAPTER_NAME)) {
                                    reportPrice(precisionType, 1);
                                } else {
                                    ReportManager.getInstance().putPriceValues(4, precisionType);
                                }
                            }
                        }
                    }
                }
            });
            item = mVideoAd.getRewardItem();
            mVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    // Called when a click is recorded for an ad.
                    log("onAdClicked");
                    // report only the first click of each request
                    if(!isClick){
                        notifyClickAd();
                        isClick=true;
                    }
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when ad dismissed full screen content.
                        log("onRewardedAdClosed");
                        // Closing goes through customCloseAd, the same path the touch overlay
                        // uses.
                        customCloseAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError e) {
                    //Called when ad failed to show full screen content.
                    log("onRewardedAdFailedToShow:" + e.getCode());
                    // The adapter is closed first, so the show error is reported after the close
                    // handling has run.
                    customCloseAd();
                    notifyShowAdError(e.getCode(),e.getMessage());

                }

                @Override
                public void onAdImpression() {
                    // Called when an impression is recorded for an ad.
                    log("onAdImpression");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when ad showed the full screen content.
                        log("onRewardedAdOpened");
                        // Clearing the flag on display stops isLoaded from offering the same ad
                        // twice before a new load.
                        loaded = false;
                        notifyVideoStarted();
                }
            });
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            // reportRequestAd runs on every failure, while a success reports it only for
            // AdMob-served ads.
            loaded = false;
            reportRequestAd();
            log("RewardedVideoAdFailedToLoad = " + loadAdError.getCode() + " " + loadAdError.getMessage());
            notifyRequestAdFail("RewardedVideoAdFailedToLoad = " + loadAdError.getCode());
            ErrorMsgManager.getInstance().reportErrorMsg(new ErrorMsgManager.ErrorMsg(loadAdError.getCode(), loadAdError.getMessage()));
        }
    };

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // Below Android 6 no request is made, and the false result tells the caller nothing
        // started.
        if (AdRevenueReporter.getInstance().isUnderAndroid6()) {
            return false;
        }
        String adIdVals[] = adPlatConfig.adIdVals.split(",");
        // At least two comma-separated values are needed to build mPid.
        if (adIdVals.length < 2) {
            return false;
        }
        // Flags are reset before loading, so a stale ad is not reported as loaded while the new
        // request runs.
        this.loaded = false;
        isClick = false;
        mPid = adIdVals[0] + "," + adIdVals[1];
        log("pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }
        // ctx must be an Activity, because it is cast for isFinishing and runOnUiThread.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    log("RewardedVideo:初始化Video");
                    RewardedAd.load(ctx, mPid,
                            (AdRequest) getRequest(),
                            mRewardedAdLoadCallback);

                }
            });
            // True means the load was posted; the outcome arrives later through
            // mRewardedAdLoadCallback.
            return true;
        }
        return false;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    private RewardItem item;
    @Override
    public void startShowAd() {
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            // Cleared before showing so that the close handling can run again for this showing.
            isVideoClose = false;
            // The overlay lets a touch close the ad through customCloseAd, independent of the
            // SDK's dismiss callback.
            FullScreenViewUtil.getInstance(ctx).addFullScreenView(new FullScreenViewUtil.TouchCloseCallback() {
                @Override
                public void onTouchCloseAd() {
                    customCloseAd();
                }
            });
            log("startShowAd");
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mVideoAd != null) {
                        // The show call goes through SpecialsBridge with the Activity. The reward
                        // listener calls notifyVideoRewarded before notifyVideoCompleted. A null
                        // mVideoAd skips the show.
                        SpecialsBridge.rewardedAdShow(mVideoAd, (Activity) ctx, new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                // Handle the reward.
                                log("onUserEarnedReward:" + rewardItem.getType() + rewardItem.getAmount());
                                notifyVideoRewarded("");
                                notifyVideoCompleted();
                            }
                        });
                    }
                }
            });
        }
    }



}
