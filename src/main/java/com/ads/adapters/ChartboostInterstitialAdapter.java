/*
 * Adapts Chartboost interstitials to the shared interstitial adapter flow. startRequestAd parses
 * the app id, signature and location from the platform config, then asks the Chartboost manager on
 * the UI thread to start with this adapter's delegate. The delegate caches the location once the
 * SDK initializes and reports load success or failure. startShowAd adds a touch-to-close overlay
 * and shows the cached interstitial, and dismissal or the next resume closes it. Two flags, reset
 * on each request and on cache clearing, stop close and load-success notices from firing twice.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

import ads.close.AdLogger;
import ads.close.FullScreenViewUtil;
import ads.callback.AdInstanceListener;
import ads.config.AdPlatConfig;
import ads.config.VideoAdzConfig;

public class ChartboostInterstitialAdapter extends InterstitialAdapter {


    /**
     * Static, so every instance shares it; log rewrites it with the current platform id before
     * each message.
     */
    private static String TAG = "709------ChartBoost Inters ";


    public static final int ADPLAT_ID = 709;

    private String pid;

    /**
     * Set once a close has been passed to customCloseAd, so onResume and didDismissInterstitial
     * together close at most once per request.
     */
    private boolean isNotifyClose = false;
    /**
     * Set on the first cache callback, so repeated didCacheInterstitial calls report success only
     * once.
     */
    private boolean isRequest = false;

    public ChartboostInterstitialAdapter(Context context, VideoAdzConfig adzConfig,
                                          AdPlatConfig adPlatConfig, AdInstanceListener adInstanceListener) {
        super(context, adzConfig, adPlatConfig, adInstanceListener);

    }

    private void log(String text){
        TAG = adPlatConfig.platId+"------ChartBoost Inters ";
        AdLogger.LogDByDebug(TAG+text);
    }

    @Override
    public boolean isLoaded() {
        log("isLoad: "+Chartboost.hasInterstitial(pid));
        return Chartboost.hasInterstitial(pid);
    }

    @Override
    public void onFinishClearCache() {
        if (ctx != null && !((Activity) ctx).isFinishing()) {

            log(" onFinishClearCache");
            isNotifyClose = false;
            isRequest = false;
        }


    }

    @Override
    public void onResume() {
        // The first resume after the flag is reset closes the ad. Later resumes return early until
        // a new request or a cache clear resets the flag.
        if(isNotifyClose){
            return;
        }
        isNotifyClose = true;
        customCloseAd();
    }

    @Override
    public void requestTimeOut() {
        log(" 请求超时");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        if (AdRevenueReporter.getInstance().isUnderAndroid6()) {
            return false;
        }

        // For "app,sig,loc" the fields become appid, appSignature and pid; fewer than three fields
        // fails the request.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        isNotifyClose = false;
        isRequest = false;

        if (adIds.length < 3) {
            return false;
        }
        String appid = adIds[0];
        String appSignature = adIds[1];
        pid = adIds[2];
        log("appid : "+appid);
        // The app signature is a secret, so only whether it is set gets logged
        log("appSignature : "+(TextUtils.isEmpty(appSignature) ? "empty" : "****"));
        log(" pid : "+pid);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appSignature) ||TextUtils.isEmpty(pid)) {
            return false;
        }

        // ctx must be an Activity. The start call is posted to the UI thread, so true only means
        // the request was started, and the result arrives later through the delegate.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ChartboostAdsManager.getInstance().startChartboostInterstitial(ctx,appid,appSignature,pid,chartboostDelegate);
                }
            });
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void startShowAd() {
        log(" showAd");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            isInterClose = false;
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FullScreenViewUtil.getInstance(ctx).addFullScreenView(new FullScreenViewUtil.TouchCloseCallback() {
                        @Override
                        public void onTouchCloseAd() {
                            customCloseAd();
                        }
                    });
                    // If nothing is cached for pid, nothing is shown and only the overlay remains
                    // until it is touched.
                    if (Chartboost.hasInterstitial(pid)) {
                        Chartboost.showInterstitial(pid);
                    }

                }
            });
        }

    }


    private ChartboostDelegate chartboostDelegate = new ChartboostDelegate() {

        @Override
        public void didInitialize() {
            log("didInitialize");
            // Caching starts only after initialization, and its outcome comes back through
            // didCacheInterstitial or didFailToLoadInterstitial.
            Chartboost.cacheInterstitial(pid);
        }

        /**
         * Called just before the fullscreen interstitial view is displayed.
         */
        @Override
        public void didDisplayInterstitial(String location) {
            log( " 展示广告");
            notifyShowAd();

        }

        /**
         * Called after the user clicks on the interstitial.
         */
        @Override
        public void didClickInterstitial(String location) {
            log( "点击广告");
            notifyClickAd();
        }

        /**
         * Called before the interstitial is about to be dismissed.
         */
        @Override
        public void didDismissInterstitial(String location) {
            if(isNotifyClose){
                return;
            }
            log( "关闭广告");
            isNotifyClose = true;
            customCloseAd();
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            if (ctx != null && !((Activity) ctx).isFinishing()) {
                log("请求失败 load error code:" + error);
                notifyRequestAdFail("location:" + error);
            }
        }

        @Override
        public void didCacheInterstitial(String location) {
            if (ctx != null && !((Activity) ctx).isFinishing()) {
                if(isRequest){
                    log( "请求成功 重复触发");
                    return;
                }
                isRequest = true;
                log( "请求成功");
                notifyRequestAdSuccess();
            }



        }


    };
}
