/*
 * Keeps one process-wide AppLovin helper that starts the AppLovin SDK, applies GDPR consent once
 * the SDK reports it is ready, and runs the callbacks that were waiting for it. While an
 * initialization is running, further initSDK calls only add their listener to a shared list. The
 * helper also holds one interstitial dialog for every zone. Click, display and hide events from
 * that dialog go to whichever listener was registered for the ad's zone id through
 * addShowListener. initAppPlatID is the hook inherited from AppInitBase, and it starts the SDK
 * only for one platform id.
 */
package com.ads.adapters;

import android.app.Application;
import android.content.Context;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.ads.consent.GDPRHelper;

import ads.close.AdLogger;
import ads.config.AdPlatConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplovinInterstitialManager extends AppInitBase {
    private static final String TAG = "ApplovinApp";
    private static ApplovinInterstitialManager instance;
    /**
     * True from the start of initSDK until the SDK callback runs. While it is true, initSDK queues
     * listeners instead of calling initializeSdk again.
     */
    private boolean isRequesting = false;
    /**
     * Static, set only inside the SDK callback and never cleared in this class; isInit reports it.
     */
    private static boolean init = false;
    /**
     * Listeners waiting for the current initialization; each is notified once and the list is then
     * emptied.
     */
    private List<InitListener> listenerList = new ArrayList<>();

    /**
     * Lazily creates the singleton with a double-checked lock. Callers elsewhere in the file,
     * including initAppPlatID, reach the shared state through this method.
     */
    public static ApplovinInterstitialManager getInstance() {
        if (instance == null) {
            synchronized (ApplovinInterstitialManager.class) {
                if (instance == null) {
                    instance = new ApplovinInterstitialManager();
                }
            }
        }

        return instance;
    }

    private static void log(String sting) {
        AdLogger.LogDByDebug(TAG + " " + sting);
    }

    /**
     * One dialog shared by all zones, built on the first getDialog call.
     */
    private AppLovinInterstitialAdDialog interstitialAdDialog;

    /**
     * Maps zone id to listener; a second put with the same zone replaces the first, and a null
     * value is kept but skipped on dispatch.
     */
    private Map<String, AdShowListener> mShowIntersMap = new HashMap<>();

    public void addShowListener(String s, AdShowListener showListener) {
        mShowIntersMap.put(s, showListener);
    }

    /**
     * Only the first call creates the dialog, from the SDK instance for its context; the context
     * of later calls is ignored. Each SDK callback looks up the ad's zone id. For example, after
     * addShowListener("z1", l), a displayed ad from zone "z1" calls l.adDisplayed. An unregistered
     * zone is only logged.
     */
    public AppLovinInterstitialAdDialog getDialog(Context context) {
        if (null == interstitialAdDialog) {
            interstitialAdDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(context), context);
            interstitialAdDialog.setAdClickListener(new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd appLovinAd) {
                    String s = appLovinAd.getZoneId();
                    log("adClicked s : " + s);
                    // Both checks are needed because containsKey is true for a zone mapped to
                    // null.
                    if (mShowIntersMap.containsKey(s)) {
                        if (null != mShowIntersMap.get(s)) {
                            mShowIntersMap.get(s).adClicked(appLovinAd);
                        }
                    }
                }
            });

            interstitialAdDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                    String s = appLovinAd.getZoneId();
                    log("adDisplayed s : " + s);
                    if (mShowIntersMap.containsKey(s)) {
                        if (null != mShowIntersMap.get(s)) {
                            mShowIntersMap.get(s).adDisplayed(appLovinAd);
                        }
                    }
                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    String s = appLovinAd.getZoneId();
                    log("adHidden s : " + s);
                    if (mShowIntersMap.containsKey(s)) {
                        if (null != mShowIntersMap.get(s)) {
                            mShowIntersMap.get(s).adHidden(appLovinAd);
                        }
                    }
                }
            });
        }
        return interstitialAdDialog;
    }

    @Override
    public void initAppPlatID(Application application, AdPlatConfig adpayConfig) {
        // Any other platform id leaves the SDK untouched.
        if (adpayConfig.platId == 657) {
            ApplovinInterstitialManager.getInstance().initSDK(application);
        }
    }

    public void initSDK(Context context) {
        initSDK(context, null);
    }

    public boolean isInit() {
        return init;
    }

    /**
     * The first call starts initializeSdk; calls made before the callback only queue their
     * listener. For example, if A and B both call in before the SDK answers, there is one
     * initialization and A then B are notified. A null listener is never queued.
     */
    public void initSDK(Context context, InitListener listener) {
        log("开始初始化");
        if (!isRequesting) {
            isRequesting = true;

            if (listener != null) {
                listenerList.add(listener);
            }

            AppLovinSdk.initializeSdk(context, new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(final AppLovinSdkConfiguration config) {
                    // Consent is written only when the location is in the EEA or unknown, and then
                    // it follows the personal-ads choice. Outside that case the AppLovin privacy
                    // setting is left as it was.
                    if (null != context) {
                        boolean isUnknownEea = GDPRHelper.getInstance().isRequestLocationInEeaOrUnknown(context);
                        boolean isAllowPersonalAds = GDPRHelper.getInstance().isAllowShowPersonalAds(context);
                        AdLogger.LogDByDebug("Applovin Adapter 初始化成功 GDPR是否位于欧盟：" + isUnknownEea + " GDPR是否同意个性化广告：" + isAllowPersonalAds);
                        if (isUnknownEea) {
                            if (isAllowPersonalAds) {
                                AppLovinPrivacySettings.setHasUserConsent(true, context);
                            } else {
                                AppLovinPrivacySettings.setHasUserConsent(false, context);
                            }
                        }
                    }


                    // Set before listeners run, so isInit already returns true inside
                    // onInitSucceed.
                    init = true;

                    log("初始化成功");

                    // Cleared before notifying, so a listener that calls initSDK starts a new
                    // initialization rather than being queued into the list that is about to be
                    // cleared.
                    isRequesting = false;

                    for (InitListener listener : listenerList) {
                        if (null != listener) {
                            listener.onInitSucceed();
                        }
                    }

                    // Emptied so that no listener is notified twice by a later initialization.
                    listenerList.clear();
                }
            });
        } else {
            if (listener != null) {
                listenerList.add(listener);
            }
        }
    }

    interface InitListener {
        void onInitSucceed();
    }

    /**
     * Callbacks receive the AppLovinAd itself, so a receiver can read its zone id.
     */
    interface AdShowListener {
        void adDisplayed(AppLovinAd appLovinAd);

        void adHidden(AppLovinAd appLovinAd);

        void adClicked(AppLovinAd appLovinAd);
    }
}
