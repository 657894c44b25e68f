/*
 * Routes ad calls for banners, interstitials, in-game interstitials, insert videos and rewarded
 * videos to per-network AdPlatform objects, which are registered by name through initManagerClass.
 * Call initManagerClass before initApplication: the init and lifecycle calls loop over that map
 * and do nothing while it is empty. The initBanner, initInterstitial, initVideo and
 * initInsertVideo methods each find the config for one kind of ad in adzConfigs and keep the
 * platform chosen by its union type. The show, load, ready and report calls then go to that kept
 * platform, and do nothing or return false if none was chosen. When the remote config changes,
 * adzConfigs is replaced, sent to every platform, and video and interstitials are loaded again.
 */
package ads.manager;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.jh.configmanager.AdzConfigFetcher;
import com.jh.configmanager.ConfigLoader;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.CommonUtil;

import gson.config.bean.local.AdzTag;

import ads.admob.AdPlatform;
import ads.callback.InterstitialAdListener2;
import ads.callback.SimpleAdListener;
import ads.callback.VideoAdListener;
import ads.close.AdCountLimiter;
import ads.close.AdLogger;
import ads.close.AdsStateManager;
import ads.config.AdzRecord;
import ads.config.BannerAdzConfig;
import ads.config.BaseAdzConfig;
import ads.config.InterstitialAdzConfig;
import ads.config.VideoAdzConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdsManager {


    /**
     * These are the keys of mManagerMap, and getAdsManager turns union type codes into them. The
     * registered map must use exactly these strings, or lookups return null and the matching kind
     * of ad stays off.
     */
    static final String ADMOB_MANAGER = "DAUAdsManagerAdmob";
    static final String DBT_MANAGER = "DAUAdsManagerDBT";
    static final String TRADPLUS_MANAGER = "DAUAdsManagerTradplus";
    static final String MAX_MANAGER = "DAUAdsManagerMAX";
    static final String GDT_MANAGER = "DAUAdsManagerGDT";
    static final String IRONSOURCE_MANAGER = "DAUAdsManagerIronsource";
    /**
     * isInterstitialReady compares the type string with this constant. Any other value, null
     * included, goes to the regular interstitial platform, because the call runs on the constant.
     */
    private static final String GAME_TIME_INTERS_TYPE = "1";  //游戏中插屏类型
    /**
     * onDestroy sets this back to null, so the next getInstance builds a fresh manager whose
     * platform map is empty and must be registered again.
     */
    static AdsManager instance;

    AdzConfigFetcher configManager;
    /**
     * Each of these five fields holds the platform picked by its init method. It stays null when
     * there is no config, the request cap is reached, or the union type has no registered
     * platform.
     */
    AdPlatform bannerManager = null;// banner SDK 单独列出来
    AdPlatform interstitialManager = null; //插屏
    AdPlatform videoManager = null;   //激励视频
    public AdPlatform gamePlayIntersManger = null; // 游戏中插屏
    AdPlatform insertVideoManager = null; //插入式视频
    public String appId = "";
    public String adsUpMoreDtl = "0";
    public String cfgVer = "";
    public String chanl_TestAB = "";
    public String storeUrl = "";
    public String category = "";

    public List<AdzTag> adzTag = null;
    public HashMap<Integer, AdzTag> adzMap = new HashMap<Integer, AdzTag>();

    /**
     * The String keys are never used for lookup: getConfig, getIntersConfig and getVideoConfig
     * scan the values by adzType. The whole map is replaced by loadLocalConfig and on each remote
     * config change.
     */
    public Map<String, BaseAdzConfig> adzConfigs = new HashMap<String, BaseAdzConfig>();
    public Map<String, AdzRecord> admobChildConfigs = new HashMap<String, AdzRecord>();

    public boolean isGameFirstSceneLoad = false;
    /**
     * setBannerDstY stores its argument here, with negative values clamped to 0.
     */
    public int mBannerDstY;
    public boolean fbBannerRota = true;

    /**
     * Filled only by initManagerClass. Until then every broadcast loop and every
     * getAdsManagerAdapter lookup finds nothing.
     */
    private HashMap<String, AdPlatform> mManagerMap = new HashMap<>();
    private HashMap<String, List<Class<?>>> mAdapterMap = new HashMap<>();

    /**
     * Only the platform registered under the DBT key gets this call. If that key is not
     * registered, it does nothing.
     */
    public void StarActPause() {
        AdPlatform manager = getAdsManagerAdapter(DBT_MANAGER);
        if (manager != null) {
            manager.StarActPause();
        }
    }

    public void StarActResume() {
        AdPlatform manager = getAdsManagerAdapter(DBT_MANAGER);
        if (manager != null) {
            manager.StarActResume();
        }
    }

    /**
     * Turns a config's adzUnionType into a registered platform. For example, 3 selects the key for
     * MAX. Codes with no case, such as 4, return null, so the calling init method sets its field
     * to null and stops there.
     */
    private AdPlatform getAdsManager(int unionType) {
        AdPlatform adsManager = null;
        switch (unionType) {
            case 1://admob
                adsManager = getAdsManagerAdapter(ADMOB_MANAGER);
                break;
            case 6://tradplus
                adsManager = getAdsManagerAdapter(TRADPLUS_MANAGER);
                break;
            case 0://dbt
                adsManager = getAdsManagerAdapter(DBT_MANAGER);
                break;
            case 2://gdt
                adsManager = getAdsManagerAdapter(GDT_MANAGER);
                break;
            case 3://max
                adsManager = getAdsManagerAdapter(MAX_MANAGER);
                break;
            case 5://ironsource
                adsManager = getAdsManagerAdapter(IRONSOURCE_MANAGER);
                break;
        }
        return adsManager;
    }

    /**
     * Double-checked lazy creation. The second null check inside the lock stops two threads that
     * both saw null from each building an instance.
     */
    public static AdsManager getInstance() {
        if (instance == null) {
            synchronized (AdsManager.class) {
                if (instance == null) {
                    instance = new AdsManager();
                }
            }
        }
        return instance;
    }

    private void startSynNumUtil(Application application) {
        AdCountLimiter.getInstance().initUtil(application);
    }

    public boolean canShowBanner() {
        return AdsStateManager.getInstance().canShowBanner();
    }

    public boolean canShowInsertVideo(Context context) {
        return AdsStateManager.getInstance().canShowInsertVideo(context);
    }

    public boolean canShowIntertitial(Context context, String location, String type) {
        return AdsStateManager.getInstance().canShowIntertitial(context, location, type);
    }

    public boolean canShowVideo(Context context) {
        return AdsStateManager.getInstance().canShowVideo(context);
    }

    public HashMap<String, List<Class<?>>> getAdapterClass() {
        return mAdapterMap;
    }

    /**
     * A key that is missing and a key registered with a null value both give null, so callers only
     * need to check for null.
     */
    public AdPlatform getAdsManagerAdapter(String adapterName) {
        if (mManagerMap != null && mManagerMap.containsKey(adapterName)) {
            return mManagerMap.get(adapterName);
        }
        return null;
    }

    /**
     * With no banner platform chosen, this falls back to 50 dp, converted to pixels with the main
     * activity from UserAppHelper.
     */
    public int getBannerHeight() {
        if (bannerManager != null) {
            return bannerManager.getBannerHeight();
        }
        return CommonUtil.dip2px(UserAppHelper.getInstance().getMainAct(), 50.0F);
    }

    /**
     * Returns the first entry with a matching adzType in HashMap order. If several entries share
     * that type, which one wins is not fixed. It reads the map of the current singleton, which is
     * this object's map only while this object is still the instance.
     */
    public BaseAdzConfig getConfig(int adzType) {
        for (BaseAdzConfig adzConfig : getInstance().adzConfigs.values()) {
            if (adzType == adzConfig.adzType) {
                return adzConfig;
            }
        }
        return null;

    }

    public AdzConfigFetcher getDAUNetConfig() {
        return configManager;
    }

    /**
     * Matches on both adzType and the playinters field, and skips entries of type adzType that are
     * not VideoAdzConfig. initInterstitial asks for playinters 0 for the regular slot and 3 for
     * the in-game slot.
     */
    public VideoAdzConfig getIntersConfig(int adzType, int playinters) {
        for (BaseAdzConfig adzConfig : getInstance().adzConfigs.values()) {
            if (adzType == adzConfig.adzType) {
                if (adzConfig instanceof VideoAdzConfig) {
                    VideoAdzConfig intersAdzConfig = (VideoAdzConfig) adzConfig;
                    if (intersAdzConfig.playinters == playinters) {
                        return intersAdzConfig;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Like getIntersConfig, but it matches InterstitialAdzConfig entries on videotype. initVideo
     * asks for videotype 0 and initInsertVideo asks for 1.
     */
    public InterstitialAdzConfig getVideoConfig(int adzType, int videoType) {
        for (BaseAdzConfig adzConfig : getInstance().adzConfigs.values()) {
            if (adzType == adzConfig.adzType) {
                if (adzConfig instanceof InterstitialAdzConfig) {
                    InterstitialAdzConfig videoAdzConfig = (InterstitialAdzConfig) adzConfig;
                    if (videoAdzConfig.videotype == videoType) {
                        return videoAdzConfig;
                    }
                }
            }
        }
        return null;
    }

    public void hiddenBanner() {
        if (bannerManager != null) {
            bannerManager.hiddenBanner();
        }
    }

    /**
     * Keeps the caller's map itself rather than a copy, so later changes the caller makes to it
     * are seen here.
     */
    public void initAdapterClass(HashMap<String, List<Class<?>>> adapterClass) {
        mAdapterMap = adapterClass;
    }

    public void initAds(Context context) {
        for (AdPlatform adsPlatform : mManagerMap.values()) {
            adsPlatform.initAds(context);
        }
    }

    /**
     * loadLocalConfig leaves adzConfigs non-null before the fetcher starts, as an empty map if no
     * local file exists. The config lookups therefore have a map to scan before any remote config
     * arrives. Platforms receive the Application only after the config, counter and report
     * parameters are set up.
     */
    public void initApplication(Application application) {

        //loadLocalConfig
        loadLocalConfig(application);
        //init config manager
        initConfigManager(application);

        //启动广告次数记录
        startSynNumUtil(application);

        AdReporter.getInstance().setReportParams(application.getBaseContext());

        for (AdPlatform adsPlatform : mManagerMap.values()) {
            adsPlatform.initApplication(application);
        }
    }

    /**
     * Assumes the banner-type entry is a BannerAdzConfig, since the cast throws otherwise. When no
     * banner config exists, the method returns early and the earlier bannerManager value stays.
     */
    public void initBanner(Context context, SimpleAdListener callback) {
        BannerAdzConfig adzConfig = (BannerAdzConfig) getConfig(ConfigLoader.ADS_TYPE_BANNER);
        AdLogger.LogDByDebug("initBanner adzConfig : " + adzConfig);
        if (adzConfig == null) {
            AdLogger.LogDByDebug("服务器没有配置banner");
            return;
        }
        bannerManager = getAdsManager(adzConfig.adzUnionType);
        AdLogger.LogDByDebug(" bannerManger ： " + bannerManager);

        if (bannerManager != null) {
            bannerManager.initBanner(adzConfig, context, callback);
        }
    }

    /**
     * The flag is set before the broadcast, so a platform that reads isGameFirstSceneLoad during
     * its callback already sees true.
     */
    public void initInGameFirstSceneLoadEnd(Context context) {
        isGameFirstSceneLoad = true;
        for (AdPlatform adsPlatform : mManagerMap.values()) {
            adsPlatform.initInGameFirstSceneLoadEnd(context);
        }
    }

    /**
     * Skipped both when no videotype-1 config exists and when AdCountLimiter says the request cap
     * is reached. The same "not configured" message is logged in both cases.
     */
    public void initInsertVideo(Context context, VideoAdListener callback) {
        InterstitialAdzConfig adzConfig = getVideoConfig(ConfigLoader.ADS_TYPE_VIDEO, 1);
        AdLogger.LogDByDebug("initInsertVideo adzConfig : " + adzConfig);
        if (adzConfig == null ||  !AdCountLimiter.getInstance().canBaseConfigReqMaxNum(adzConfig)) {
            AdLogger.LogDByDebug("服务器没有配置 insertVideo");
            return;
        }
        insertVideoManager = getAdsManager(adzConfig.adzUnionType);
        AdLogger.LogDByDebug("insertVideoManger ： " + insertVideoManager);
        if (insertVideoManager != null) {
            insertVideoManager.initInsertVideo(adzConfig, context, callback);
        }
    }

    /**
     * Sets up two independent slots that share one callback: regular interstitials (playinters 0)
     * and in-game interstitials (playinters 3). Each slot is checked against the request cap on
     * its own, so one can be set up while the other is skipped.
     */
    public void initInterstitial(Context context, InterstitialAdListener2 callback) {
        VideoAdzConfig adzConfig = getIntersConfig(ConfigLoader.ADS_TYPE_INTERS, 0);
        AdLogger.LogDByDebug("initInterstitial adzConfig : " + adzConfig);
        if (adzConfig != null && AdCountLimiter.getInstance().canBaseConfigReqMaxNum(adzConfig)) {
            interstitialManager = getAdsManager(adzConfig.adzUnionType);

            if (interstitialManager != null) {
                AdLogger.LogDByDebug("服务器配置了 inters");
                interstitialManager.initInterstitial(adzConfig, context, callback);
            }
        }

        VideoAdzConfig gameInterAdzConfig = getIntersConfig(ConfigLoader.ADS_TYPE_INTERS, 3);

        AdLogger.LogDByDebug("initInterstitial gameInterAdzConfig : " + gameInterAdzConfig);
        if (gameInterAdzConfig != null && AdCountLimiter.getInstance().canBaseConfigReqMaxNum(gameInterAdzConfig)) {
            gamePlayIntersManger = getAdsManager(gameInterAdzConfig.adzUnionType);

            if (gamePlayIntersManger != null) {
                AdLogger.LogDByDebug("服务器配置了 游戏插屏");
                gamePlayIntersManger.initGamePlayInterstitial(gameInterAdzConfig, context, callback);
            }
        }
    }

    public void initManagerClass(HashMap<String, AdPlatform> managerClass) {
        mManagerMap = managerClass;
    }

    /**
     * Rewarded video uses videotype 0 and goes through the same request-cap check as insert video.
     */
    public void initVideo(Context context, VideoAdListener callback) {
        InterstitialAdzConfig adzConfig = getVideoConfig(ConfigLoader.ADS_TYPE_VIDEO, 0);
        AdLogger.LogDByDebug("initVideo adzConfig : " + adzConfig);
        if (adzConfig == null ||  !AdCountLimiter.getInstance().canBaseConfigReqMaxNum(adzConfig)) {
            AdLogger.LogDByDebug("服务器没有配置 video");
            return;
        }
        videoManager = getAdsManager(adzConfig.adzUnionType);
        AdLogger.LogDByDebug("videoManger ： " + videoManager);

        if (videoManager != null) {
            videoManager.initVideo(adzConfig, context, callback);
        }
    }

    public boolean isInsertVideoReady() {
        if (insertVideoManager != null) {
            return insertVideoManager.isInsertVideoReady();
        }
        return false;
    }

    /**
     * A type of "1" asks the in-game platform. Any other type asks the regular one. If the
     * asked-for slot has no platform, the result is false, even when the other slot is ready.
     */
    public boolean isInterstitialReady(String location, String type) {

        AdLogger.LogDByDebug("isInterstitialReady location ： " + location + " type :" + type);

        if (GAME_TIME_INTERS_TYPE.equals(type)) {
            if (gamePlayIntersManger != null) {
                return gamePlayIntersManger.isGamePlayInterstitialReady(location);
            }
        } else {
            if (interstitialManager != null) {
                return interstitialManager.isInterstitialReady(location);
            }
        }

        return false;
    }

    public boolean isVideoReady() {
        if (videoManager != null) {
            return videoManager.isVideoReady();
        }
        return false;
    }

    /**
     * The request queue and the fetcher get the application context, so they do not hold on to the
     * Context passed in here.
     */
    void initConfigManager(Context context) {
        RequestQueue queue = Volley.newRequestQueue(context.getApplicationContext());
        configManager = new AdzConfigFetcher(context.getApplicationContext(), queue);
        configManager.ReqRotaConfig();
        configManager.setConfigChangeListener(new AdzConfigFetcher.ConfigChangeListener() {
            @Override
            public void onConfigChange() {
                //重新设置配置
                adzConfigs = ConfigLoader.getInstance().loadConfig(context);
                // context is the one given to initConfigManager, which is the Application passed
                // to initApplication.
                AdReporter.getInstance().setReportParams(context);
                AdLogger.LogDForConfig("onConfigChange adzConfigs : " + adzConfigs);

                // Platforms get the new map before the reloads run. The reloads use the platforms
                // chosen earlier: the manager fields are not picked again, even if a union type
                // changed. Banner and insert video are not reloaded here.
                reSetConfig();
                loadVideo();
                loadInterstitial();
            }

            private void reSetConfig() {
                for (AdPlatform adsPlatform : mManagerMap.values()) {
                    adsPlatform.reSetConfig(adzConfigs);
                }
            }
        });
    }

    public void loadInsertVideo() {
        if (insertVideoManager != null) {
            insertVideoManager.loadInsertVideo();
        }
    }

    public void loadInterstitial() {
        if (interstitialManager != null) {
            interstitialManager.loadInterstitial();
        }
        if (gamePlayIntersManger != null) {
            gamePlayIntersManger.loadGamePlayInterstitial();
        }
    }

    public void loadVideo() {
        if (videoManager != null) {
            videoManager.loadVideo();
        }
    }

    /**
     * loadConfig returning null is turned into an empty map, so the config lookups never iterate
     * over null after this call.
     */
    void loadLocalConfig(Context context) {
        adzConfigs = ConfigLoader.getInstance().loadConfig(context);
        AdLogger.LogDForConfig("loadLocalConfig adzConfigs : " + adzConfigs);
        if (adzConfigs == null) {
            AdLogger.LogDForConfig("没有配置本地配置文件");
            adzConfigs = new HashMap<String, BaseAdzConfig>();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (AdPlatform adsPlatform : mManagerMap.values()) {
            adsPlatform.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Always returns false, whatever the platforms do with the back press, so the caller keeps its
     * own back handling.
     */
    public boolean onBackPressed() {
        for (AdPlatform adsPlatform : mManagerMap.values()) {
            adsPlatform.onBackPressed();
        }
        return false;
    }

    public void onConfigurationChanged(Context context, Configuration newConfig) {
        for (AdPlatform adsPlatform : mManagerMap.values()) {
            adsPlatform.onConfigurationChanged(context, newConfig);
        }
    }

    /**
     * Platforms are destroyed first, then the counters, configs and fetcher are cleared. The
     * platform map itself is not cleared. Clearing the static instance makes getInstance build a
     * new manager next time.
     */
    public void onDestroy() {

        for (AdPlatform adsPlatform : mManagerMap.values()) {
            adsPlatform.onDestroy();
        }
        AdCountLimiter.getInstance().clear();
        if (adzConfigs != null) {
            adzConfigs.clear();
        }

        if (configManager != null) {
            configManager.onDestroy();
            configManager = null;
        }
        instance = null;

    }

    /**
     * Platforms pause first, then the count limiter and the state manager.
     */
    public void pause(Context context) {

        for (AdPlatform adsPlatform : mManagerMap.values()) {
            adsPlatform.pause(context);
        }

        AdCountLimiter.getInstance().pause();
        AdsStateManager.getInstance().pause();
    }

    /**
     * Resumes in the same order as pause: platforms first, then the count limiter and the state
     * manager.
     */
    public void resume(Context context) {

        for (AdPlatform adsPlatform : mManagerMap.values()) {
            adsPlatform.resume(context);
        }

        AdCountLimiter.getInstance().resume();
        AdsStateManager.getInstance().resume();

    }

    /**
     * Negative values are stored as 0, but the raw dstY is passed on to the platform. For example,
     * -20 stores 0 and forwards -20. bannerManager is picked again from config, so this works even
     * if initBanner was not called first.
     */
    public void setBannerDstY(int dstY) {
        AdLogger.LogDByDebug("setBannerDstY " + dstY);
        if (dstY > 0) {
            mBannerDstY = dstY;
        } else {
            mBannerDstY = 0;
        }
        BannerAdzConfig adzConfig = (BannerAdzConfig) getConfig(ConfigLoader.ADS_TYPE_BANNER);
        AdLogger.LogDByDebug("setBannerDstY adzConfig : " + adzConfig);
        if (adzConfig == null) {
            AdLogger.LogDByDebug("服务器没有配置banner");
            return;
        }
        bannerManager = getAdsManager(adzConfig.adzUnionType);
        AdLogger.LogDByDebug(" bannerManger ： " + bannerManager);
        if (bannerManager != null) {
            bannerManager.setBannerDstY(dstY);
        }
    }

    public void setInsertVideoBack() {
        if (insertVideoManager != null) {
            insertVideoManager.reportInsertVideoBack();
        }
    }

    public void setInsertVideoClick() {
        if (insertVideoManager != null) {
            insertVideoManager.reportInsertVideoClick();
        }
    }

    /**
     * Close events go to AdsStateManager rather than to a platform. The can-show checks above also
     * read from AdsStateManager.
     */
    public void setInsertVideoClose() {
        AdsStateManager.getInstance().setInsertVideoClose();
    }

    public void setInsertVideoRequest() {
        if (insertVideoManager != null) {
            insertVideoManager.reportInsertVideoRequest();
        }
    }

    /**
     * The location and type are passed on unchanged, so they should match the values given to
     * canShowIntertitial.
     */
    public void setIntersClose(String location, String type) {
        AdsStateManager.getInstance().setIntersClose(location, type);
    }

    public void setVideoBack() {
        if (videoManager != null) {
            videoManager.reportVideoBack();
        }
    }

    public void setVideoClick() {
        if (videoManager != null) {
            videoManager.reportVideoClick();
        }
    }

    public void setVideoClose() {
        AdsStateManager.getInstance().setVideoClose();
    }

    public void setVideoRequest() {
        if (videoManager != null) {
            videoManager.reportVideoRequest();
        }
    }

    public void showBanner(int adPos) {
        AdLogger.LogDByDebug("showBanner adPos : " + adPos);
        if (bannerManager != null) {
            bannerManager.showBanner(adPos);
        }
    }

    public void showGamePlayInterstitial(String location) {
        if (gamePlayIntersManger != null) {
            gamePlayIntersManger.showGamePlayInterstitial(location);
        }
    }

    public void showInsertVideo() {
        if (insertVideoManager != null) {
            insertVideoManager.showInsertVideo();
        }
    }

    public void showInterstitial(String location) {
        AdLogger.LogDByDebug("showInterstitial location ： " + location);
        if (interstitialManager != null) {
            interstitialManager.showInterstitial(location);
        }
    }

    public void showVideo() {
        if (videoManager != null) {
            videoManager.showVideo();
        }
    }

    public void startRquestAds(Context context) {

        for (AdPlatform adsPlatform : mManagerMap.values()) {
            adsPlatform.startRquestAds(context);
        }
    }

    /**
     * stopSynNetConfig runs before the platforms are stopped.
     */
    public void stop(Context context) {
        stopSynNetConfig();

        for (AdPlatform adsPlatform : mManagerMap.values()) {
            adsPlatform.stop(context);
        }
    }

    public void stopSynNetConfig() {
    }

    /**
     * The tracking-URL overloads pass the string on unchanged. Like the overloads without it, they
     * do nothing when no platform was chosen.
     */
    public void setInsertVideoBack(String trackingUrl) {
        if (insertVideoManager != null) {
            insertVideoManager.reportInsertVideoBack(trackingUrl);
        }
    }

    public void setInsertVideoClick(String trackingUrl) {
        if (insertVideoManager != null) {
            insertVideoManager.reportInsertVideoClick(trackingUrl);
        }
    }

    public void setInsertVideoRequest(String trackingUrl) {
        if (insertVideoManager != null) {
            insertVideoManager.reportInsertVideoRequest(trackingUrl);
        }
    }

    public void setVideoBack(String trackingUrl) {
        if (videoManager != null) {
            videoManager.reportVideoBack(trackingUrl);
        }
    }

    public void setVideoClick(String trackingUrl) {
        if (videoManager != null) {
            videoManager.reportVideoClick(trackingUrl);
        }
    }

    public void setVideoRequest(String trackingUrl) {
        if (videoManager != null) {
            videoManager.reportVideoRequest(trackingUrl);
        }
    }

    /**
     * Differs from showInsertVideo() only in passing a placement location to the platform.
     */
    public void showInsertVideo(String location) {
        if (insertVideoManager != null) {
            insertVideoManager.showInsertVideo(location);
        }
    }

    public void showVideo(String location) {
        if (videoManager != null) {
            videoManager.showVideo(location);
        }
    }

    //传是否高内存SDK banner
    public void showBanner(int adPos, boolean isHighMemorySDK) {
        AdLogger.LogDByDebug("showBanner adPos : " + adPos + " isHighMemorySDK : " + isHighMemorySDK);
        if (bannerManager != null) {
            bannerManager.showBanner(adPos, isHighMemorySDK);
        }
    }

    /**
     * mBannerTopY goes straight to the platform. It is separate from the mBannerDstY field stored
     * by setBannerDstY.
     */
    public void showBanner(int adPos, boolean isHighMemorySDK, int mBannerTopY) {
        AdLogger.LogDByDebug("showBanner adPos : " + adPos + " isHighMemorySDK : " + isHighMemorySDK+" mBannerTopY: "+mBannerTopY);
        if (bannerManager != null) {
            bannerManager.showBanner(adPos, isHighMemorySDK, mBannerTopY);
        }
    }
}
