/*
 * Loads and shows AppLovin MAX rewarded video ads as one adapter of the ad framework, relaying SDK
 * callbacks to the notify methods inherited from AdVideoAdapter. startRequestAd reads the ad unit
 * id from the platform config, reuses or obtains a MaxRewardedAd, sets its listeners and starts
 * the load. isLoaded and startShowAd then work on that same object. The network that filled the ad
 * decides which platform id the request reports carry. Paid revenue goes to AdRevenueReporter and,
 * for exact or selected estimated prices, to a separate price report. onFinishClearCache detaches
 * the listener and drops the object so that a later request starts over.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import ads.callback.RewardedVideoListener;
import ads.close.AdLogger;
import ads.config.AdPlatConfig;
import ads.config.InterstitialAdzConfig;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.google.ads.MaxReportManager;
import com.weltaria.common.utils.ConvertUtils;

public class AppLovinRewardedAdapter extends AdVideoAdapter {

    /**
     * Revenue is always reported under this id, while request reports for exchange fills use
     * ADPLAT_ID2.
     */
    public static final int ADPLAT_ID = 760;

    public static final int ADPLAT_ID2 = 805;

    /**
     * Static, so it is shared by every instance: it is filled from the first config seen in
     * startRequestAd and, once nonzero, is never replaced by later configs.
     */
    private static int platId = 0;

    private MaxRewardedAd rewardedAd;

    private String mPid;

    private static final String NETWORKNAME = "AppLovin";
    private static final String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";

    /**
     * Network name of the most recent fill; it is kept across loads when the SDK returns no name,
     * and it is also sent as the class name in revenue reports.
     */
    private String mVideoLoadName;

    public AppLovinRewardedAdapter(Context _ctx, InterstitialAdzConfig _adzConfig, AdPlatConfig _adPlatConfig, RewardedVideoListener listener) {

        super(_ctx, _adzConfig, _adPlatConfig, listener);

    }

    private void log(String str) {
        String tag = platId + "------" + "Max Video ";
        AdLogger.LogDByDebug(tag + str);
    }

    @Override
    public boolean isCacheRequest() {
        // This adapter records its request reports itself in onAdLoaded and onAdLoadFailed rather
        // than at request time.
        return false;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Removing the listener stops late SDK callbacks from reaching this finished adapter; the
        // next startRequestAd obtains the ad object again through getInstance.
        if (rewardedAd != null) {
            rewardedAd.setListener(null);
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

        // Only the first comma-separated entry is used as the ad unit id; an empty first entry
        // makes the request fail at the isEmpty check below.
        String[] adViewStrs = adPlatConfig.adIdVals.split(",");
        if (adViewStrs.length < 1) {
            return false;
        }

        mPid = adViewStrs[0];
        if (platId == 0) {
            platId = adPlatConfig.platId;
        }

        log("广告开始 pid : " + mPid);
        log("广告开始 platId : " + platId);

        if (TextUtils.isEmpty(mPid)) {
            return false;
        }

        // The context must be an Activity, both for this cast and for MaxRewardedAd.getInstance; a
        // finishing Activity is refused.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // An existing ad object is reused between requests, but both listeners below are replaced
        // on every request.
        if (rewardedAd == null) {
            rewardedAd = MaxRewardedAd.getInstance(mPid, (Activity) ctx);
        }

        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(final MaxAd ad) {
                log(" onAdLoaded");

                if (ad.getNetworkName() != null) {
                    mVideoLoadName = ad.getNetworkName();
                }

                log(" Video Loaded name : " + mVideoLoadName);

                // If the first load returns no network name, mVideoLoadName is still null and
                // falls to the default case.
                switch (mVideoLoadName == null ? "" : mVideoLoadName) {
                    // Fills from AppLovin's own network are reported under the static platId,
                    // which is written back to the shared config in case an earlier exchange fill
                    // changed it.
                    case NETWORKNAME:
                        canReportData = true;
                        adPlatConfig.platId = platId;
                        reportRequestAd();
                        reportRequest();
                        break;
                    // Exchange fills are tagged with ADPLAT_ID2, and that value stays on
                    // adPlatConfig until a later load or failure resets it.
                    case NETWORKNAME_EXCHANGE:
                        canReportData = true;
                        adPlatConfig.platId = ADPLAT_ID2;
                        reportRequestAd();
                        reportRequest();
                        break;
                    // Any other network clears canReportData and skips request reporting, yet
                    // success is still signalled below.
                    default:
                        canReportData = false;
                        break;
                }

                notifyRequestAdSuccess();
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                log("onAdLoadFailed: " + error.getMessage());

                String msg = error.getMessage();
                // The id is reset first so that a failure after an exchange fill is not reported
                // under ADPLAT_ID2.
                adPlatConfig.platId = platId;
                reportRequestAd();
                notifyRequestAdFail(msg);
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {

                log(" onAdDisplayed");

            }

            @Override
            public void onAdHidden(final MaxAd ad) {
                log(" onAdHidden");
                notifyCloseVideoAd();
            }

            @Override
            public void onAdClicked(final MaxAd ad) {
                log("  onAdClicked : ");
                notifyClickAd();
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                log("  onAdDisplayFailed : ");
                // A failed display is treated as a close, so the caller is not left waiting for an
                // ad that will not play.
                notifyCloseVideoAd();
            }

            @Override
            public void onRewardedVideoStarted(final MaxAd ad) {

                log("onRewardedVideoStarted");
                notifyVideoStarted();
            }

            @Override
            public void onRewardedVideoCompleted(final MaxAd ad) {

                log(" onRewardedVideoCompleted");
                notifyVideoCompleted();
            }

            @Override
            public void onUserRewarded(final MaxAd ad, final MaxReward reward) {

                log(" onUserRewarded");
                // The reward amount and label from MaxReward are not passed on; listeners receive
                // an empty string.
                notifyVideoRewarded("");

            }
        });

        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {

                // Zero or negative revenue is ignored entirely.
                if (ad != null && ad.getRevenue() > 0) {

                    AdRevenueReporter.getInstance().reportMaxAppPurchase(ad.getRevenue(), ADPLAT_ID, adzConfig.adzCode, mVideoLoadName, ad.getRevenuePrecision());
                    String precisionType = ad.getRevenuePrecision();

                    String priceStr = ConvertUtils.doubleToString(ad.getRevenue());

                    // A price report is made only for exact precision, or for estimated precision
                    // from one named network. The network that filled the load picks the route:
                    // AppLovin's own network goes through the inherited reportPrice with 1, and
                    // others go through MaxReportManager with a placement-based id.
                    if (precisionType.equals("exact") || (precisionType.equals("estimated") && ad.getNetworkName().equals("Facebook"))) {
                        if (TextUtils.equals(mVideoLoadName, NETWORKNAME)) {
                            reportPrice(priceStr, 1);
                        } else {
                            String reportPid = getReportPid(ad, 4);
                            MaxReportManager.getInstance().reportPrice(reportPid, priceStr);
                        }
                    }
                }
            }
        });

        rewardedAd.loadAd();

        return true;
    }

    /**
     * Appends the number high to the network placement for a fixed set of network names, the last
     * compared without regard to case; e.g. placement "p1" with high 4 becomes "p14". Other
     * networks, or an empty placement, get the placement back unchanged.
     */
    private String getReportPid(MaxAd maxAd, int high) {
        String adNetWorkName = maxAd.getNetworkName();
        String reportPid = maxAd.getNetworkPlacement();
        if ((adNetWorkName.equals("Chartboost") || adNetWorkName.equals("IronSource") || adNetWorkName.equals("Verve") || adNetWorkName.equalsIgnoreCase("renmevan")) && !TextUtils.isEmpty(reportPid)) {
            reportPid += high;
        }

        return reportPid;
    }


    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public boolean isLoaded() {

        // Ready only when an ad object exists and the SDK reports it loaded, so after
        // onFinishClearCache this returns false.
        if (rewardedAd != null && rewardedAd.isReady()) {

            log(" isLoad true : ");
            return true;
        }

        return false;
    }

    @Override
    public void startShowAd() {

        log("startShowAd");

        // Showing needs the same Activity context as loading; for a finishing Activity nothing is
        // shown.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again on the UI thread because the ad could be cleared
                // between posting and running.
                if (rewardedAd != null && rewardedAd.isReady()) {
                    rewardedAd.showAd();
                }
            }
        });
    }
}
