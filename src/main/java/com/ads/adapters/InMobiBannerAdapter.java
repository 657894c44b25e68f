/*
 * Requests one InMobi banner for a placement and puts it in a container for the base banner
 * adapter. startRequestAd reads an account id and a numeric placement id from adIdVals and checks
 * that InmobiInitManager has initialized that account. It then builds, on the UI thread, an
 * InMobiBanner with auto refresh and animation off inside a 320×50 dp RelativeLayout and loads it.
 * bannerAdListener passes success to addAdView with that container and failure, clicks and close
 * to the base notify methods. Load results are ignored once requestTimeOut has set isTimeOut or
 * the activity is finishing. onPause and onResume go straight to the banner.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;

import ads.callback.AdPlatformListener;
import ads.config.AdPlatConfig;
import ads.config.BannerAdzConfig;
import ads.close.AdLogger;

import java.util.Map;

public class InMobiBannerAdapter extends BaseBannerAdapter {

    public static final int ADPLAT_ID  = 106;

    private  InMobiBanner mBanner;
    private  RelativeLayout adContainer;

    /**
     * Null when the second config value is not all digits.
     */
    private Long mPid;

    public InMobiBannerAdapter(ViewGroup bannerContainer, Context context, BannerAdzConfig adzConfig, AdPlatConfig adPlatConfig, AdPlatformListener adPlatformListener) {
        super(bannerContainer, context, adzConfig, adPlatConfig, adPlatformListener);
    }


    private void log(String msg){
        AdLogger.LogDByDebug(adPlatConfig.platId + "------Inmobi Banner " + msg);
    }

    private BannerAdEventListener bannerAdListener = new BannerAdEventListener() {
        @Override
        public void onAdDismissed(InMobiBanner inMobiBanner) {
            log("onAdDismissed");

            notifyCloseAd();
        }

        @Override
        public void onAdDisplayed(InMobiBanner inMobiBanner) {
            log("onAdDismissed");

        }

        @Override
        public void onUserLeftApplication(InMobiBanner inMobiBanner) {
            log("onUserLeftApplication");
        }

        @Override
        public void onAdClicked(@NonNull InMobiBanner inMobiBanner, Map<Object, Object> map) {
            log("onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onAdLoadSucceeded(InMobiBanner inMobiBanner, AdMetaInfo adMetaInfo) {
            // A result that comes after requestTimeOut is dropped so a finished request is not
            // reported twice.
            if (isTimeOut) {
                return;
            }
            if(ctx ==null || ((Activity) ctx).isFinishing()){
                return;
            }
            log("onAdLoadSucceeded");
            notifyRequestAdSuccess();
            // The container built in startRequestAd, not the bare banner, is handed to the base
            // adapter.
            addAdView(adContainer);
        }

        @Override
        public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
            if (isTimeOut) {
                return;
            }
            if(ctx ==null || ((Activity) ctx).isFinishing()){
                return;
            }
            log("onAdLoadFailed: "+inMobiAdRequestStatus.getMessage());
            notifyRequestAdFail(inMobiAdRequestStatus.getMessage());
        }
    };

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");

        if(bannerAdListener != null){
            bannerAdListener = null;
        }

        if(mBanner != null){
            // The banner reference is dropped after its drawing cache is cleared; the listener
            // above is dropped too, so this runs once requests are over.
            mBanner.destroyDrawingCache();
            mBanner = null;
        }
    }

    @Override
    public void onPause() {
        log("onPause");

        if(mBanner != null){
            mBanner.pause();
        }
    }

    @Override
    public void onResume() {
        log("onResume");

        if(mBanner != null){
            mBanner.resume();
        }
    }


    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // The flag is set before finish so that late load callbacks return early.
        isTimeOut = true;

        finish();
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        if(AdRevenueReporter.getInstance().isUnderAndroid6()){
            return false;
        }
        String[] idVals = adPlatConfig.adIdVals.split(",");
        // Expects "account,placement", for example "abc,12345", which gives accountId "abc" and
        // mPid 12345.
        if(idVals.length < 2){
            return false;
        }
        String accountId = idVals[0];
        // A second value that is not a number gives a null id, which the check below refuses.
        mPid = idVals[1].matches("\\d+") ? Long.valueOf(idVals[1]) : null;
        log(  "pid : " + mPid);
        if(TextUtils.isEmpty(accountId) || mPid == null){
            return false;
        }

        if(ctx ==null || ((Activity) ctx).isFinishing()){
            return false;
        }

        // No request is made until the account has been initialized.
        boolean isInit = InmobiInitManager.getInstance(ctx, accountId).isInit();
        if(!isInit){
            return false;
        }


        log( "start request");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBanner = new InMobiBanner(ctx, mPid);
                mBanner.setEnableAutoRefresh(false);
                mBanner.setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF);
                mBanner.setListener(bannerAdListener);

                adContainer = new RelativeLayout(ctx);

                // The container is a fixed 320×50 dp, centered in its parent.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dp2px(320), dp2px(50));
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                adContainer.setLayoutParams(params);

                if(mBanner != null){
                    adContainer.addView(mBanner, params);
                    mBanner.load();
                }

            }
        });


        log( "return true");
        return true;
    }
    private int dp2px(int value) {
        // Example: at density 2.75, 320 gives 880.5 and truncates to 880, and 50 gives 138; adding
        // 0.5 before the cast rounds to nearest.
        float scale = ctx.getResources().getDisplayMetrics().density;
        return (int) ((float) value * scale + 0.5F);
    }

}
