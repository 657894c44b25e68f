/*
 * Loads and shows an AppLovin MAX interstitial for one ad unit and turns its callbacks into the
 * base adapter's notify and report calls. startRequestAd takes the unit id from the config and
 * creates the MaxInterstitialAd once. It then attaches a new load listener and a revenue listener
 * and starts loading. The name of the network that filled decides which platform id is written
 * into adPlatConfig before reporting, and whether revenue goes through reportPrice or
 * MaxReportManager. isLoaded and startShowAd both check isReady, and showing is posted to the UI
 * thread.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.ads.MaxReportManager;
import com.weltaria.common.utils.ConvertUtils;

import ads.close.AdLogger;
import ads.callback.AdInstanceListener;
import ads.config.AdPlatConfig;
import ads.config.VideoAdzConfig;

public class MaxInterstitialAdapter extends InterstitialAdapter {

    public static final int ADPLAT_ID = 760;
    public static final int ADPLAT_ID2 = 805;
    private static final String NETWORKNAME = "AppLovin";
    private static final String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";
    /**
     * Static, so the first instance to request fixes it for every later instance in the process.
     * It keeps the configured id because adPlatConfig.platId is overwritten on each load.
     */
    private static int platId = 0;
    private MaxInterstitialAd interstitialAd;
    private String mPid;
    /**
     * Network name of the latest fill; kept from an earlier fill when a new one reports no name.
     */
    private String mIntersLoadName;

    public MaxInterstitialAdapter(Context ctx, VideoAdzConfig adzConfig, AdPlatConfig adPlatConfig, AdInstanceListener adListener) {
        super(ctx, adzConfig, adPlatConfig, adListener);
    }

    @Override
    public boolean startRequestAd() {

        String[] adidValues = adPlatConfig.adIdVals.split(",");
        // Only a string made purely of commas, such as ",", splits to an empty array. An empty
        // string gives one empty item, which the isEmpty check below rejects.
        if (adidValues.length < 1) {
            return false;
        }
        mPid = adidValues[0];

        if (platId == 0) {
            platId = adPlatConfig.platId;
        }

        log("广告开始 pid : " + mPid);
        log("广告开始 platId : " + platId);


        if (TextUtils.isEmpty(mPid) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // The ad object is reused across requests until onFinishClearCache, but setListener runs
        // on every call, so load callbacks go to the latest listener.
        if (interstitialAd == null) {
            interstitialAd = new MaxInterstitialAd(mPid, ((Activity) ctx));
        }

        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                log(" onAdLoaded");
                //已加载成功
                if (ad.getNetworkName() != null) {
                    mIntersLoadName = ad.getNetworkName();
                }

                log(" Inter Loaded name : " + mIntersLoadName);


                // Only the two AppLovin names are reported here. "AppLovin" restores the saved
                // platId, the exchange name switches to ADPLAT_ID2, and any other name turns
                // canReportData off. Success is notified in every case.
                switch (mIntersLoadName == null ? "" : mIntersLoadName) {
                    case NETWORKNAME:
                        canReportData = true;
                        adPlatConfig.platId = platId;
                        reportRequestAd();
                        reportRequest();
                        break;
                    case NETWORKNAME_EXCHANGE:
                        canReportData = true;
                        adPlatConfig.platId = ADPLAT_ID2;
                        reportRequestAd();
                        reportRequest();
                        break;
                    default:
                        canReportData = false;
                        break;
                }

                notifyRequestAdSuccess();
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                log(" onAdDisplayed ");
                notifyShowAd();

            }

            @Override
            public void onAdHidden(MaxAd ad) {
                log(" onAdHidden ");
                notifyCloseAd();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                log(" onAdClicked ");
                notifyClickAd();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                log(" onAdLoadFailed : " + error.getMessage());
                // Interstitial ad failed to load
                adPlatConfig.platId = platId;
                reportRequestAd();
                notifyRequestAdFail(error.getMessage());

            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                log(" onAdDisplayFailed :" + error.getMessage());
                notifyCloseAd();
            }
        });
        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                // Nothing is reported for zero revenue. The first report always uses ADPLAT_ID and
                // mIntersLoadName, whichever platId the load set.
                if (ad != null && ad.getRevenue() > 0) {
                    AdRevenueReporter.getInstance().reportMaxAppPurchase(ad.getRevenue(), ADPLAT_ID, adzConfig.adzCode, mIntersLoadName, ad.getRevenuePrecision());
                    String value = ad.getRevenuePrecision();
                    String price = ConvertUtils.doubleToString(ad.getRevenue());
                    // A price is sent only for exact precision, or for estimated precision from
                    // the network named "Facebook". A fill named "AppLovin" goes through
                    // reportPrice with 1. Other fills go to MaxReportManager under the pid from
                    // getReportPid.
                    if (value.equals("exact") || (value.equals("estimated") && ad.getNetworkName().equals("Facebook"))) {
                        if (TextUtils.equals(mIntersLoadName, NETWORKNAME)){
                            reportPrice(price , 1);
                        } else {
                            String pid = getReportPid(ad,1);
                            MaxReportManager.getInstance().reportPrice(pid , price);
                        }
                    }
                }
            }
        });
        interstitialAd.loadAd();

        return true;
    }


    /**
     * Uses the fill's own placement. For the four listed network names a non-empty placement gets
     * HB appended, so placement "p7" with HB 1 gives "p71". Otherwise the placement is returned
     * unchanged, even if empty or null.
     */
    private String getReportPid(MaxAd ad,int HB ){
        String md5pid = "";
        String networkName =  ad.getNetworkName();
        String networkPid = ad.getNetworkPlacement();
        if (networkName.equals("Chartboost") || networkName.equals("IronSource") || networkName.equals("Verve") || networkName.equalsIgnoreCase("renmevan")) {
            if (!TextUtils.isEmpty(networkPid)) {
                md5pid = networkPid + HB;
            } else {
                md5pid = networkPid;
            }
        } else {
            md5pid = networkPid;
        }
        return md5pid;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public boolean isLoaded() {
        if (interstitialAd != null && interstitialAd.isReady()) {
            log(" isInterstitialReady true : ");

            return true;
        }
        return false;
    }


    @Override
    public void startShowAd() {
        log("startShowAd");

        // Checked before posting so nothing is queued for a finishing activity. Readiness is
        // checked again on the UI thread because the ad may have been cleared in between.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd != null && interstitialAd.isReady()) {
                    interstitialAd.showAd();
                }
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // With the reference dropped, the next startRequestAd builds a new MaxInterstitialAd and
        // sets fresh listeners.
        if (interstitialAd != null) {
            interstitialAd.setListener(null);
            interstitialAd = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    private void log(String msg) {
        // Uses the static platId, which stays 0 in the log until the first request sets it.
        AdLogger.LogDByDebug(platId + "------Max Interstitial " + msg);
    }

    @Override
    public void onShowDelay() {
        log(" onShowDelay");
    }
}
