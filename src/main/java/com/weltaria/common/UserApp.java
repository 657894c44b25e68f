/*
 * Sets up process-wide state when the Application is created. It stores itself for curApp, sets
 * AppContext, starts the activity holder and activity stack, binds five manager types to
 * implementations named by string, and starts the online parameter sync once. Ad setup is kept
 * separate in initAdsManager: it registers three platforms, then the adapter lists for each ad
 * type, and then starts the ad manager. The settings and channel queries delegate to
 * UserAppHelper. The class also keeps two small stores: a static interstitial switch and int
 * values in private preferences.
 */
package com.weltaria.common;

import android.app.Application;
import android.content.Context;

import ads.admob.AdPlatform;
import ads.admob.AdmobAdsManager;
import ads.admob.MaxAdsManager;
import ads.admob.UnionAdManager;
import ads.manager.AdsManager;


import com.ads.adapters.AdColonyBannerAdapter;
import com.ads.adapters.AdColonyInterstitialAdapter;
import com.ads.adapters.AdColonyVideoAdapter;
import com.ads.adapters.AdapterAppInit;
import com.ads.adapters.AdmobInterstitialAdapter;
import com.ads.adapters.AdmobInterstitialAdapter2;
import com.ads.adapters.AdmobRewardVideo;
import com.ads.adapters.AdmobRewardedVideoAdapter;
import com.ads.adapters.AppLovinBannerAdapter;
import com.ads.adapters.AppLovinRewardedAdapter;
import com.ads.adapters.ApplovinInterstitial;
import com.ads.adapters.ApplovinInterstitialManager;
import com.ads.adapters.ApplovinVideoAdapter;
import com.ads.adapters.ChartboostAppInit;
import com.ads.adapters.ChartboostInterstitialAdapter;
import com.ads.adapters.ChartboostVideoAdapter;
import com.ads.adapters.FacebookInterstitialAdapter;
import com.ads.adapters.FacebookRewardVideoAdapter;
import com.ads.adapters.FyberVideoAdapter;
import com.ads.adapters.InMobiBannerAdapter;
import com.ads.adapters.InMobiVideoAdapter;
import com.ads.adapters.InmobiInterstitialAdapter;
import com.ads.adapters.IronSourceInterstitialAdapter;
import com.ads.adapters.IronSourceVideoAdapter;
import com.ads.adapters.MaioInterstitialAdapter;
import com.ads.adapters.MaioVideoAdapter;
import com.ads.adapters.MaxInterstitialAdapter;
import com.ads.adapters.MintegralBannerAdapter;
import com.ads.adapters.MintegralNewInterstitial;
import com.ads.adapters.MintegralVideoInterstitial;
import com.ads.adapters.MyTargetBannerAdapter;
import com.ads.adapters.MyTargetInterstitialAdapter;
import com.ads.adapters.MytargetRewardVideo;
import com.ads.adapters.RenmeVanAppAdapter;
import com.ads.adapters.StartAppBannerAdapter;
import com.ads.adapters.StartappInterstitialAdapter;
import com.ads.adapters.TTRewardVideoAdapter;
import com.ads.adapters.TTRewardVideoAdapter2;
import com.ads.adapters.TapjoyAppInitializer;
import com.ads.adapters.TapjoyVideoAdapter;
import com.ads.adapters.UnityInterstitialAdapter;
import com.ads.adapters.VungleInterstitialAdapter;
import com.ads.adapters.VungleVideoAdapter;
import com.ads.adapters.YandexBannerAdapter;
import com.ads.adapters.YandexInitAdapter;
import com.ads.adapters.YandexInterstitialAdapter;
import com.ads.adapters.YandexVideoAdapter;
import com.weltaria.common.act.v2.ActivityHolder;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.FirePerformanceManager;
import com.weltaria.common.managers.FireconfigManager;
import com.weltaria.common.managers.LogcatManager;
import com.weltaria.common.managers.PrivacyManager;
import com.weltaria.common.managers.PrivacyV2Manager;
import com.weltaria.common.onlineconfig.OnlineParams;
import com.weltaria.common.utils.ActivityStack;
import com.weltaria.common.utils.AppContext;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The app's Application: sets up the app context and the activity tracker when the process
 * starts, and answers the app's settings (engine type, channel).
 */
public class UserApp extends Application {
    /**
     * Set in onCreate, so curApp returns null until the platform has created the Application.
     */
    private static UserApp instance;
    /** Once per process; under Robolectric the statics outlive each test's Application. */
    private static boolean onlineParamsStarted;
    /**
     * Static and starts as true, so the switch is shared by every screen and resets only when the
     * process starts again.
     */
    private static boolean allowShowInter = true;

    public static UserApp curApp() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the helpers below start, so any of them that call curApp during setup find
        // this instance.
        instance = this;
        // ConfigHelper and BaseActivityHelper read the context through AppContext, so it is set
        // before any later step can reach them.
        AppContext.setContext(this);
        // Set up with this Application; DialogState later asks ActivityHolder for the current
        // activity.
        ActivityHolder.getInstance().init(this);
        ActivityStack.getInstance(this);
        // Each manager type is bound to an implementation given as a fully qualified class name
        // string, so none of the implementation classes is referenced at compile time.
        DBTClient.registerManager(LogcatManager.class, "com.weltaria.third.manager.LogcatManagerImp");
        DBTClient.registerManager(FirePerformanceManager.class, "com.weltaria.third.manager.FirePerformanceManagerImp");
        DBTClient.registerManager(FireconfigManager.class, "com.weltaria.third.manager.FireconfigManagerImp");
        DBTClient.registerManager(PrivacyManager.class, "com.weltaria.third.manager.PrivacyManagerImp");
        DBTClient.registerManager(PrivacyV2Manager.class, "com.weltaria.third.manager.PrivacyV2ManagerImp");
        // The flag is static and set before the sync starts, so a second Application object in the
        // same process does not start the sync again.
        if (!onlineParamsStarted) {
            onlineParamsStarted = true;
            OnlineParams.init(this).startSync();
        }
    }

    /**
     * Registers the ad platforms and adapter classes with the ad manager and starts it; each game
     * screen does this as it starts its ads, since its end ends the whole ad manager.
     */
    public void initAdsManager() {
        // Maps each platform name to its manager singleton, so repeated calls register the same
        // three objects again.
        HashMap<String, AdPlatform> adPlatforms = new HashMap<>();
        adPlatforms.put("DAUAdsManagerAdmob", AdmobAdsManager.getInstance());
        adPlatforms.put("DAUAdsManagerDBT", UnionAdManager.getInstance());
        adPlatforms.put("DAUAdsManagerMAX", MaxAdsManager.getInstance());
        AdsManager.getInstance().initManagerClass(adPlatforms);
        // The adapter classes of the DBT waterfall per ad type, and the network starters ("init")
        HashMap<String, List<Class<?>>> adapters = new HashMap<>();
        // The explicit Class<?> type argument makes each list match the map's value type.
        // Arrays.asList gives fixed-size lists: 7 banner, 17 interstitial and 17 video adapters,
        // plus 6 starters under init.
        adapters.put("banner", Arrays.<Class<?>>asList(
                AdColonyBannerAdapter.class, AppLovinBannerAdapter.class, InMobiBannerAdapter.class, MintegralBannerAdapter.class,
                MyTargetBannerAdapter.class, StartAppBannerAdapter.class, YandexBannerAdapter.class));
        adapters.put("inters", Arrays.<Class<?>>asList(
                AdColonyInterstitialAdapter.class, AdmobInterstitialAdapter.class, AdmobInterstitialAdapter2.class, ApplovinInterstitial.class,
                ChartboostInterstitialAdapter.class, FacebookInterstitialAdapter.class, InmobiInterstitialAdapter.class,
                IronSourceInterstitialAdapter.class, MaioInterstitialAdapter.class, MaxInterstitialAdapter.class,
                MintegralNewInterstitial.class, MintegralVideoInterstitial.class, MyTargetInterstitialAdapter.class,
                StartappInterstitialAdapter.class, UnityInterstitialAdapter.class, VungleInterstitialAdapter.class,
                YandexInterstitialAdapter.class));
        adapters.put("video", Arrays.<Class<?>>asList(
                AdColonyVideoAdapter.class, AdmobRewardVideo.class, AdmobRewardedVideoAdapter.class, AppLovinRewardedAdapter.class, ApplovinVideoAdapter.class, ChartboostVideoAdapter.class,
                FacebookRewardVideoAdapter.class, FyberVideoAdapter.class, InMobiVideoAdapter.class, IronSourceVideoAdapter.class,
                MaioVideoAdapter.class, MytargetRewardVideo.class, TTRewardVideoAdapter.class, TTRewardVideoAdapter2.class,
                TapjoyVideoAdapter.class, VungleVideoAdapter.class, YandexVideoAdapter.class));
        adapters.put("init", Arrays.<Class<?>>asList(
                AdapterAppInit.class, ApplovinInterstitialManager.class, ChartboostAppInit.class, RenmeVanAppAdapter.class,
                TapjoyAppInitializer.class, YandexInitAdapter.class));
        AdsManager.getInstance().initAdapterClass(adapters);
        // Starts the ad manager with this Application, only after both the platform and the
        // adapter registrations.
        AdsManager.getInstance().initApplication(this);
    }

    public static void LogD(String tag, String msg) {
        // This and the static and instance getters below pass straight to UserAppHelper and use
        // none of this object's fields.
        UserAppHelper.LogD(tag, msg);
    }

    public static AppType getAppType() {
        return UserAppHelper.getAppType();
    }

    public static String getAppPkgName(Context context) {
        return UserAppHelper.getAppPkgName(context);
    }

    public String getAppChannel() {
        return UserAppHelper.getAppChannel();
    }

    public String getUmengChannel() {
        return UserAppHelper.getUmengChannel();
    }

    /**
     * Whether interstitials may show; switched off after an ad click.
     */
    public static void setAllowShowInter(boolean allow) {
        // Process-wide: the value is static, so a change made from any screen applies to all of
        // them until it is set again.
        allowShowInter = allow;
    }

    public static boolean isAllowShowInter() {
        return allowShowInter;
    }

    /**
     * The getter and the setter share the private file app_params. The setter uses apply, so the
     * write reaches disk later, but a read right after it already sees the new value in memory.
     */
    public int getSharePrefParamIntValue(String key, int def) {
        return getSharedPreferences("app_params", MODE_PRIVATE).getInt(key, def);
    }

    public void setSharePrefParamIntValue(String key, int value) {
        getSharedPreferences("app_params", MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
