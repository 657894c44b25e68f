/*
 * Loads and shows a Google Mobile Ads interstitial for one ad slot, and reports load, show, click
 * and paid events to the base class and to revenue helpers. startRequestAd resets the per-request
 * flags and starts InterstitialAd.load on the UI thread. The shared mInterAdLoadListener then
 * keeps the loaded ad, records which mediation adapter served it, and attaches paid-event and
 * full-screen callbacks. isLoaded adds an age check to the loaded flag. startShowAd puts up a
 * touch-to-close overlay and then shows the ad on the UI thread.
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

import ads.close.AdLogger;
import ads.close.ErrorMsgManager;
import ads.close.FullScreenViewUtil;
import ads.config.AdPlatConfig;
import ads.config.VideoAdzConfig;
import ads.callback.AdInstanceListener;

public class AdmobInterstitialAdapter2 extends InterstitialAdapter {

    public static final int ADPLAT_ID = 807;

    private InterstitialAd mInterstitialAd;
    private String mPid;
    /**
     * Set in onAdLoaded and cleared on each new request, on cache clearing and on load failure;
     * onAdLoaded also uses it to ignore a second load result.
     */
    private boolean interstialLoaded = false;

    /**
     * isShow and isClick make notifyShowAd and notifyClickAd fire at most once per request;
     * startRequestAd resets both.
     */
    private boolean isShow = false;
    private boolean isClick = false;
    /**
     * Load time in epoch seconds, set only when the AdMob adapter itself served the ad; a value of
     * 0 turns off the expiry check in isReadyShow.
     */
    private long mInterLoadedTime = 0;
    /**
     * Expiry window in seconds (3600), because the timestamps it is compared with are also in
     * seconds.
     */
    private static long ONE_HOUR_TIME = 60 * 60;

    /**
     * Mediation adapter class name taken from the response info; it stays empty when no response
     * info is present.
     */
    private String mIntersLoadName = "";

    /**
     * Init ,get setting info
     */
    public AdmobInterstitialAdapter2(Context ctx, VideoAdzConfig contralerConfig, AdPlatConfig platConfig, AdInstanceListener listener) {
        super(ctx, contralerConfig, platConfig, listener);
    }

    /**
     * Request api
     */
    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // Resets the once-only flags so that a reused adapter reports a fresh load, show and
        // click.
        interstialLoaded = false;
        isShow = false;
        isClick = false;

        if (AdRevenueReporter.getInstance().isUnderAndroid6()) {
            return false;
        }
        // adIdVals needs at least two comma-separated ids or the request is refused; for example
        // "a,b,c" gives mPid "a,b".
        String[] adPlatStrVals = adPlatConfig.adIdVals.split(",");
        if (adPlatStrVals.length < 2) {
            return false;
        }
        String mAdPid = adPlatStrVals[0];
        String mAdPid2 = adPlatStrVals[1];
        mPid = mAdPid + "," + mAdPid2;
        log("pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }
        // ctx is cast to Activity because isFinishing and runOnUiThread need one; if ctx is not an
        // Activity, the cast throws.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("loadInters mInterstitialAd : " + mInterstitialAd);

                // The result arrives later in mInterAdLoadListener, so returning true only means
                // the request was started.
                InterstitialAd.load(ctx, mPid, getRequest(), mInterAdLoadListener);
            }
        });

        log("return true");
        return true;
    }


    private AdRequest getRequest() {
        return AdRevenueReporter.getInstance().getRequest(ctx);
    }

    /**
     * Close api
     */
    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");

        // After these resets isLoaded returns false and the ad and the listener can no longer be
        // reached from this adapter.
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
        finish();
    }

    /**
     * Return the status of the cache is successful or not
     */
    @Override
    public boolean isLoaded() {
        // Both must hold: an ad has loaded and, for an ad served by AdMob, it is no more than an
        // hour old.
        return interstialLoaded && isReadyShow();
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }


    private boolean isReadyShow() {
        // Works in seconds. Example: loaded at 1000 and checked at 4700 gives a gap of 3700, which
        // is over 3600, so the ad is not ready. A mediated fill leaves mInterLoadedTime at 0, so
        // it never expires.
        long showInterTime = System.currentTimeMillis() / 1000;
        long timeGap = showInterTime - mInterLoadedTime;
        AdLogger.LogE("showInterstitial time : " + timeGap);
        if (mInterLoadedTime != 0 && timeGap > ONE_HOUR_TIME) {
            AdLogger.LogE("showInterstitial over time  ");
            return false;
        }
        return true;
    }

    /**
     * Display api
     */
    @Override
    public void startShowAd() {
        log(" startShowAd  ");
        // Cleared before showing so the base class can track this display's close.
        isInterClose = false;

        // The overlay sends a touch to customCloseAd, the same path that a normal dismiss takes.
        FullScreenViewUtil.getInstance(ctx).addFullScreenView(new FullScreenViewUtil.TouchCloseCallback() {
            @Override
            public void onTouchCloseAd() {
                customCloseAd();
            }
        });

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mInterstitialAd != null) {
                    // Does nothing when no ad has loaded.
                    SpecialsBridge.interstitialAdShow(mInterstitialAd, (Activity) ctx);
                }
            }
        });
    }


    private void log(String msg) {
        String s = "Interstitial";
        String adzId = adzConfig.adzCode;

        // Only the adz code INTERSTITAL3 changes the log label.
        if (TextUtils.equals("INTERSTITAL3", adzId)) {
            s = "Home Interstitial";
        }

        String baseMsg = adPlatConfig.platId + "------A4g " + s;
        AdLogger.LogDByDebug(baseMsg + msg);
    }


    /**
     * The request callback succeeds
     */
    private InterstitialAdLoadCallback mInterAdLoadListener = new InterstitialAdLoadCallback() {
        @Override
        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
            if (interstialLoaded) {
                return;
            }

            interstialLoaded = true;
            log(" Loaded");
            mInterstitialAd = interstitialAd;

            if (mInterstitialAd.getResponseInfo() != null) {
                mIntersLoadName = mInterstitialAd.getResponseInfo().getMediationAdapterClassName();
            }
            log("  Loaded name : " + mIntersLoadName);
            // Load and request reporting and the expiry timestamp apply only when the AdMob
            // adapter served the ad; a mediated fill turns off canReportData and leaves the expiry
            // at 0.
            if (TextUtils.equals(mIntersLoadName, AdRevenueReporter.ADMOB_ADAPTER_NAME)) {
                canReportData = true;
                mInterLoadedTime = System.currentTimeMillis() / 1000;

                //report load
                reportRequestAd();

                //report req
                reportRequest();
            } else {
                canReportData = false;
                mInterLoadedTime = 0;
            }

            // Success is reported whichever network filled the slot.
            notifyRequestAdSuccess();
            ErrorMsgManager.getInstance().reportAdSuccess();
            mInterstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(AdValue adValue) {
                    AdLogger.LogE(" onPaidEvent mInterstitialAd adValue.getValueMicros() : " + adValue.getValueMicros());
                    // Every positive value goes to reportAppPurchase. When the precision type is
                    // 3, the formatted price also goes to reportPrice for an AdMob fill, or to
                    // ReportManager for a mediated fill.
                    if (adValue != null && adValue.getValueMicros() > 0) {
                        AdRevenueReporter.getInstance().reportAppPurchase(adValue.getValueMicros(), adPlatConfig.platId, adzConfig.adzCode, mIntersLoadName, adValue.getPrecisionType());

                        int type = adValue.getPrecisionType();
                        String prices = ConvertUtils.formatMicros(adValue.getValueMicros());

                        if (type == 3) {
                            if (TextUtils.equals(mIntersLoadName, AdRevenueReporter.ADMOB_ADAPTER_NAME)) {
                                reportPrice(prices, 1);
                            } else {
                                ReportManager.getInstance().putPriceValues(1, prices);
                            }
                        }
                    }

                }
            });
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                @Override
                public void onAdClicked() {
                    log(" onAdClicked");
                    // A click is reported once per request, even if the user clicks more than
                    // once.
                    if (!isClick) {
                        notifyClickAd();
                        isClick = true;
                    }
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    log(" Closed");
                    // A dismiss is routed through customCloseAd, the same path the touch overlay
                    // uses.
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
                    // The show is reported once per request.
                    if (!isShow) {
                        notifyShowAd();
                        isShow = true;
                    }
                }

            });
        }

        /**
         * Request failure callback
         */
        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

            // A failure still reports a load attempt. The base class gets only the error code,
            // while ErrorMsgManager gets both the code and the message.
            interstialLoaded = false;

            //report load
            reportRequestAd();

            log("FailedToLoad = " + loadAdError.getCode() + " " + loadAdError.getMessage());
            String str = "FailedToLoad = " + loadAdError.getCode();
            notifyRequestAdFail(str);

            ErrorMsgManager.getInstance().reportErrorMsg(new ErrorMsgManager.ErrorMsg(loadAdError.getCode(), loadAdError.getMessage()));
        }

    };
}
