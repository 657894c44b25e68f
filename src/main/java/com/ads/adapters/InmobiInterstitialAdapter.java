/*
 * Drives InMobi interstitials through the InterstitialAdapter request/show cycle. startRequestAd
 * checks the OS version, parses an account id and a numeric placement id, requires the host
 * context to be a live Activity, and requires InmobiInitManager to report that id as initialized.
 * It then loads on the UI thread. One event listener turns SDK callbacks into the base class's
 * notify and close calls and keeps two flags: interstialLoaded backs isLoaded, and isShow blocks a
 * second show while one is on screen. startShowAd lays a touch-to-close overlay over the screen
 * before asking the SDK to show.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import ads.callback.AdInstanceListener;
import ads.close.AdLogger;
import ads.close.FullScreenViewUtil;
import ads.config.AdPlatConfig;
import ads.config.VideoAdzConfig;

import java.util.Map;

public class InmobiInterstitialAdapter extends InterstitialAdapter {
    public static final int ADPLAT_ID = 106;

    /**
     * Placement id parsed from the second field of adIdVals.
     */
    private Long mPid;

    private InMobiInterstitial mInterstitial;

    /**
     * True from onAdDisplayed until dismissal or the user leaving the app.
     */
    private boolean isShow = false;
    private boolean interstialLoaded = false;

    private InterstitialAdEventListener adListener = new InterstitialAdEventListener() {
        @Override
        public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            super.onAdClicked(inMobiInterstitial, map);
            log("onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
            isShow = false;
            log("onAdDismissed");
            customCloseAd();
        }

        @Override
        public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
            // A display failure is reported through the request-failure path.
            interstialLoaded = false;
            log("onAdDisplayFailed");
            notifyRequestAdFail("onAdDisplayFailed");
        }

        @Override
        public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
            // Cleared on display so isLoaded no longer reports the ad that is now showing.
            interstialLoaded = false;
            isShow = true;
            log("onAdDisplayed");
            notifyShowAd();
        }

        @Override
        public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
            // Results after a timeout, or for a missing or finishing Activity, are dropped without
            // notifying the base class.
            if (isTimeOut) {
                return;
            }
            if (null == ctx || ((Activity) ctx).isFinishing()) {
                return;
            }
            interstialLoaded = false;
            log("onAdLoadFailed");
            notifyRequestAdFail(inMobiAdRequestStatus.getMessage());
        }

        @Override
        public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
            // Only sets the flag; success is reported to the base class from onAdReceived.
            interstialLoaded = true;
            log("onAdLoadSucceeded");
        }

        @Override
        public void onAdReceived(InMobiInterstitial inMobiInterstitial) {
            if (isTimeOut) {
                return;
            }
            if (null == ctx || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onAdReceived");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
            log("onAdWillDisplay");
        }

        @Override
        public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            log("onRewardsUnlocked");
        }

        @Override
        public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
            // Clears isShow without calling customCloseAd.
            isShow = false;
            log("onUserLeftApplication");
        }
    };

    public InmobiInterstitialAdapter(Context context, VideoAdzConfig adzconfig, AdPlatConfig platConfig, AdInstanceListener listener) {
        super(context, adzconfig, platConfig, listener);
    }

    private void log(String message) {
        String logTag = adPlatConfig.platId + "------Inmobi Interstitial ";
        AdLogger.LogDByDebug(logTag + message);
    }

    @Override
    public boolean isLoaded() {
        return interstialLoaded;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");

        // Drops the listener and the interstitial so that neither keeps a reference after cleanup.
        interstialLoaded = false;

        if (null != adListener) {
            adListener = null;
        }

        if (null != mInterstitial) {
            mInterstitial = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        // Refuses the request on devices below Android 6.
        if (AdRevenueReporter.getInstance().isUnderAndroid6()) {
            return false;
        }
        interstialLoaded = false;
        isShow = false;
        log("广告开始");
        // "abc,123" gives id "abc" and pid 123. "abc,x1" gives a null pid and returns false, and
        // "abc," splits to one field and also returns false.
        String[] adIdArray = adPlatConfig.adIdVals.split(",");
        if (adIdArray.length < 2) {
            return false;
        }

        String id = adIdArray[0];
        // A second field that is not a number gives a null id, which the check below refuses.
        mPid = adIdArray[1].matches("\\d+") ? Long.valueOf(adIdArray[1]) : null;
        log("pid : " + mPid);
        if (TextUtils.isEmpty(id) || null == mPid) {
            return false;
        }

        // ctx is cast to Activity here and in the callbacks, so the adapter expects an Activity
        // context.
        if (null == ctx || ((Activity) ctx).isFinishing()) {
            return false;
        }
        if (InmobiInitManager.getInstance(ctx, id).isInit()) {
            log("start request");
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    interstialLoaded = false;
                    // The interstitial is built once and then reused, so a later request keeps the
                    // ctx and pid it was created with.
                    if (mInterstitial == null) {
                        mInterstitial = new InMobiInterstitial(ctx, mPid, adListener);
                    }
                    mInterstitial.load();
                }
            });
            log("return true");
            // True means only that the load was queued; the outcome arrives through adListener.
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");

        if (null == ctx || ((Activity) ctx).isFinishing()) {
            return;
        }
        if (isShow) {
            return;
        }
        isInterClose = false;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The overlay is added before the readiness check, so it appears even when nothing
                // is shown; touching it closes through customCloseAd.
                FullScreenViewUtil.getInstance(ctx).addFullScreenView(new FullScreenViewUtil.TouchCloseCallback() {
                    @Override
                    public void onTouchCloseAd() {
                        customCloseAd();
                    }
                });
                if (null != mInterstitial && mInterstitial.isReady()) {
                    mInterstitial.show();
                }
            }
        });
    }
}
