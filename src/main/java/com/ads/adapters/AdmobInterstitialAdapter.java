/*
 * Requests, caches and shows one AdMob interstitial for an ad zone, turning Google Mobile Ads
 * callbacks into the base InterstitialAdapter's notify and report calls. startRequestAd resets the
 * per-request flags and posts InterstitialAd.load to the UI thread. The load callback stores the
 * ad, attaches paid-event and full-screen callbacks, and uses the mediation adapter class name to
 * decide whether request data is reported and whether the ad can expire. isLoaded accepts the ad
 * only while the loaded flag is set and, for AdMob's own fill, for at most one hour. startShowAd
 * adds a touch-to-close overlay and then shows the stored ad on the UI thread, while
 * onFinishClearCache drops both the ad and the load callback.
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
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.weltaria.common.utils.ConvertUtils;
import com.safedk.android.internal.special.SpecialsBridge;

import ads.callback.AdInstanceListener;
import ads.close.AdLogger;
import ads.close.ErrorMsgManager;
import ads.close.ErrorMsgManager.ErrorMsg;
import ads.close.FullScreenViewUtil;
import ads.close.FullScreenViewUtil.TouchCloseCallback;
import ads.config.AdPlatConfig;
import ads.config.VideoAdzConfig;

/**
 * admob 插屏广告adapter
 */
public class AdmobInterstitialAdapter extends InterstitialAdapter {
    /**
     * Ad from the last accepted load; startShowAd shows it and onFinishClearCache clears it.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * First comma-separated entry of adIdVals, passed to InterstitialAd.load as the ad unit id.
     */
    private String mPid;

    /**
     * Set by the first onAdLoaded and cleared on every new request, load failure or cache clear;
     * another onAdLoaded while it is set is ignored entirely.
     */
    private boolean interstialLoaded = false;

    public static final int ADPLAT_ID = 108;// admob平台ID
    /**
     * isShow and isClick limit notifyShowAd and notifyClickAd to one call per request, since
     * startRequestAd resets both.
     */
    private boolean isShow = false;
    private boolean isClick = false;
    /**
     * Load time in epoch seconds; zero turns off the expiry check in isReadyShow, which is what
     * mediated fill gets.
     */
    private long mInterLoadedTime = 0;
    /**
     * Mediation adapter class name from the response info, compared with
     * AdRevenueReporter.ADMOB_ADAPTER_NAME to separate AdMob's own fill from mediated fill.
     */
    private String mIntersLoadName  = "";
    /**
     * One hour in seconds (3600), matching the seconds-based timestamps rather than milliseconds.
     */
    private static long ONE_HOUR_TIME = 1 * 60 * 60;

    public AdmobInterstitialAdapter(Context ctx, VideoAdzConfig adzConfig, AdPlatConfig adPlatConfig, AdInstanceListener adInstanceListener){
        super(ctx,adzConfig,adPlatConfig,adInstanceListener);
    }

    private InterstitialAdLoadCallback mInterAdLoadListener = new InterstitialAdLoadCallback() {
        @Override
        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
            if (!interstialLoaded) {
                interstialLoaded = true;
                log(" Loaded");
                mInterstitialAd = interstitialAd;
                if (mInterstitialAd.getResponseInfo() != null) {
                    mIntersLoadName = mInterstitialAd.getResponseInfo().getMediationAdapterClassName();
                }
                log("  Loaded name : " + mIntersLoadName);

                // 只有admob自己的广告记录加载时间（有效期1小时）并上报请求
                if (!TextUtils.equals(mIntersLoadName, AdRevenueReporter.ADMOB_ADAPTER_NAME)) {
                    // Mediated fill turns off data reporting and zeroes the load time, so
                    // isReadyShow never treats it as expired.
                    canReportData = false;
                    mInterLoadedTime = 0;
                } else {
                    // 自己家的广告进行上报
                    canReportData = true;
                    mInterLoadedTime = System.currentTimeMillis() / 1000;
                    reportRequestAd();
                    reportRequest();
                }
                notifyRequestAdSuccess();

                ErrorMsgManager.getInstance().reportAdSuccess();

                // Any positive paid value is reported as revenue; a price is recorded only for
                // PRECISE values, through reportPrice for AdMob fill or
                // ReportManager.putPriceValues for mediated fill.
                mInterstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        AdLogger.LogE(" onPaidEvent mInterstitialAd adValue.getValueMicros() : " + adValue.getValueMicros());

                        if (adValue != null && adValue.getValueMicros() > 0) {
                            // 上报广告收益
                            AdRevenueReporter.getInstance().reportAppPurchase(adValue.getValueMicros(), adPlatConfig.platId, adzConfig.adzCode, mIntersLoadName, adValue.getPrecisionType());

                            // 精确价格时上报价格
                            int precision = adValue.getPrecisionType();
                            String price = ConvertUtils.formatMicros(adValue.getValueMicros());
                            if (precision == AdValue.PrecisionType.PRECISE) {
                                if (TextUtils.equals(mIntersLoadName, AdRevenueReporter.ADMOB_ADAPTER_NAME)) {
                                    reportPrice(price, 1);
                                } else {
                                    ReportManager.getInstance().putPriceValues(1, price);
                                }
                            }

                        }
                    }
                });

                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                    @Override
                    public void onAdClicked() {
                        log(" onAdClicked");
                        if (!isClick) {
                            notifyClickAd();
                            isClick = true;
                        }
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        log(" Closed");
                        // Dismissal goes through customCloseAd, the same method the overlay's
                        // touch-close callback in startShowAd calls.
                        customCloseAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        log(" onAdFailedToShowFullScreenContent");
                        notifyShowAdError(adError.getCode(), adError.getMessage());
                    }

                    @Override
                    public void onAdImpression() {
                        log(" onAdImpression");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        log(" Opened");
                        // The SDK can report the opening more than once per request, but the show
                        // notification is sent only the first time.
                        if (!isShow) {
                            notifyShowAd();
                            isShow = true;
                        }
                    }
                });
            }
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            // Clearing the flag makes isLoaded return false; unlike the success path,
            // reportRequestAd is called here whatever the source.
            interstialLoaded = false;

            reportRequestAd();
            log("FailedToLoad = " + loadAdError.getCode());
            notifyRequestAdFail("FailedToLoad = " + loadAdError.getCode());

            // 失败上报
            ErrorMsgManager.getInstance().reportErrorMsg(new ErrorMsg(loadAdError.getCode(), loadAdError.getMessage()));
        }
    };

    private AdRequest getRequest() {
        return AdRevenueReporter.getInstance().getRequest(ctx);
    }

    /**
     * Worked example: loaded at 1000 s and checked at 4601 s gives 3601, which is greater than
     * 3600, so the ad is stale; at exactly 3600 s it is still valid.
     */
    private boolean isReadyShow() {
        long currTimeStamp = System.currentTimeMillis() / 1000;
        long showInterstitial = (currTimeStamp - mInterLoadedTime);
        AdLogger.LogE("showInterstitial time : " + showInterstitial);

        if (mInterLoadedTime != 0 && showInterstitial > ONE_HOUR_TIME) {
            AdLogger.LogE("showInterstitial over time  ");
            return false;
        }
        return true;
    }

    // 打印Log日志
    private void log(String msg) {
        // The label is "Home Interstitial" only for adzCode INTERSTITAL3, so log lines from the
        // two zones can be told apart.
        String interName = TextUtils.equals("INTERSTITAL3",adzConfig.adzCode)?"Home Interstitial":"Interstitial";
        String log =adPlatConfig.platId + "------Admob " + interName;
        AdLogger.LogDByDebug(log + msg);
    }

    @Override
    public boolean isLoaded() {
        if (interstialLoaded) {
            // 加载超过1小时视为过期
            return isReadyShow();
        }
        return false;
    }

    @Override
    public boolean isCacheRequest() {
        // Returns false, so this adapter does not request ads ahead of time for caching.
        return false;
    }

    @Override
    public void onFinishClearCache() {
       log(" onFinishClearCache");

        interstialLoaded = false;
        if (mInterAdLoadListener != null) {
            mInterAdLoadListener = null;
        }
        if (mInterstitialAd != null) {
            mInterstitialAd = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // A timeout hands over to the base finish() without clearing any state here.
        finish();
    }


    @Override
    public boolean startRequestAd() {

        log("广告开始");
        interstialLoaded = false;
        isShow = false;
        isClick = false;

        // 检查安卓版本号
        boolean isVersionWrong = AdRevenueReporter.getInstance().isUnderAndroid6();
        // Below Android 6 the request is refused at once, before any id parsing or load.
        if (isVersionWrong) {
            return false;
        }
        // String.split always returns at least one element, so an empty adIdVals yields an empty
        // pid, which the isEmpty check below rejects.
        String[] pidvals = adPlatConfig.adIdVals.split(",");
        if (pidvals.length >= 1) {
            mPid = pidvals[0];
            log("pid : " + mPid);
            // ctx is cast to Activity both here and for runOnUiThread, and a finishing activity
            // refuses the request.
            if (!TextUtils.isEmpty(mPid) &&  ctx != null && !((Activity) ctx).isFinishing()) {

                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        log("loadInters mInterstitialAd : " + mInterstitialAd);
                        // The load result arrives later through mInterAdLoadListener, so true
                        // below means only that the load was posted.
                        InterstitialAd.load(ctx, mPid, getRequest(), mInterAdLoadListener);
                    }
                });

                log("return true");
                return true;
            }
        }

        return false;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd  ");

        // Resets isInterClose before showing, so the close state of an earlier show does not carry
        // over.
        isInterClose = false;
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The overlay is added before the ad is shown, and its touch callback closes
                    // the ad through customCloseAd.
                    FullScreenViewUtil.getInstance(ctx).addFullScreenView(new TouchCloseCallback() {
                        @Override
                        public void onTouchCloseAd() {
                            customCloseAd();
                        }
                    });

                    // The ad is shown only when one is stored, through SpecialsBridge with the
                    // host activity.
                    if (mInterstitialAd != null) {
                        SpecialsBridge.interstitialAdShow(mInterstitialAd, (Activity) ctx);
                    }
                }
            });
        }
    }

}
