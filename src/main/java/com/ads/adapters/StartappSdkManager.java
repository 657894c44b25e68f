/*
 * Holds process-wide StartApp SDK setup and privacy state as a double-checked singleton. init
 * starts the SDK, sets test ads, turns off the splash and automatic interstitials, marks the SDK
 * initialized, and passes GDPR consent when the location is in the EEA or unknown. initIfNecessary
 * runs init only once. setCCPA and setUserConsent do nothing until init has run, and the adapter
 * reads the test-mode flag when it first initializes.
 */
package com.ads.adapters;

import android.content.Context;

import androidx.annotation.NonNull;

import ads.close.AdLogger;

import com.google.ads.consent.GDPRHelper;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

public class StartappSdkManager {

    private volatile static StartappSdkManager instance;

    /**
     * Set only by init and never reset, so the first initialization wins.
     */
    private boolean isInitialized;
    private boolean isTestMode;

    private StartappSdkManager() {
        isTestMode = false;
        isInitialized = false;
    }

    public static StartappSdkManager getInstance() {
        if (instance == null) {
            synchronized (StartappSdkManager.class) {
                if (instance == null) {
                    instance = new StartappSdkManager();
                }
            }

        }
        return instance;
    }

    public void init(Context context, String appID, boolean isTestAdEnable) {
        isTestMode = isTestAdEnable;
        StartAppSDK.init(context, appID, false);
        StartAppSDK.setTestAdsEnabled(isTestAdEnable);
        StartAppAd.disableSplash();
        StartAppAd.disableAutoInterstitial();

        boolean isUnknownEea = GDPRHelper.getInstance().isRequestLocationInEeaOrUnknown(context);
        boolean isAllowPersonalAds = GDPRHelper.getInstance().isAllowShowPersonalAds(context);
        AdLogger.LogDByDebug("start app  初始化 GDPR是否位于欧盟：" + isUnknownEea + " GDPR是否同意个性化广告：" + isAllowPersonalAds);
        // Set before setUserConsent, which returns early while the SDK is not marked initialized.
        isInitialized = true;
        // Consent is passed only for EEA or unknown regions.
        if (isUnknownEea) {
            setUserConsent(context, isAllowPersonalAds);
        }
    }

    /**
     * Later calls with a different appID or test flag have no effect once initialized.
     */
    public void initIfNecessary(Context context, String appID, boolean isTestAdEnable) {
        if (!isInitialized()) {
            init(context, appID, isTestAdEnable);
        }
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    public boolean isTestMode() {
        return isTestMode;
    }

    public void setCCPA(Context context, @NonNull CCPAResult ccpaResult) {
        if (!isInitialized()) {
            return;
        }
        // Stores the enum's string in the SDK extras under the key shown; has no effect before
        // init.
        StartAppSDK.getExtras(context).edit().putString("IABUSPrivacy_String", ccpaResult.value).apply();
    }

    public void setTestMode(boolean testMode) {
        isTestMode = testMode;
    }

    public void setUserConsent(Context context, boolean user_consent) {
        if (!isInitialized()) {
            return;
        }
        // The consent is stamped with the current time.
        StartAppSDK.setUserConsent(context,
                "pas",
                System.currentTimeMillis(),
                user_consent);
    }

    /**
     * Each constant carries the exact string that setCCPA writes.
     */
    public enum CCPAResult {
        CCPA_NOT_APPLY("1---"),

        CCPA_ACCEPT("1YNN"),

        CCPA_REFUSE("1YYN");

        private final String value;

        CCPAResult(String value) {
            this.value = value;
        }
    }
}
