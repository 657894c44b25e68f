/*
 * Singleton that owns the one ChartboostDelegate given to the Chartboost SDK and routes its
 * callbacks, by location, to delegates held in three static maps for interstitial, rewarded and
 * banner placements. Callers go through the startChartboost methods, which register the delegate
 * under its location and then call initChartboost. While a start is in progress, later calls
 * return at once, and after didInitialize sets the state to 2, later calls get didInitialize
 * straight away. Delegates are held through WeakReference, so a caller must keep its own strong
 * reference; once a delegate is collected, it simply stops receiving events. Initialization also
 * passes GDPR consent to the SDK, based on GDPRHelper.
 */
package com.ads.adapters;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.chartboost.sdk.Privacy.model.GDPR;
import com.google.ads.consent.GDPRHelper;
import com.weltaria.common.UserAppHelper;

import ads.close.AdLogger;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ChartboostAdsManager {

    /**
     * 单例模式
     */
    private volatile static ChartboostAdsManager instance;
    private static final String TAG = "----ChartBoostAdsManager ";
    /**
     * Static flag that is true from the SDK start call until didInitialize, and blocks a second
     * start in between.
     */
    private static boolean mIsChartboostInitializing = false;
    /**
     * Maps are keyed by location; registering a second delegate for the same location replaces the
     * first.
     */
    private static final HashMap<String, WeakReference<ChartboostDelegate>> mInterstitialDelegates = new HashMap<>();
    private static final HashMap<String, WeakReference<ChartboostDelegate>> mRewardedDelegates = new HashMap<>();
    private static final HashMap<String, WeakReference<ChartboostDelegate>> mBannerDelegates = new HashMap<>();
    /**
     * Instance field that stays 0 until didInitialize sets it to 2, after which initChartboost
     * only forwards didInitialize.
     */
    private int mInitState;

    /**
     * Each callback calls super and then forwards to the delegate registered for that location in
     * the matching map, if that delegate has not been collected.
     */
    ChartboostDelegate chartboostDelegate = new ChartboostDelegate() {
        @Override
        public void didCacheInterstitial(String s) {
            super.didCacheInterstitial(s);
            log("didCacheInterstitial " + s);
            ChartboostDelegate delegate = getInterstitialDelegate(s);
            if (delegate != null) {
                delegate.didCacheInterstitial(s);
            }
        }

        @Override
        public void didCacheRewardedVideo(String s) {
            super.didCacheRewardedVideo(s);
            log(  "didCacheRewardedVideo " + s);
            ChartboostDelegate delegate = getRewardedDelegate(s);
            if (delegate != null) {
                delegate.didCacheRewardedVideo(s);
            }
        }

        @Override
        public void didClickInterstitial(String s) {
            super.didClickInterstitial(s);
            log("didClickInterstitial " + s);
            ChartboostDelegate delegate = getInterstitialDelegate(s);
            if (delegate != null) {
                delegate.didClickInterstitial(s);
            }
        }

        @Override
        public void didClickRewardedVideo(String s) {
            super.didClickRewardedVideo(s);
            log(  "didClickRewardedVideo " + s);
            ChartboostDelegate delegate = getRewardedDelegate(s);
            if (delegate != null) {
                delegate.didClickRewardedVideo(s);
            }
        }

        // Interstitial completion is passed to super only and is not forwarded to any location
        // delegate.
        @Override
        public void didCompleteInterstitial(String s) {
            super.didCompleteInterstitial(s);
        }

        @Override
        public void didCompleteRewardedVideo(String s, int i) {
            super.didCompleteRewardedVideo(s, i);
            log(  "didCompleteRewardedVideo " + s);
            ChartboostDelegate delegate = getRewardedDelegate(s);
            if (delegate != null) {
                delegate.didCompleteRewardedVideo(s, i);
            }
        }

        @Override
        public void didDismissInterstitial(String s) {
            super.didDismissInterstitial(s);
            log(  "didDismissInterstitial " + s);
            ChartboostDelegate delegate = getInterstitialDelegate(s);
            if (delegate != null) {
                delegate.didDismissInterstitial(s);
            }
        }

        @Override
        public void didDismissRewardedVideo(String s) {
            super.didDismissRewardedVideo(s);
            log(  "didDismissRewardedVideo " + s);
            ChartboostDelegate delegate = getRewardedDelegate(s);
            if (delegate != null) {
                delegate.didDismissRewardedVideo(s);
            }
        }

        @Override
        public void didDisplayInterstitial(String s) {
            super.didDisplayInterstitial(s);
            log(  "didDisplayInterstitial " + s);
            ChartboostDelegate delegate = getInterstitialDelegate(s);
            if (delegate != null) {
                delegate.didDisplayInterstitial(s);
            }
        }

        @Override
        public void didDisplayRewardedVideo(String s) {
            super.didDisplayRewardedVideo(s);
            log(  "didDisplayRewardedVideo " + s);
            ChartboostDelegate delegate = getRewardedDelegate(s);
            if (delegate != null) {
                delegate.didDisplayRewardedVideo(s);
            }
        }

        @Override
        public void didFailToLoadInterstitial(String s, CBError.CBImpressionError cbImpressionError) {
            // Load failures are forwarded with the SDK's impression error but, unlike the other
            // callbacks, are not logged.
            super.didFailToLoadInterstitial(s, cbImpressionError);
            ChartboostDelegate delegate = getInterstitialDelegate(s);
            if (delegate != null) {
                delegate.didFailToLoadInterstitial(s, cbImpressionError);
            }
        }

        @Override
        public void didFailToLoadRewardedVideo(String s, CBError.CBImpressionError cbImpressionError) {
            super.didFailToLoadRewardedVideo(s, cbImpressionError);
            ChartboostDelegate delegate = getRewardedDelegate(s);
            if (delegate != null) {
                delegate.didFailToLoadRewardedVideo(s, cbImpressionError);
            }
        }

        @Override
        public void didInitialize() {
            log(  "didInitialize");
            // State is updated before the fan-out, so any initChartboost call made from a
            // delegate's didInitialize takes the immediate-return path.
            mIsChartboostInitializing = false;
            mInitState = 2;
            // Every live delegate in all three maps receives didInitialize, including those whose
            // initChartboost call returned early while the SDK was starting.
            for (WeakReference<ChartboostDelegate> weakDelegate : mInterstitialDelegates.values()) {
                if (weakDelegate.get() != null) {
                    weakDelegate.get().didInitialize();
                }
            }

            for (WeakReference<ChartboostDelegate> weakDelegate : mRewardedDelegates.values()) {
                if (weakDelegate.get() != null) {
                    weakDelegate.get().didInitialize();
                }
            }

            for (WeakReference<ChartboostDelegate> weakDelegate : mBannerDelegates.values()) {
                if (weakDelegate.get() != null) {
                    weakDelegate.get().didInitialize();
                }
            }
        }
    };

    /**
     * 单例模式
     */
    public static ChartboostAdsManager getInstance() {
        // Double-checked locking: the lock is taken only while no instance exists, and the second
        // check stops two threads from each creating one.
        if (instance == null) {
            synchronized (ChartboostAdsManager.class) {
                if (instance == null) {
                    instance = new ChartboostAdsManager();
                }
            }
        }
        return instance;
    }

    private static void log(String msg) {
        AdLogger.LogDByDebug(TAG  + msg);
    }

    public void addBannerDelegate(String location, ChartboostDelegate delegate) {
        if (!TextUtils.isEmpty(location) && delegate != null) {
            mBannerDelegates.put(location, new WeakReference<>(delegate));
        }
    }

    public void addInterstitialDelegate(String location, ChartboostDelegate delegate) {
        if (!TextUtils.isEmpty(location) && delegate != null) {
            mInterstitialDelegates.put(location, new WeakReference<>(delegate));
        }
    }

    public void addRewardedDelegate(String location, ChartboostDelegate delegate) {
        if (!TextUtils.isEmpty(location) && delegate != null) {
            mRewardedDelegates.put(location, new WeakReference<>(delegate));
        }
    }


    public ChartboostDelegate getBannerDelegate(String location) {
        // containsKey is checked before get, since get on a missing key would return null and its
        // .get() would throw; a collected reference still returns null.
        if (!TextUtils.isEmpty(location) && mBannerDelegates.containsKey(location)) {
            return mBannerDelegates.get(location).get();
        }
        return null;
    }

    public ChartboostDelegate getInterstitialDelegate(@NonNull String location) {
        if (!TextUtils.isEmpty(location) && mInterstitialDelegates.containsKey(location)) {
            return mInterstitialDelegates.get(location).get();
        }

        return null;
    }

    public ChartboostDelegate getRewardedDelegate(String location) {
        if (!TextUtils.isEmpty(location) && mRewardedDelegates.containsKey(location)) {
            return mRewardedDelegates.get(location).get();
        }
        return null;
    }


    public void initChartboost(Context context, String appId, String appSignature, String location, ChartboostDelegate delegate) {
        // The caller's delegate is not called here, but the start methods register it before this
        // call, so it still gets didInitialize from the fan-out.
        if (mIsChartboostInitializing) {
            return;
        }

        if (mInitState == 2) {
            // 说明 初始化 完成
            if (delegate != null) {
                delegate.didInitialize();
            }
            return;
        }
        log(  "setDelegate");
        mIsChartboostInitializing = true;
        // The delegate is set before startWithAppId so that SDK callbacks, didInitialize among
        // them, reach chartboostDelegate.
        Chartboost.setDelegate(chartboostDelegate);
        Chartboost.startWithAppId(context, appId, appSignature);
        if (UserAppHelper.isDebugVersion()) {
            Chartboost.setLoggingLevel(CBLogging.Level.NONE);
        } else {
            Chartboost.setLoggingLevel(CBLogging.Level.ALL);
        }


        // GDPR这里需要特殊处理
        boolean isRequestLocationInEeaOrUnknown =GDPRHelper.getInstance().isRequestLocationInEeaOrUnknown(context);
        boolean isAllowShowPersonalAds =GDPRHelper.getInstance().isAllowShowPersonalAds(context);
        AdLogger.LogDByDebug("ChartBoost Adapter 初始化成功" +
                " GDPR是否位于欧盟：" + isRequestLocationInEeaOrUnknown +
                " GDPR是否同意个性化广告：" + isAllowShowPersonalAds);
        // Consent is sent only for EEA or unknown locations: BEHAVIORAL when personal ads are
        // allowed, NON_BEHAVIORAL otherwise, and nothing outside the EEA.
        if (isRequestLocationInEeaOrUnknown){
            if (isAllowShowPersonalAds){
                Chartboost.addDataUseConsent(context, new GDPR(GDPR.GDPR_CONSENT.BEHAVIORAL));
            } else{
                Chartboost.addDataUseConsent(context, new GDPR(GDPR.GDPR_CONSENT.NON_BEHAVIORAL));
            }
        }
    }

    public void removeBannerDelegate(@NonNull String location) {
        if (!TextUtils.isEmpty(location) && !mBannerDelegates.containsKey(location)) {
        }
    }

    public void startChartboostBanner(Context context, String appId, String appSignature, String location, ChartboostDelegate delegate) {
        // Registration comes before initChartboost so the banner delegate is in the map when
        // didInitialize fans out.
        addBannerDelegate(location, delegate);
        initChartboost(context, appId, appSignature, location, delegate);
    }

    public void startChartboostInterstitial(Context context, String appId, String appSignature, String location, ChartboostDelegate delegate) {
        // Same order for interstitials: the delegate must be in the map before init so that it
        // gets load and display events for its location.
        addInterstitialDelegate(location, delegate);
        initChartboost(context, appId, appSignature, location, delegate);
    }

    public void startChartboostRewardedVideo(Context context, String appId, String appSignature, String location, ChartboostDelegate delegate) {
        // Same order for rewarded video: the delegate is registered under its location before
        // init, so it receives completion and dismissal events.
        addRewardedDelegate(location, delegate);
        initChartboost(context, appId, appSignature, location, delegate);
    }

}
