/*
 * Shows an AppLovin MAX banner inside the shared root view for one ad request. startRequestAd
 * builds a MaxAdView, attaches a load listener and a revenue listener, computes an adaptive height
 * and starts loading. The load listener then reports the request, sizes and inserts the view, and
 * notifies the base adapter. The static platId and the per-instance mBannerLoadName are shared by
 * the request path and both listeners, while isTimeOut and isLoadBack decide which callbacks still
 * act. onPause, onResume and onFinishClearCache work on whichever view the last request created.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.google.ads.MaxReportManager;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.ConvertUtils;

import ads.callback.AdPlatformListener;
import ads.close.AdLogger;
import ads.config.AdPlatConfig;
import ads.config.BannerAdzConfig;

/**
 * Banner adapter for AppLovin MAX. One view is loaded per request; only the first load callback
 * (success or failure) is acted on, though each refresh's network name is kept for its revenue, and
 * reporting switches between ADPLAT_ID2 and the configured platId depending on which network filled.
 */
public class AppLovinBannerAdapter extends BaseBannerAdapter {
    /**
     * Always passed to the revenue reporter, whatever platform id the load callbacks reported
     * under.
     */
    public static final int ADPLAT_ID = 760;//平台id
    /**
     * Written into adPlatConfig.platId when the exchange network fills, so that fill's request
     * reports go under this id.
     */
    public static final int ADPLAT_ID2 = 805;//二类平台id
    private static final String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";
    private static final String NETWORKNAME = "AppLovin";
    /**
     * Static, so every instance shares it. It is captured from the first request's config while
     * still 0 and then kept, which lets later requests restore the configured id even after
     * adPlatConfig.platId has been switched to ADPLAT_ID2.
     */
    private static int platId = 0;
    private String mPid;
    /**
     * Pixel height computed in startRequestAd before loadAd, so it is already set when onAdLoaded
     * builds the layout params.
     */
    private int mBannerHeight;
    private com.applovin.mediation.ads.MaxAdView bannerAdView;//MAX 横幅广告
    private String mBannerLoadName;
    /**
     * Reset for each request and set by whichever of onAdLoaded or onAdLoadFailed acts first, so
     * refresh loads and late failures neither report nor notify again.
     */
    private boolean isLoadBack;

    public AppLovinBannerAdapter(ViewGroup rootView, Context ctx, BannerAdzConfig adzConfig, AdPlatConfig adPlatConfig, AdPlatformListener listener) {
        super(rootView, ctx, adzConfig, adPlatConfig, listener);
    }

    /**
     * Appends adNum to the placement only for Chartboost, IronSource, Verve or a case-insensitive
     * "renmevan" network with a non-empty placement. For example, placement "p1" with adNum 0
     * becomes "p10", while other networks keep their placement unchanged.
     */
    private String getReportPid(MaxAd ad, int adNum) {
        String networkName = ad.getNetworkName();
        String networkPlacement = ad.getNetworkPlacement();
        if ((networkName.equals("Chartboost") || networkName.equals("IronSource") || networkName.equals("Verve") || networkName.equalsIgnoreCase("renmevan")) && !TextUtils.isEmpty(networkPlacement)) {
            networkPlacement = networkPlacement + adNum;
        }
        return networkPlacement;
    }

    private void log(String msg) {
        String logName = platId + "------Max Banner ";
        AdLogger.LogDByDebug(logName + msg);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The listener is cleared before destroy so that no further callback reaches this
                // adapter. Nulling the field turns later onPause and onResume calls into no-ops.
                if (bannerAdView != null) {
                    bannerAdView.setListener(null);
                    bannerAdView.destroy();
                    bannerAdView.removeAllViews();
                    bannerAdView = null;
                }
            }
        });
    }

    @Override
    public void onPause() {
        log("onPause");
        if (bannerAdView != null) {
            bannerAdView.setVisibility(View.GONE);
            // The extra parameter is set before stopAutoRefresh so that it is in place for this
            // stop. onResume restarts refresh without clearing it.
            bannerAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
            bannerAdView.stopAutoRefresh();
        }
    }

    @Override
    public void onResume() {
        log("onResume");
        if (bannerAdView != null) {
            bannerAdView.setVisibility(View.VISIBLE);
            bannerAdView.startAutoRefresh();
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // Set before finish() so that any load callback arriving afterwards returns at its
        // isTimeOut check.
        isTimeOut = true;
        finish();
    }

    @Override
    public boolean startRequestAd() {
        // With adIdVals "a,b" the pid is "a". A lone "," splits to zero elements and fails the
        // length check, while an empty adIdVals gives one empty element that the isEmpty check
        // below rejects.
        String[] pid = adPlatConfig.adIdVals.split(",");
        if (pid.length < 1) {
            return false;
        }
        mPid = pid[0];
        if (platId == 0)
            platId = adPlatConfig.platId;
        log("广告开始 pid : " + mPid);
        log("广告开始 platId : " + platId);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }
        // ctx is cast to Activity here and in every callback, so the adapter needs an Activity
        // context.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // Cleared before the new view is created so that its first callback is the one acted on.
        isLoadBack = false;
        bannerAdView = new MaxAdView(mPid, ((Activity) ctx));
        bannerAdView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                log(" Banner onAdLoaded : ");
                if (isTimeOut) {
                    return;
                }
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }

                // Taken at every load, refreshes too. If the name is null the previous load's name
                // is kept; on a first load mBannerLoadName stays null and falls to the default case.
                if (ad.getNetworkName() != null) {
                    mBannerLoadName = ad.getNetworkName();
                }
                if (isLoadBack) {
                    return;
                }
                isLoadBack = true;
                log(" Banner Loaded name : " + mBannerLoadName);
                // A null name maps to the empty string so the switch can't throw. Any network
                // other than the two named ones turns canReportData off and skips both request
                // reports, but success and show are still notified.
                switch (mBannerLoadName == null ? "" : mBannerLoadName) {
                    case NETWORKNAME_EXCHANGE:
                        canReportData = true;
                        adPlatConfig.platId = ADPLAT_ID2;
                        reportRequestAd();
                        reportRequest();
                        break;
                    case NETWORKNAME:
                        canReportData = true;
                        adPlatConfig.platId = platId;
                        reportRequestAd();
                        reportRequest();
                        break;
                    default:
                        canReportData = false;
                        break;
                }

                hideCloseBtn();
                notifyRequestAdSuccess();
                RelativeLayout.LayoutParams rl;
                // Portrait spans the full width. Landscape uses a fixed 360dp width, matching the
                // 360 width used for the adaptive height in startRequestAd.
                if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mBannerHeight);
                } else {
                    rl = new RelativeLayout.LayoutParams(CommonUtil.dip2px(ctx, 360), mBannerHeight);
                }
                rl.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                bannerAdView.setLayoutParams(rl);
                if (rootView != null) {
                    // Any previous banner is removed so the root view holds only this one.
                    rootView.removeAllViews();
                    rootView.addView(bannerAdView);
                }
                notifyShowAd();
            }

            @Override
            public void onAdLoadFailed(String id, MaxError error) {
                log(" Banner onAdLoadFailed code: " + error.getCode() + " msg: " + error.getMessage());
                if (isTimeOut) {
                    return;
                }
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }

                if (isLoadBack) {
                    return;
                }

                isLoadBack = true;

                // Restores the captured id, since an earlier exchange fill may have left
                // ADPLAT_ID2 in the config. Only reportRequestAd is sent on failure, not
                // reportRequest.
                adPlatConfig.platId = platId;
                reportRequestAd();
                notifyRequestAdFail("" + error.getCode());
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                log(" Banner onAdDisplayed : ");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                log(" Banner onAdHidden : ");
                notifyCloseAd();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                log(" Banner onAdClicked : ");
                notifyClickAd();
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {
                log(" Banner onAdDisplayFailed : ");
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
                log(" Banner onAdCollapsed : ");
            }

            @Override
            public void onAdExpanded(MaxAd ad) {
                log(" Banner onAdExpanded : ");
            }
        });
        bannerAdView.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                // Every positive revenue goes to the purchase reporter. Price reports follow only
                // for "exact" precision or, because && binds before ||, for "estimated" precision
                // from Facebook.
                if (ad != null && ad.getRevenue() > 0) {
                    AdRevenueReporter.getInstance().reportMaxAppPurchase(ad.getRevenue(), ADPLAT_ID, adzConfig.adzCode, mBannerLoadName, ad.getRevenuePrecision());
                    String precision = ad.getRevenuePrecision();
                    String revenue = ConvertUtils.doubleToString(ad.getRevenue());
                    if (precision.equals("exact") || precision.equals("estimated") && ad.getNetworkName().equals("Facebook") ) {
                        // When the latest load came from the AppLovin network, the base
                        // reportPrice is used. Otherwise the price goes to MaxReportManager, keyed
                        // by the adjusted network placement.
                        if (TextUtils.equals(mBannerLoadName, NETWORKNAME))
                            reportPrice(revenue, 1);
                        else {
                            String reportPid = getReportPid(ad, 0);
                            MaxReportManager.getInstance().reportPrice(reportPid, revenue);
                        }
                    }
                }

            }
        });
        // Adaptive banner height depends on the screen orientation
        int heightDp;
        if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            heightDp = MaxAdFormat.BANNER.getAdaptiveSize((Activity) ctx).getHeight();
        } else {
            heightDp = MaxAdFormat.BANNER.getAdaptiveSize(360, ctx).getHeight();
        }
        // Converted from dp to pixels for the layout params built in onAdLoaded.
        mBannerHeight = AppLovinSdkUtils.dpToPx(ctx, heightDp);
        // Set before loadAd so that the request itself asks for the adaptive size.
        bannerAdView.setExtraParameter("adaptive_banner", "true");
        bannerAdView.loadAd();
        return true;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public int getCostomSkipOutTime() {
        return 10000;
    }
}
