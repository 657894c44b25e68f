/*
 * Loads and shows one Google Mobile Ads rewarded video for one placement and passes its lifecycle
 * to the base video adapter's notify methods. startRequestAd takes the first comma-separated id
 * from adPlatConfig.adIdVals and starts RewardedAd.load on the UI thread with
 * mRewardedAdLoadCallback. onAdLoaded stores the ad, marks it loaded, uses the mediation adapter
 * class name to decide whether data may be reported, and attaches paid-event and full-screen
 * callbacks. startShowAd then shows the stored ad, and isLoaded pairs the loaded flag with a
 * one-hour age limit. onFinishClearCache drops both the ad and the load callback, so it belongs
 * after the adapter is done requesting.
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

import ads.callback.RewardedVideoListener;
import ads.config.AdPlatConfig;
import ads.config.InterstitialAdzConfig;
import ads.close.AdLogger;
import ads.close.ErrorMsgManager;
import ads.close.FullScreenViewUtil;

public class AdmobRewardedVideoAdapter extends AdVideoAdapter {

    public static final int ADPLAT_ID = 108;

    /**
     * Filled by onAdLoaded; startShowAd shows it only when non-null, and onFinishClearCache clears
     * it.
     */
    private  RewardedAd mVideoAd = null;
    private  String mPid;
    /**
     * Set true in onAdLoaded and false on a new request, on a load failure and once the ad is
     * shown, so one load backs at most one show through isLoaded.
     */
    private boolean loaded = false;
    /**
     * Age limit in seconds (3600), compared with the second-based timestamps in isReadyShow.
     */
    private static long ONE_HOUR_TIME = 60 * 60;
    /**
     * Load time in epoch seconds, set only when the serving adapter is
     * AdRevenueReporter.ADMOB_ADAPTER_NAME; 0 turns the age limit off.
     */
    private long mVideoLoadedTime = 0;

    /**
     * Mediation adapter class name from the last response; it decides data reporting in onAdLoaded
     * and the price route in onPaidEvent.
     */
    private String mVideoLoadName = "";
    /**
     * Limits the click notification to one per request; reset in startRequestAd.
     */
    private boolean isClick = false;

    public AdmobRewardedVideoAdapter(Context context, InterstitialAdzConfig adzConfig, AdPlatConfig adPlatConfig,
                                     RewardedVideoListener rewardVideoListener) {
            super(context, adzConfig, adPlatConfig, rewardVideoListener);
    }

    private AdRequest getRequest(){
        return AdRevenueReporter.getInstance().getRequest(ctx);
    }

    @Override
    public boolean isCacheRequest(){
        return false;
    }


    @Override
    public boolean isLoaded(){
        // Both conditions must hold: an ad has arrived and not been shown yet, and it is not older
        // than one hour.
        return loaded && isReadyShow();
    }

    /**
     * Example: an ad loaded at second 1000 and checked at 4700 has age 3700 > 3600, so this
     * returns false; at 4600 the age is 3600, which is not greater, so it returns true. With
     * mVideoLoadedTime at 0 it always returns true.
     */
    private boolean isReadyShow() {
        long curTimeMillis = System.currentTimeMillis()/1000;
        long adTime = curTimeMillis - mVideoLoadedTime;
        AdLogger.LogE("isLoaded time : "+adTime);

        if (mVideoLoadedTime != 0 && adTime > ONE_HOUR_TIME) {
            AdLogger.LogE("isLoaded over time  ");
            return false;
        }
        return true;
    }

    private void log(String msg){
        AdLogger.LogDByDebug(adPlatConfig.platId  + "------Admob Video " + msg);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");

        if(mVideoAd != null){
            mVideoAd = null;
        }
        if(mRewardedAdLoadCallback != null){
            mRewardedAdLoadCallback = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log( "requestTimeOut");

        // A timeout just ends the request through the base finish().
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log( "广告开始");
        // Requests are refused on devices the reporter marks as below Android 6.
        if(AdRevenueReporter.getInstance().isUnderAndroid6()){
            return false;
        }
        // Only the first comma-separated value is used. An empty config splits to one empty
        // string, so the empty check below catches it.
        String[] idVals = adPlatConfig.adIdVals.split(",");
        if(idVals.length < 1){
            return false;
        }
        // Flags are cleared before the id checks, so even a refused request drops any earlier
        // ready state.
        loaded = false;
        isClick = false;
        mPid = idVals[0];
        log(  "pid : " + mPid);
        if( TextUtils.isEmpty(mPid)){
            return false;
        }

        // ctx must be an Activity; the cast throws ClassCastException otherwise.
        if(ctx == null || ((Activity) ctx).isFinishing()){
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log( "RewardedVideo:初始化Video");
				// The load must start on the UI thread; its result arrives in
				// mRewardedAdLoadCallback.
				RewardedAd.load(ctx, mPid,
                        getRequest(), mRewardedAdLoadCallback);
            }
        });

       // True only means the load was started, not that an ad arrived.
       return true;
    }


    @Override
    public void startShowAd(){
        if(ctx == null || ((Activity) ctx).isFinishing()){
            return;
        }
        isVideoClose = false;
        log("startShowAd");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The full-screen overlay goes in before the ad is shown, and a touch on it closes
                // through customCloseAd, the same path as a normal dismissal.
                FullScreenViewUtil.getInstance(ctx).addFullScreenView(new FullScreenViewUtil.TouchCloseCallback() {
                    @Override
                    public void onTouchCloseAd() {
                        customCloseAd();
                    }
                });
                if (mVideoAd != null) {
                    SpecialsBridge.rewardedAdShow(mVideoAd, (Activity) ctx, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            // Handle the reward.
                            log("onUserEarnedReward:"+ rewardItem.getType() + rewardItem.getAmount());
                            // The reward is reported first and completion right after, both from
                            // the same reward event.
                            notifyVideoRewarded("");
                            notifyVideoCompleted();
                        }
                    });
                }
            }
        });

    }


    private RewardedAdLoadCallback mRewardedAdLoadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            loaded = false;
            // The request is reported on failure as well as on an accepted load.
            reportRequestAd();
            log( "RewardedVideoAdFailedToLoad = "+loadAdError.getCode());
            notifyRequestAdFail( "RewardedVideoAdFailedToLoad = "+loadAdError.getCode()) ;
            ErrorMsgManager.getInstance().reportErrorMsg(new ErrorMsgManager.ErrorMsg(loadAdError.getCode(), loadAdError.getMessage()));

        }

        @Override
        public void onAdLoaded(RewardedAd rewardedVideoAd) {
            log( "RewardedVideoLoaded");
            loaded = true;
            mVideoAd = rewardedVideoAd;
            // Without response info the name keeps its previous value, "" before the first load.
            if (mVideoAd.getResponseInfo() != null) {
                mVideoLoadName = mVideoAd.getResponseInfo().getMediationAdapterClassName();
            }
            log(" Loaded name : "+mVideoLoadName);

            // Ads served through another mediation adapter turn off data reporting and the age
            // limit; only the direct adapter gets a timestamp and request reports.
            if(!TextUtils.equals(mVideoLoadName, AdRevenueReporter.ADMOB_ADAPTER_NAME)){
                canReportData = false;
                mVideoLoadedTime = 0;
            }else {
                canReportData = true;
                mVideoLoadedTime = System.currentTimeMillis()/1000;
                reportRequestAd();
                reportRequest();
            }
            // Success is notified in both branches, whatever the serving adapter.
            notifyRequestAdSuccess();
            ErrorMsgManager.getInstance().reportAdSuccess();


            mVideoAd.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(AdValue adValue) {
                    AdLogger.LogE(" onPaidEvent mVideoAd adValue.getValueMicros() : " + adValue.getValueMicros());
                    // Only positive revenue values are forwarded to the reporter.
                    if(adValue != null && adValue.getValueMicros() > 0) {
                        AdRevenueReporter.getInstance().reportAppPurchase(
                                adValue.getValueMicros(),
                                adPlatConfig.platId,
                                adzConfig.adzCode,
                                mVideoLoadName,
                                adValue.getPrecisionType());

                        int level = adValue.getPrecisionType();
                        String microsStr = ConvertUtils.formatMicros(adValue.getValueMicros());
                        // Only PRECISE values feed a price: the direct adapter reports through
                        // reportPrice with 1, any other adapter through
                        // ReportManager.putPriceValues with 4; other precision types add nothing
                        // beyond the revenue report above.
                        switch (level) {
                            case AdValue.PrecisionType.ESTIMATED:
                                break;
                            case AdValue.PrecisionType.PUBLISHER_PROVIDED:
                                break;
                            case AdValue.PrecisionType.PRECISE:
                                if(TextUtils.equals(mVideoLoadName, AdRevenueReporter.ADMOB_ADAPTER_NAME)){
                                    reportPrice(microsStr, 1);
                                }else{
                                    ReportManager.getInstance().putPriceValues(4, microsStr);
                                }
                                break;
                            case  AdValue.PrecisionType.UNKNOWN:
                                break;
                        }
                    }
                }
            });


            item = mVideoAd.getRewardItem();
            mVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    log("onRewardedAdClosed");
                    // Dismissal and the overlay's touch close share customCloseAd.
                    customCloseAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    // Called when fullscreen content failed to show.
                    log("onRewardedAdFailedToShow:"+adError.getCode());
                    // The ad is closed before the show error is reported.
                    customCloseAd();
                    notifyShowAdError(adError.getCode(), adError.getMessage());
                }

                @Override
                public void onAdImpression() {
                    // Called when an impression is recorded for an ad.
                    log("onAdImpression");

                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                    log("onRewardedAdOpened");
                    // Clearing the flag on show keeps isLoaded from offering the same ad again.
                    loaded = false;
                    notifyVideoStarted();
                }

                @Override
                public void onAdClicked() {
                    // Called when a click is recorded for an ad.
                    log("onAdClicked");
                    // Repeat clicks on one ad are notified only once.
                    if(!isClick) {
                        notifyClickAd();
                        isClick = true;
                    }
                }
            });
        }
    };

    private RewardItem item;




}
