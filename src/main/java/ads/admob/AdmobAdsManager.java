/*
 * Connects the game's ad layer to the Google Mobile Ads SDK. It serves one banner, a regular and a
 * game-play interstitial, a rewarded video and a rewarded interstitial, each driven by a
 * server-supplied slot config. Every init method stores its config and listener before anything
 * else, but only requests an ad once SDK initialization has set mMobileAdsInit; the initialization
 * callback then replays the stored inits, so inits may arrive before or after SDK startup. Load
 * callbacks store the filled ad, record which mediation adapter filled it, attach revenue and
 * full-screen callbacks, and forward events to the listener. Closing a full-screen ad runs one
 * guarded close routine that notifies the listener and schedules a reload on the main-thread
 * Handler.
 */
package ads.admob;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Privacy.model.GDPR;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.google.ads.ReportManager;
import com.google.ads.consent.GDPRHelper;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.ironsource.mediationsdk.IronSource;
import com.ads.adapters.AdRevenueReporter;
import com.my.target.common.MyTargetPrivacy;
import com.weltaria.ad.AdsContantReader;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.net.NetStatusHelper;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.ConvertUtils;
import com.safedk.android.internal.special.SpecialsBridge;
import com.tapjoy.Tapjoy;
import com.wedobest.common.statistic.EventLogger;
import com.wedobest.common.statistic.EventTracker;
import com.wedobest.common.statistic.EventStatistic;
import com.wedobest.common.statistic.StatisticManager;
import com.jh.configmanager.ConfigLoader;

import ads.callback.InterstitialAdListener2;
import ads.callback.SimpleAdListener;
import ads.callback.VideoAdListener;
import ads.config.BannerAdzConfig;
import ads.config.BaseAdzConfig;
import ads.config.InterstitialAdzConfig;
import ads.config.VideoAdzConfig;
import ads.close.AdCountLimiter;
import ads.close.AdLogger;
import ads.close.ErrorMsgManager;
import ads.close.FullScreenViewUtil;
import ads.manager.AdReporter;
import ads.manager.AdsManager;
import ads.touch.ui.TouchTrackingLayout;

import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AdmobAdsManager extends AdPlatform {
    private Context mContext;
    /**
     * Class name compared with the filled ad's mediation adapter class name. When they match, the
     * fill came from AdMob itself, and the per-request, show, click, close-time and price reports
     * are sent; fills by other adapters only get the rota reports, and their precise prices go to
     * ReportManager instead.
     */
    static String ADMOB_ADAPTER_NAME = "com.google.ads.mediation.admob.AdMobAdapter";
    private BannerAdzConfig mDAUBannerConfig;
    private SimpleAdListener mDAUBannerListener;
    /**
     * Scratch output of getAppIdPid, shared by every ad type. Each init copies adPid into its own
     * field (mInterPid, mVideoIds, mInsertVideoIds and so on) right after parsing, because the
     * next parse for another slot overwrites it; the banner passes adPid straight to setAdUnitId.
     */
    String appId = null, adPid = null;
    AdView mBanner = null;
    private InterstitialAdzConfig mDAUVideoConfig;
    private VideoAdListener mDAUVideoListener;
    private VideoAdzConfig mDAUInterstitialConfig;
    private InterstitialAdListener2 mDAUInterstitialListener;
    private VideoAdzConfig mDAUInterstitialGamePlayConfig;
    private InterstitialAdListener2 mDAUInterstitialGamePlayListener;

    private InterstitialAdzConfig mDAUInsertVideoConfig;
    private VideoAdListener mDAUInsertVideoListener;
    private String mVideoAdzId;
    private String mIntersLoadName;
    String mBannerLoadName;
    private String mVideoLoadName;
    private TouchTrackingLayout mBannerCantiner;
    /**
     * Millisecond timestamp of the last close of either interstitial. Both show methods refuse to
     * show within 2000 ms of it, so closing a regular interstitial also blocks a game-play one for
     * that window.
     */
    private long mIntersCloseTime;

    private InterstitialAd mInterstitialAd = null;
    private InterstitialAd mInterstitialAdGamePlay = null;
    /**
     * These close guards are reset to false just before each show and set by the first close, so
     * the SDK's dismissal callback and the overlay's touch-close cannot both run the close logic
     * for one show.
     */
    private boolean isInterClose = false;
    private boolean isGamePlayInterClose = false;
    private boolean isVideoClose = false;
    /**
     * showBanner draws nothing until this is true; nothing in this class sets it to true, so it
     * must be set from outside through its package access.
     */
    boolean mBannerLoaded = false;
    boolean mGameShowBanner = false;
    private RewardedAd mVideoAd = null;
    private boolean mVideoLoaded = false;
    /**
     * Singleton built lazily by getInstance and cleared by onDestroy, after which the next
     * getInstance builds a fresh object with none of the earlier state.
     */
    static AdmobAdsManager instance;

    /**
     * Millisecond time of the last reportRotaRequestAd call; reportRotaRequestAdFail measures its
     * backTime from here.
     */
    private double startRotaTime = 0;
    private boolean isTimeOut = false;
    private int downNumber = 5;
    private int mBannerHeight;

    private Timer mTimer;
    private TimerTask mTimerTask;
    public static String TestDevicesId;
    private static long ONE_HOUR_TIME = 60 * 60;
    private static int TIME_OUT = 3 * 1000;
    /**
     * Set only inside the SDK initialization callback. Every init and load path returns early
     * while it is false, which keeps ad requests from reaching an SDK that has not finished
     * starting.
     */
    private boolean mMobileAdsInit = false;
    //是否为高内存的SDK
    private boolean isHighMemorySDK = false;
    /**
     * Per-slot click flag keyed by adzId. reportShowAd stores false, the first click after a show
     * flips it to true, and a slot with no entry (no show reported yet) has its clicks ignored by
     * reportClickAd.
     */
    private Map<String, Boolean> clickMap = new HashMap<>();
    /**
     * These three flags are one-shot gates: each is armed by its matching report (show, request,
     * success) and cleared when the completion or error event goes out, so at most one such event
     * follows each arming.
     */
    protected boolean canReportVideoCompleted = false;   // 是否可以上报视频播放完成
    protected boolean canReportRequestError = false;   // 是否可以上报请求失败
    protected boolean canReportShowError = false;   // 是否可以上报广告展示失败
    private int mBannerDstY;
    /**
     * Platform id put into every report map, every new-event map and every revenue report from
     * this class.
     */
    private static int platformId = 108;
    /**
     * 广告点击统计
     */
    boolean mHasBannerClick = false;
    private RelativeLayout bottomContainer;
    private RelativeLayout parentLayout;
    Handler mHandler;
    /**
     * Delay in milliseconds before an interstitial load is retried after a failure (30 seconds).
     */
    private int DELAY_TIME = 30 * 1000;
    /**
     * True while a 30-second failure retry is pending; a show attempt with no ready ad then
     * cancels the wait and runs the retry at once. The runnable clears it when it runs.
     */
    private boolean isInterWaitLoad = false;
    private boolean isInterGamePlayWaitLoad = false;
    private boolean mInterload = false;
    private boolean mInterGamePlayload = false;
    //插屏展示时间
    private long intersShowTime = 0;
    /**
     * Show time of the game-play interstitial in whole seconds, kept apart from intersShowTime so
     * each slot reports its own close time; 0 means no show to report.
     */
    private long gamePlayIntersShowTime = 0;
    private boolean mVideoComplete = false;
    private boolean isGameFirstSceneLoad = false;
    /**
     * 激励插屏广告相关
     */
    private String mInsertVideoIds = "";
    private String mInsertVideoAdzId;
    private boolean isInsertVideoClose = false;
    private RewardedInterstitialAd mInsertVideoAd = null;
    private boolean mInsertVideoLoaded = false;
    private String mInsertVideoLoadName;
    private boolean mInsertVideoComplete = false;
    /**
     * 广告点击统计等级配置
     */
    private static final int[] ads_clcik_nums = {1, 3, 5, 10, 20, 50, 100, 200, 500, 1000};
    private static final int[] ads_clcik_levels = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};

    /**
     * Static so the last requested banner position survives across calls; showBanner treats 2 as
     * top and any other value as bottom.
     */
    static int mAdPos = 1; //2:顶部 其他:底部
    private String mInterPid, mInterAdzId;
    private String mGamePlayInterPid, mInterGamePlayAdzId;
    //InterstitialAd loadListener
    private InterstitialAdLoadCallback mInterAdLoadListener;
    /**
     * Game-play counterpart of mInterAdLoadListener, rebuilt on each successful
     * initGamePlayInterstitial and reused by its retry runnable.
     */
    private InterstitialAdLoadCallback mGamePlayInterAdLoadListener;
    /**
     * Unit id of the rewarded video, copied from adPid by initVideo.
     */
    private String mVideoIds = "";
    private double splashStartTime = 0;
    double bannerStartTime = 0;
    private double interStartTime = 0;
    private double interGamePlayStartTime = 0;
    private double videoStartTime = 0;
    private double videoInterStartTime = 0;
    private String mGamePlayIntersLoadName;
    /**
     * Indexed by the event type passed to adsOnNewEvent and adsOnNewEventError: 0 request, 1
     * success, 2 show, 3 click, 6 video complete, 7 request error, 8 show error.
     */
    private String[] dbt_ad_event = new String[]{
            "dbt_ad_request",
            "dbt_ad_success",
            "dbt_ad_show",
            "dbt_ad_click",
            "dbt_ad_showTimeOut",
            "dbt_ad_cacheTimeOut",
            "dbt_ad_videoComplete",
            "dbt_ad_requestError",
            "dbt_ad_showError",
    };
    /**
     * Indexed by adzConfig.adzType; the code elsewhere treats type 0 as banner, 1 as interstitial
     * and 4 as video, matching the entries at those positions.
     */
    private String[] dbt_ad_adzCode = new String[]{
            "BANNER",
            "INTERSTITAL",
            "SPLASH",
            "NATIVE_BIG",
            "VIDEO"};
    private String mBannerAdzId;
    /**
     * Number of consecutive fast retries used by the rewarded-video failure backoff;
     * reloadInsertCount does the same for the rewarded interstitial.
     */
    private int reloadCount = 0;
    private int reloadInsertCount = 0;

    public static AdPlatform getInstance() {
        // Recomputed on each call, before the singleton check, from the MD5 hex of the device's
        // ANDROID_ID, upper-cased; getRequest registers it as the test device when test mode is
        // on.
        TestDevicesId = md5(Settings.Secure.getString(UserApp.curApp().getContentResolver(), Settings.Secure.ANDROID_ID)).toUpperCase();
        if (instance == null) {
            synchronized (AdmobAdsManager.class) {
                if (instance == null) {
                    instance = new AdmobAdsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the context before starting the SDK because the completion callback reads mContext.
     * Once the SDK reports ready, adapter statuses are logged, consent is pushed to the mediation
     * networks when needed, mMobileAdsInit is set, and each ad type whose config and listener were
     * already stored is started.
     */
    @Override
    public void initAds(Context context) {
        mContext = context;
        super.initAds(context);
        AdLogger.LogDByDebug("Admob initAds 111");
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                AdLogger.LogDByDebug("Admob initAds 222");
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    AdLogger.LogDByDebug("Admob MobileAds.initialize" + String.format(
                            "Adapter name: %s, Description: %s, Latency: %d",
                            adapterClass, status.getDescription(), Integer.valueOf(status.getLatency())));
                }
                AdLogger.LogDByDebug("Admob 初始化Start loading ads here");
                // The EEA check uses mContext while the consent check uses the captured context
                // parameter; both are the same object here because mContext was just set from it.
                boolean isGDPR = GDPRHelper.getInstance().isRequestLocationInEeaOrUnknown(mContext);
                boolean isGdprAllow = GDPRHelper.getInstance().isAllowShowPersonalAds(context);
                AdLogger.LogDByDebug("Admob 初始化成功 GDPR是否位于欧盟：" + isGDPR + " GDPR是否同意个性化广告：" + isGdprAllow);
                // Consent is forwarded to the mediation networks only for users in the EEA or of
                // unknown location; elsewhere the networks keep their own defaults.
                if (isGDPR) {
                    setGDPRAllowPersonalAds(isGdprAllow);
                }
                // Must be set before the replays below, since each init method returns early while
                // this flag is false.
                mMobileAdsInit = true;
                //初始化完成后根据状态
                if (mDAUBannerConfig != null && mDAUBannerListener != null) {
                    loadBanner(context);
                }
                if (mDAUInterstitialConfig != null && mDAUInterstitialListener != null) {
                    initInterstitial(mDAUInterstitialConfig, mContext, mDAUInterstitialListener);
                }
                if (mDAUInterstitialGamePlayConfig != null && mDAUInterstitialGamePlayListener != null) {
                    initGamePlayInterstitial(mDAUInterstitialGamePlayConfig, mContext, mDAUInterstitialGamePlayListener);
                }
                if (mDAUVideoConfig != null && mDAUVideoListener != null) {
                    initVideo(mDAUVideoConfig, mContext, mDAUVideoListener);
                }
                if (mDAUInsertVideoConfig != null && mDAUInsertVideoListener != null) {
                    initInsertVideo(mDAUInsertVideoConfig, mContext, mDAUInsertVideoListener);
                }
            }
        });
    }

    @Override
    public void startRquestAds(Context context) {
        AdLogger.LogDByDebug("Admob startRquestAds");
        mContext = context;
        // Only records the context and starts the error-message collector; no ad is requested
        // here.
        ErrorMsgManager.getInstance().init();
    }

    /**
     * Pushes one yes/no personalised-ads choice to each mediation network SDK through its own
     * consent API: booleans for most, a behavioural or non-behavioural GDPR object for one, and
     * the strings "1" or "0" for the last.
     */
    private void setGDPRAllowPersonalAds(boolean isGdprAllow) {
        if (isGdprAllow) {
            AppLovinPrivacySettings.setHasUserConsent(true, mContext);
        } else {
            AppLovinPrivacySettings.setHasUserConsent(false, mContext);
        }
        if (isGdprAllow) {
            GDPR gdpr = new GDPR(GDPR.GDPR_CONSENT.BEHAVIORAL);
            Chartboost.addDataUseConsent(mContext, gdpr);
        } else {
            GDPR gdpr = new GDPR(GDPR.GDPR_CONSENT.NON_BEHAVIORAL);
            Chartboost.addDataUseConsent(mContext, gdpr);
        }
        if (isGdprAllow) {
            InneractiveAdManager.setGdprConsent(true);
        } else {
            InneractiveAdManager.setGdprConsent(false);
        }
        if (isGdprAllow) {
            IronSource.setConsent(true);
        } else {
            IronSource.setConsent(false);
        }
        if (isGdprAllow) {
            MyTargetPrivacy.setUserConsent(true);
        } else {
            MyTargetPrivacy.setUserConsent(false);
        }
        if (isGdprAllow) {
            Tapjoy.setUserConsent("1");// 用户同意（GDPR）
        } else {
            Tapjoy.setUserConsent("0");// 用户不同意（GDPR）
        }
    }


    @Override
    public void initApplication(Application application) {
        AdLogger.LogDByDebug("Admob initApplication");
        // The Handler binds to the looper of the calling thread. Retries, close reloads and the
        // wait-skip in the show methods all post to it without a null check, so this must run
        // before any ad closes or fails to load.
        mHandler = new Handler();
    }

    @Override
    public void initInGameFirstSceneLoadEnd(Context context) {
        AdLogger.LogDByDebug("Admob initInGameFirstSceneLoadEnd");
        // The banner is deferred until the first game scene is done; this replays the banner init
        // stored by an earlier initBanner call.
        isGameFirstSceneLoad = true;
        if (mDAUBannerConfig != null && mDAUBannerListener != null) {
            initBanner(mDAUBannerConfig, mContext, mDAUBannerListener);
        }
    }

    @Override
    public void initBanner(final BannerAdzConfig adzConfig, final Context context, final SimpleAdListener listener) {
        mContext = context;
        mDAUBannerConfig = adzConfig;
        mDAUBannerListener = listener;
        AdLogger.LogDByDebug("初始化AdmobBanner mMobileAdsInit : " + mMobileAdsInit);
        mBannerAdzId = adzConfig.adzId;

        // Config and listener are stored above before this check, so a call made before the first
        // scene is replayed later by initInGameFirstSceneLoadEnd.
        if (!isGameFirstSceneLoad) {
            AdLogger.LogDByDebug("初始化AdmobBanner isGameFirstSceneLoad false");
            return;
        }
        AdLogger.LogDByDebug("初始化AdmobBanner");
        // The full-screen overlay layout is added to the Activity only once and holds the banner
        // containers for the rest of the session; the cast needs the context to be an Activity.
        if (parentLayout == null) {
            parentLayout = new RelativeLayout(context);
            RelativeLayout.LayoutParams parentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            ((Activity) mContext).addContentView(parentLayout, parentLayoutParams);
        }
        final BannerAdListener2 bannerListener = new BannerAdListener2(this, adzConfig, listener, context);
        // Must run after the BannerAdListener2 is created but before the AdView is made. If
        // parsing fails, no banner view is created, and mBanner keeps any previous value.
        if (!getAppIdPid(adzConfig.adzUnionIdVals)) {
            return;
        }
        //初始化banner广告
        mBanner = new AdView(context);
        mBanner.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {
                AdLogger.LogE(" onPaidEvent Banner micros : " + adValue.getValueMicros());
                // Every positive revenue value goes to AdRevenueReporter. Only precise values are
                // also reported as a price: to the server via reportPrice when AdMob itself
                // filled, otherwise into ReportManager's slot 0, which this class uses for the
                // banner.
                if (adValue != null && adValue.getValueMicros() > 0) {
                    AdRevenueReporter.getInstance().reportAppPurchase(adValue.getValueMicros(), platformId, adzConfig.adzCode, mBannerLoadName, adValue.getPrecisionType());
                    int precisionType = adValue.getPrecisionType();
                    String price = ConvertUtils.formatMicros(adValue.getValueMicros());
                    if (precisionType == AdValue.PrecisionType.PRECISE) {
                        if (TextUtils.equals(mBannerLoadName, ADMOB_ADAPTER_NAME)) {
                            reportPrice(adzConfig, price, 1);
                        } else {
                            ReportManager.getInstance().putPriceValues(0, price);
                        }
                    }
                }
            }
        });

        AdLogger.LogDByDebug("初始化AdmobBanner mPid " + adPid);
        mBanner.setAdUnitId(adPid);
        AdSize adSize;
        // Portrait banners size to the screen width through getAdSize, which caps the width at
        // 1536 px; landscape banners use a fixed 360 dp adaptive width, which showBanner mirrors
        // with its 360 dp container.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            int widthPx = CommonUtil.getScreenWidth(mContext);
            AdLogger.LogDByDebug("竖屏初始化AdmobBanner banner容器宽度 " + widthPx);
            adSize = getAdSize(widthPx);
            AdLogger.LogDByDebug("initBanner 原始adSize.getHeight ： " + adSize.getHeight());
            AdLogger.LogDByDebug("initBanner 原始adSize.getHeightInPixels ： " + adSize.getHeightInPixels(mContext));
        } else {
            AdLogger.LogDByDebug("横屏初始化AdmobBanner banner容器宽度 360dp");
            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, 360);
        }
        // Pixel height of the adaptive size; showBanner lays out both containers and the AdView
        // with it, and getBannerHeight returns it once positive.
        mBannerHeight = adSize.getHeightInPixels(mContext);
        mBanner.setAdSize(adSize);
        mBanner.setAdListener(bannerListener);
        // If the SDK is not ready yet this does nothing, and the SDK initialization callback loads
        // the banner later.
        loadBanner(context);
        AdLogger.LogDByDebug("initBanner adSize.getWidth ： " + adSize.getWidth());
        AdLogger.LogDByDebug("initBanner adSize.getHeight ： " + adSize.getHeight());
        AdLogger.LogDByDebug("initBanner mBannerHeight ： " + mBannerHeight);
    }

    /**
     * Sends a banner request only when the SDK is ready, the banner was configured, the device
     * passes the Android version check, the ads manager allows banners, and initBanner has created
     * the AdView; bannerStartTime marks the request for fill timing.
     */
    private void loadBanner(Context context) {
        if (!mMobileAdsInit || mDAUBannerConfig == null || mDAUBannerListener == null)
            return;

        if (AdRevenueReporter.getInstance().isUnderAndroid6()) {
            return;
        }
        if (!AdsManager.getInstance().canShowBanner()) {
            return;
        }
        if (mBanner != null) {
            mBanner.loadAd(getRequest(context));
            bannerStartTime = System.currentTimeMillis();
        }
    }

    /**
     * 获取广告请求
     *
     * @param context
     */
    final AdRequest getRequest(Context context) {
        // Builds a request whose AdMob extras carry npa=1 when the user has not allowed
        // personalised ads. In test mode the hashed device id is written into the SDK-wide request
        // configuration, which stays in force for every later request, so both branches then build
        // the same request.
        Bundle bundle = new Bundle();
        boolean isAllow = GDPRHelper.getInstance().isAllowShowPersonalAds(context);
        if (!isAllow) {
            bundle.putString("npa", "1");
        }
        boolean dev = AdsContantReader.getAdsContantValueBool("GoogleAdsTestMode", false);
        if (dev) {
            List<String> testDeviceIds = Arrays.asList(TestDevicesId);
            MobileAds.setRequestConfiguration(
                    MobileAds.getRequestConfiguration().toBuilder().setTestDeviceIds(testDeviceIds).build());
            return new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build();
        } else {
            return new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build();
        }
    }

    @Override
    public void initVideo(final InterstitialAdzConfig adzConfig, final Context context, VideoAdListener listener) {
        mContext = context;
        mDAUVideoConfig = adzConfig;
        mDAUVideoListener = listener;
        AdLogger.LogDByDebug("initVideo mMobileAdsInit : " + mMobileAdsInit);
        // Config and listener are stored before this guard, so an early call is replayed by the
        // SDK initialization callback.
        if (!mMobileAdsInit || mDAUVideoConfig == null || mDAUVideoListener == null)
            return;
        if (AdRevenueReporter.getInstance().isUnderAndroid6()) {
            return;
        }
        // The unit id is parsed from the slot's union id string; on a bad value no request is made
        // and mVideoLoaded keeps its old value.
        if (!getAppIdPid(adzConfig.adzUnionIdVals)) {
            return;
        }
        mVideoAdzId = adzConfig.adzId;
        AdLogger.LogDByDebug("initVideo");
        mVideoIds = adPid;
        // Cleared before the request so isVideoReady reports false while the new load is in
        // flight.
        mVideoLoaded = false;
        // All rewarded-video loads share the single videoLoadCallback, which reads the stored
        // config and listener instead of capturing them.
        RewardedAd.load(context, mVideoIds, getRequest(context), videoLoadCallback);
        videoStartTime = System.currentTimeMillis();
    }

    @Override
    public void loadVideo() {
        AdLogger.LogDByDebug("admob loadVideo");
        if (!mMobileAdsInit || mDAUVideoConfig == null | mDAUVideoListener == null) {
            return;
        }
        // Fetches the current video config from the ads manager (index 0) and reloads only when
        // its adzUnionType is 1; otherwise the stored config is kept and nothing is requested.
        InterstitialAdzConfig config = AdsManager.getInstance().getVideoConfig(ConfigLoader.ADS_TYPE_VIDEO, 0);
        if (config == null || config.adzUnionType != 1) {
            return;
        }
        mDAUVideoConfig = config;
        initVideo(mDAUVideoConfig, mContext, mDAUVideoListener);
    }

    @Override
    public void initInterstitial(final VideoAdzConfig adzConfig, final Context context, InterstitialAdListener2 listener) {
        mContext = context;
        mDAUInterstitialConfig = adzConfig;
        mDAUInterstitialListener = listener;
        AdLogger.LogDByDebug("初始化Interstitial mMobileAdsInit : " + mMobileAdsInit);
        if (!mMobileAdsInit || mDAUInterstitialConfig == null || mDAUInterstitialListener == null)
            return;
        if (AdRevenueReporter.getInstance().isUnderAndroid6()) {
            return;
        }
        AdLogger.LogDByDebug("Admob Interstitial Loaded config :" + adzConfig);
        // A playinters value of 0 marks the regular interstitial slot; initGamePlayInterstitial
        // handles 3, and a config with any other value loads nothing in either method.
        if (adzConfig.playinters == 0) {
            AdLogger.LogDByDebug("初始化Interstitial");
            if (!getAppIdPid(adzConfig.adzUnionIdVals)) {
                return;
            }
            mInterPid = adPid;
            mInterAdzId = adzConfig.adzId;
            // A new load callback is built for every init, bound to the listener given here, and
            // is reused by InterTimeDownRunnable for retries.
            mInterAdLoadListener = addInterAdLoadListener(listener);
            InterstitialAd.load(context, mInterPid, getRequest(context), mInterAdLoadListener);
            interStartTime = System.currentTimeMillis();
        }
    }

    @Override
    public void loadInterstitial() {
        AdLogger.LogDByDebug("admob loadInterstitial");
        if (!mMobileAdsInit || mDAUInterstitialConfig == null | mDAUInterstitialListener == null) {
            return;
        }
        VideoAdzConfig config = AdsManager.getInstance().getIntersConfig(ConfigLoader.ADS_TYPE_INTERS, 0);
        if (config == null || config.adzUnionType != 1) {
            return;
        }
        mDAUInterstitialConfig = config;
        // The old callback is dropped so initInterstitial builds a fresh one; if that init returns
        // early, the field stays null and InterTimeDownRunnable then skips its reload.
        if (mInterAdLoadListener != null) {
            mInterAdLoadListener = null;
        }
        initInterstitial(mDAUInterstitialConfig, mContext, mDAUInterstitialListener);
    }

    @Override
    public void initGamePlayInterstitial(final VideoAdzConfig adzConfig, final Context context, InterstitialAdListener2 listener) {
        mContext = context;
        mDAUInterstitialGamePlayConfig = adzConfig;
        mDAUInterstitialGamePlayListener = listener;

        if (!mMobileAdsInit || mDAUInterstitialGamePlayConfig == null || mDAUInterstitialGamePlayListener == null)
            return;
        if (AdRevenueReporter.getInstance().isUnderAndroid6()) {
            return;
        }
        // Only configs with playinters 3 load into the game-play slot; its ad, pid, adz id and
        // callback are kept apart from the regular interstitial's.
        if (adzConfig.playinters == 3) {
            if (!getAppIdPid(adzConfig.adzUnionIdVals)) {
                return;
            }
            mGamePlayInterPid = adPid;
            mInterGamePlayAdzId = adzConfig.adzId;
            mGamePlayInterAdLoadListener = addGamePlayInterAdLoadListener(listener);
            InterstitialAd.load(context, mGamePlayInterPid, getRequest(context), mGamePlayInterAdLoadListener);
            interGamePlayStartTime = System.currentTimeMillis();
        }
    }

    @Override
    public void loadGamePlayInterstitial() {
        AdLogger.LogDByDebug("admob loadGamePlayInterstitial");
        if (!mMobileAdsInit || mDAUInterstitialGamePlayConfig == null | mDAUInterstitialGamePlayListener == null) {
            return;
        }
        // Same refresh as loadInterstitial, but asks the ads manager for the interstitial config
        // at index 3, the game-play slot.
        VideoAdzConfig config = AdsManager.getInstance().getIntersConfig(ConfigLoader.ADS_TYPE_INTERS, 3);
        if (config == null || config.adzUnionType != 1) {
            return;
        }
        mDAUInterstitialGamePlayConfig = config;
        if (mGamePlayInterAdLoadListener != null) {
            mGamePlayInterAdLoadListener = null;
        }
        initGamePlayInterstitial(mDAUInterstitialGamePlayConfig, mContext, mDAUInterstitialGamePlayListener);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void resume(Context context) {
        if (mBanner != null) {
            mBanner.resume();
        }
    }


    @Override
    public void pause(Context context) {
        if (mBanner != null) {
            mBanner.pause();
        }
    }


    @Override
    public void stop(Context context) {
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {
        AdLogger.LogDByDebug("admob 横竖屏切换了，广告切换 ，" + newConfig.orientation);
    }

    @Override
    public void onDestroy() {
        // Only the static singleton is cleared; views, the AdView and pending Handler posts stay
        // as they are.
        instance = null;
    }

    @Override
    public void showBanner(int mAdPos) {
        AdLogger.LogE("showBanner");
        // Position and the wish to show are recorded before the readiness checks, so both are
        // known even when the banner is not ready to draw yet.
        AdmobAdsManager.mAdPos = mAdPos;
        mGameShowBanner = true;
        //预加载未完成，则不显示
        if (!mBannerLoaded) {
            AdLogger.LogDByDebug("Admob banner没有loaded，延迟显示");
            return;
        }
        if (mBanner == null) {
            AdLogger.LogE("No init Banner");
            return;
        }
        // The per-slot request cap from AdCountLimiter can block the show; setAdmobNumCount feeds
        // the counters it checks.
        if (!AdCountLimiter.getInstance().canBaseConfigReqMaxNum(mDAUBannerConfig)) {
            AdLogger.LogE("受限不展示");
            return;
        }

        //根据不同的广告位设置广告显示位置
        if (bottomContainer == null) {
            bottomContainer = new RelativeLayout(mContext);
            parentLayout.addView(bottomContainer);
        }
        int alignType = RelativeLayout.ALIGN_PARENT_BOTTOM;
        if (mAdPos == 1) {
            alignType = RelativeLayout.ALIGN_PARENT_BOTTOM;
        } else if (mAdPos == 2) {
            alignType = RelativeLayout.ALIGN_PARENT_TOP;
        }
        // The outer container spans the full width at banner height and is pinned to the top or
        // bottom of the overlay by alignType.
        RelativeLayout.LayoutParams parentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mBannerHeight);
        parentLayoutParams.addRule(alignType, RelativeLayout.TRUE);
        parentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        bottomContainer.setLayoutParams(parentLayoutParams);

        if (mBannerCantiner == null) {
            mBannerCantiner = new TouchTrackingLayout(mContext);
            bottomContainer.addView(mBannerCantiner);
        }
        RelativeLayout.LayoutParams bannerCantinerLayoutParams;
        // In portrait the inner touch-tracking container spans the width; in landscape it is 360
        // dp wide and centred, matching the 360 dp ad size chosen in initBanner.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            bannerCantinerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mBannerHeight);
            bannerCantinerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        } else {
            int with = CommonUtil.dip2px(mContext, 360.0F);
            int h = mBannerHeight;
            bannerCantinerLayoutParams = new RelativeLayout.LayoutParams(with, h);
            bannerCantinerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            bannerCantinerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        }

        mBannerCantiner.setLayoutParams(bannerCantinerLayoutParams);

        // The AdView is attached only the first time; later calls just re-lay out the containers
        // and resume the existing view.
        ViewGroup parent = (ViewGroup) mBanner.getParent();
        AdLogger.LogD("showBanner parent : " + parent);
        if (parent == null) {
            RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mBannerHeight);
            contentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            contentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            mBanner.setLayoutParams(contentLayoutParams);

            mBannerCantiner.addView(mBanner);
        }

        mBanner.resume();
        mBanner.setVisibility(View.VISIBLE);
    }

    @Override
    public void showBanner(int adPos, boolean isHighMemorySDK) {
        // Only stores the flag and delegates; the flag is not read anywhere else in this class.
        this.isHighMemorySDK = isHighMemorySDK;
        showBanner(adPos);
    }

    @Override
    public void hiddenBanner() {
        AdLogger.LogDByDebug("Admob广告隐藏了");
        // The view is paused and hidden but stays attached, so the next showBanner only resumes it
        // and makes it visible.
        mGameShowBanner = false;
        if (mBanner != null) {
            mBanner.pause();
            mBanner.setVisibility(View.GONE);
        }
    }

    @Override
    public void showInterstitial(String type) {
        // Ignores show calls within 2 seconds of the last interstitial close of either slot.
        if (System.currentTimeMillis() - mIntersCloseTime < 2 * 1000) {
            return;
        }
        if(mDAUInterstitialConfig == null) {
            return;
        }
        if (AdRevenueReporter.getInstance().isUnderAndroid6()) {
            return;
        }
        // The game-side request is reported on every call that passes the guards above, whether or
        // not an ad is ready.
        reportPlatformRequest(mDAUInterstitialConfig);
        if (mInterload && mInterstitialAd != null) {
            AdLogger.LogDByDebug("mInterstitialAd show");
            // The overlay goes up before the ad is shown; its touch-close calls the same guarded
            // closeInter as the SDK's dismissal callback.
            FullScreenViewUtil.getInstance(mContext).addFullScreenView(new FullScreenViewUtil.TouchCloseCallback() {
                @Override
                public void onTouchCloseAd() {
                    closeInter();
                }
            });
            isInterClose = false;
            SpecialsBridge.interstitialAdShow(mInterstitialAd, (Activity) mContext);
            // Clearing the ready flag makes each loaded ad show once; the ad object stays
            // referenced until the next load replaces it.
            mInterload = false;
        } else {
            AdLogger.LogDByDebug("admob The interstitial wasn't loaded yet. isInterWaitLoad : " + isInterWaitLoad);
            // If a 30-second failure retry is pending, it is cancelled and run now (delay 0); with
            // no retry pending and no ad, the call does nothing more.
            if (isInterWaitLoad) {
                mHandler.removeCallbacks(InterTimeDownRunnable);
                mHandler.postDelayed(InterTimeDownRunnable, 0);
            }
        }
    }

    private void closeInter() {
        if (isInterClose) {
            return;
        }
        isInterClose = true;
        // Recorded so both show methods refuse a new interstitial for the next 2 seconds.
        mIntersCloseTime = System.currentTimeMillis();
        mDAUInterstitialListener.onCloseAd();
        // The next ad is requested 3 seconds after the close; this path does not set
        // isInterWaitLoad, so a show attempt cannot pull it forward.
        reloadCloseInters();
        if (TextUtils.equals(mIntersLoadName, ADMOB_ADAPTER_NAME)) {
            // Show time is kept in whole seconds. For example, shown at 1000 s and closed at
            // 1012.4 s, the integer seconds give 1012 - 1000 = 12. Resetting intersShowTime to 0
            // allows one close-time report per show, and a negative value is not reported.
            int closeTime = (int) (System.currentTimeMillis() / 1000 - intersShowTime);
            AdLogger.LogDByDebug("Admob Interstitial Closed closeTime : " + closeTime);
            AdLogger.LogDByDebug("Admob Interstitial Closed intersShowTime : " + intersShowTime);
            if (intersShowTime != 0 && closeTime >= 0) {
                intersShowTime = 0;
                reportIntersClose(mDAUInterstitialConfig, closeTime);
            }

        }
        FullScreenViewUtil.getInstance(mContext).removeFullScreenView();
    }

    /**
     * Same flow as showInterstitial for the game-play slot, with its own ad, close guard and retry
     * runnable; the 2-second window uses the close time shared by both slots.
     */
    @Override
    public void showGamePlayInterstitial(String type) {
        if (System.currentTimeMillis() - mIntersCloseTime < 2 * 1000) {
            return;
        }
        if (mDAUInterstitialGamePlayConfig == null) {
            return;
        }
        if (AdRevenueReporter.getInstance().isUnderAndroid6()) {
            return;
        }
        reportPlatformRequest(mDAUInterstitialGamePlayConfig);
        if (mInterGamePlayload && mInterstitialAdGamePlay != null) {
            AdLogger.LogDByDebug("mGamePlayInterstitialAd show");
            FullScreenViewUtil.getInstance(mContext).addFullScreenView(new FullScreenViewUtil.TouchCloseCallback() {
                @Override
                public void onTouchCloseAd() {
                    closeGamePlayInter();
                }
            });
            isGamePlayInterClose = false;
            SpecialsBridge.interstitialAdShow(mInterstitialAdGamePlay, (Activity) mContext);
            mInterGamePlayload = false;
        } else {
            AdLogger.LogDByDebug("admob The Game Play interstitial wasn't loaded yet. isInterWaitLoad : " + isInterGamePlayWaitLoad);
            if (isInterGamePlayWaitLoad) {
                mHandler.removeCallbacks(InterTimeDownRunnableGamePlay);
                mHandler.postDelayed(InterTimeDownRunnableGamePlay, 0);
            }
        }
    }

    private void closeGamePlayInter() {
        if (isGamePlayInterClose) {
            return;
        }
        isGamePlayInterClose = true;
        // Shared with the regular slot, so closing either interstitial delays a show of the other.
        mIntersCloseTime = System.currentTimeMillis();
        mDAUInterstitialGamePlayListener.onCloseAd();
        reloadCloseIntersGamePlay();
        if (TextUtils.equals(mGamePlayIntersLoadName, ADMOB_ADAPTER_NAME)) {
            int closeTime = (int) (System.currentTimeMillis() / 1000 - gamePlayIntersShowTime);
            AdLogger.LogDByDebug("Admob GamePlayInterstitial Closed closeTime : " + closeTime);
            AdLogger.LogDByDebug("Admob GamePlayInterstitial Closed intersShowTime : " + gamePlayIntersShowTime);
            if (gamePlayIntersShowTime != 0 && closeTime >= 0) {
                gamePlayIntersShowTime = 0;
                reportIntersClose(mDAUInterstitialGamePlayConfig, closeTime);
            }
        }
        FullScreenViewUtil.getInstance(mContext).removeFullScreenView();
    }

    @Override
    public void showVideo() {
        // A ready ad is shown on the UI thread only while the Activity is not finishing;
        // otherwise, or with no ready ad, the listener is told the video failed.
        if (mVideoAd != null && mVideoLoaded) {
            //需要从主线程调用
            if (mContext != null && !((Activity) mContext).isFinishing()) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reset per show; the reward callback sets it, and closeVideo reports
                        // completion only when it is true.
                        mVideoComplete = false;
                        FullScreenViewUtil.getInstance(mContext).addFullScreenView(new FullScreenViewUtil.TouchCloseCallback() {
                            @Override
                            public void onTouchCloseAd() {
                                closeVideo();
                            }
                        });
                        isVideoClose = false;
                        SpecialsBridge.rewardedAdShow(mVideoAd, (Activity) mContext, new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                AdLogger.LogDByDebug("admob onUserEarnedReward");
                                mDAUVideoListener.onVideoRewarded(rewardItem.getType());
                                mVideoComplete = true;
                            }
                        });
                        // Cleared right after show is requested, so a second showVideo before the
                        // next load goes to the failure branch.
                        mVideoLoaded = false;
                    }
                });
            } else if (mDAUVideoListener != null) {
                mDAUVideoListener.onVideoAdFailedToLoad("播放失败");
            }
        } else {
            if (mDAUVideoListener != null) {
                mDAUVideoListener.onVideoAdFailedToLoad("播放失败");
            }
        }
    }

    private void closeVideo() {
        if (isVideoClose) {
            return;
        }
        isVideoClose = true;
        // onVideoCompleted runs on every close, rewarded or not; the completion report needs both
        // an earned reward and an AdMob fill.
        mDAUVideoListener.onVideoCompleted();
        if (mVideoComplete && TextUtils.equals(mVideoLoadName, ADMOB_ADAPTER_NAME)) {
            reportVideoCompleted(mDAUVideoConfig);
        }
        mVideoLoaded = false;
        mDAUVideoListener.onVideoAdClosed();
        AdLogger.LogDByDebug("admob onRewardedAdClosed  initVideo: ");
        // The next rewarded video is requested at once; initVideo re-parses the stored config and
        // clears mVideoLoaded again.
        initVideo(mDAUVideoConfig, mContext, mDAUVideoListener);
        FullScreenViewUtil.getInstance(mContext).removeFullScreenView();
    }

    @Override
    public boolean isInterstitialReady(String type) {
        // The type argument is not used; readiness is the regular slot's loaded flag alone.
        return mInterload;
    }

    @Override
    public boolean isGamePlayInterstitialReady(String type) {
        return mInterGamePlayload;
    }

    @Override
    public boolean isVideoReady() {
        if (mVideoAd == null) {
            AdLogger.LogE("No init Video");
            return false;
        }
        return mVideoLoaded;
    }

    //获取广告展示的高度
    @Override
    public int getBannerHeight() {
        // Before initBanner has computed a height, the superclass default is returned.
        if (mBannerHeight > 0) {
            return mBannerHeight;
        }
        return super.getBannerHeight();
    }

    /**
     *
     * @param adPos 广告位置
     * @param bannerOffsetTop 轮播banner距离顶部距离
     */
    @Override
    public void showBanner(int adPos, boolean isHighMemorySDK, int bannerOffsetTop) {
        // The offset is only logged; the banner is placed by position as in showBanner(int).
        this.isHighMemorySDK = isHighMemorySDK;
        AdLogger.LogD("showBanner mBannerTopY : " + bannerOffsetTop);
        showBanner(adPos);
    }

    /**
     * Converts a pixel width to the dp width for an anchored adaptive banner, capping the pixels
     * at 1536 first. Example: 1080 px at density 2.75 gives 392.7, truncated to 392 dp; 2000 px at
     * density 2 is capped to 1536 and gives 768 dp.
     */
    private AdSize getAdSize(int width) {
        Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        AdLogger.LogDByDebug("初始化AdmobBanner widthPixels " + width);
        int adWidthPixels;
        if (width > 1536) {
            adWidthPixels = 1536;
        } else {
            adWidthPixels = width;
        }
        int adWidth = (int) (adWidthPixels / density);
        AdLogger.LogDByDebug("getAdSize 初始化AdmobBanner density " + density);
        AdLogger.LogDByDebug("getAdSize 初始化AdmobBanner adWidth " + adWidth);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, adWidth);
    }

    /**
     * 解析服务器配置的 appId 和广告位 pid
     */
    private boolean getAppIdPid(String adId) {
        // Splits the comma-separated union id. One part is the unit id alone; with two or more
        // parts the first is the app id and the second the unit id, and any further parts are
        // ignored. For example "A,B,C" yields unit id B.
        if (adId == null) {
            return false;
        }
        String[] sp = adId.split(",");
        // String.split drops trailing empty strings, so input made only of commas gives an empty
        // array and is rejected here.
        if (sp.length == 0) {
            AdLogger.LogE("服务器配置Admob ID 异常");
            return false;
        }
        if (1 == sp.length) {
            appId = "";
            adPid = sp[0];
        } else {
            appId = sp[0];
            adPid = sp[1];
        }
        // The parsed app id is replaced with a fixed literal, so only adPid carries the server
        // value out of this method.
        appId = "ca-app-pub-0000000000000000~0000000000";
        AdLogger.LogDByDebug("初始化 Admob appid : " + appId);
        AdLogger.LogDByDebug("初始化 Admob pid : " + adPid);
        return true;
    }

    private void setAdmobNumCount(String adzId, int upType) {
        int new_upType;
        BaseAdzConfig adzConfig = null;
        // Finds the stored config with this adzId, checking banner, interstitial, game-play, video
        // and rewarded interstitial in that order; if two slots share an id, the first match wins.
        if (mDAUBannerConfig != null && TextUtils.equals(mDAUBannerConfig.adzId, adzId)) {
            adzConfig = mDAUBannerConfig;
        } else if (mDAUInterstitialConfig != null && TextUtils.equals(mDAUInterstitialConfig.adzId, adzId)) {
            adzConfig = mDAUInterstitialConfig;
        } else if (mDAUInterstitialGamePlayConfig != null && TextUtils.equals(mDAUInterstitialGamePlayConfig.adzId, adzId)) {
            adzConfig = mDAUInterstitialGamePlayConfig;
        } else if (mDAUVideoConfig != null && TextUtils.equals(mDAUVideoConfig.adzId, adzId)) {
            adzConfig = mDAUVideoConfig;
        } else if (mDAUInsertVideoConfig != null && TextUtils.equals(mDAUInsertVideoConfig.adzId, adzId)) {
            adzConfig = mDAUInsertVideoConfig;
        }
        if (adzConfig != null) {
            // Slots whose timesLimit is missing or "0,0,0,0" are not counted. upType 1 to 4
            // becomes suffix 0 to 3; for example adzType 1, adzId 7 and upType 3 count the key
            // "1_7_all_2".
            if (adzConfig.timesLimit != null && !TextUtils.equals(adzConfig.timesLimit, "0,0,0,0")) {
                new_upType = upType - 1;
                AdCountLimiter.getInstance().setNumCount(adzConfig.adzType + "_" + adzConfig.adzId + "_all_" + new_upType);
            }
        }
    }

    /**
     * 激励视频加载监听器
     */
    RewardedAdLoadCallback videoLoadCallback = new RewardedAdLoadCallback() {

        // Marks the video ready, keeps the ad and the filling adapter's name, tells the listener,
        // then reports. The rota success uses videoStartTime from initVideo; the request and
        // success reports go out only for AdMob's own fills.
        @Override
        public void onAdLoaded(RewardedAd ad) {
            mVideoLoaded = true;
            AdLogger.LogDByDebug("admob onRewardedAdLoaded");
            mVideoAd = ad;
            mVideoLoadName = "";
            if (mVideoAd.getResponseInfo() != null) {
                mVideoLoadName = mVideoAd.getResponseInfo().getMediationAdapterClassName();
            }
            AdLogger.LogDByDebug("Admob Video Loaded name : " + mVideoLoadName);
            mDAUVideoListener.onVideoAdLoaded();
            reportRotaRequestAdSuccess(mDAUVideoConfig, videoStartTime);
            if (TextUtils.equals(mVideoLoadName, ADMOB_ADAPTER_NAME)) {
                reportRequestAd(mDAUVideoConfig);
                reportRequestAdScucess(mDAUVideoConfig, videoStartTime);
            }
            // Also resets startRotaTime, from which a later rota failure report measures its
            // backTime.
            reportRotaRequestAd(mDAUVideoConfig);
            ErrorMsgManager.getInstance().reportAdSuccess();
            // Same revenue routing as the banner, except that non-AdMob precise prices go into
            // ReportManager slot 4, which both video types use.
            mVideoAd.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(AdValue adValue) {
                    AdLogger.LogE(" onPaidEvent mVideoAd adValue.getValueMicros() : " + adValue.getValueMicros());
                    if (adValue != null && adValue.getValueMicros() > 0) {
                        AdRevenueReporter.getInstance().reportAppPurchase(adValue.getValueMicros(), platformId, mDAUVideoConfig.adzCode, mVideoLoadName, adValue.getPrecisionType());
                        int precisionType = adValue.getPrecisionType();
                        String price = ConvertUtils.formatMicros(adValue.getValueMicros());
                        if (precisionType == AdValue.PrecisionType.PRECISE) {
                            if (TextUtils.equals(mVideoLoadName, ADMOB_ADAPTER_NAME)) {
                                reportPrice(mDAUVideoConfig, price, 1);
                            } else {
                                ReportManager.getInstance().putPriceValues(4, price);
                            }
                        }
                    }
                }
            });
            mVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    AdLogger.LogDByDebug("admob onRewardedAdOpened");
                    mDAUVideoListener.onVideoStarted();
                    if (TextUtils.equals(mVideoLoadName, ADMOB_ADAPTER_NAME)) {
                        reportShowAd(mDAUVideoConfig);
                    }
                }

                @Override
                public void onAdClicked() {
                    AdLogger.LogDByDebug("admob onRewardedAd Clicked");
                    if (TextUtils.equals(mVideoLoadName, ADMOB_ADAPTER_NAME)) {
                        reportClickAd(mDAUVideoConfig);
                    }
                    mDAUVideoListener.onVideoAdClick();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    AdLogger.LogDByDebug("admob onRewardedAdClosed");
                    closeVideo();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    AdLogger.LogDByDebug("admob onRewardedAdFailedToShow error : " + adError.getCode());
                    if (TextUtils.equals(mVideoLoadName, ADMOB_ADAPTER_NAME)) {
                        reportShowAdAdError(mDAUVideoConfig, adError.getCode(), adError.getMessage());
                    }
                }

                @Override
                public void onAdImpression() {
                    AdLogger.LogDByDebug("admob onRewardedAd onAdImpression");
                }
            });
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            // Without a fill there is no adapter name, so the request, rota and error reports go
            // out for every failure; the retry is scheduled first through the backoff in
            // reloadVideoForFailed.
            mVideoLoaded = false;
            AdLogger.LogDByDebug("onRewardedAdFailedToLoad = " + loadAdError.getCode());
            mDAUVideoListener.onVideoAdFailedToLoad("onRewardedAdFailedToLoad = " + loadAdError.getCode());
            reloadVideoForFailed();
            reportRequestAd(mDAUVideoConfig);
            reportRotaRequestAd(mDAUVideoConfig);
            reportRotaRequestAdFail(mDAUVideoConfig);
            reportRequestAdError(mDAUVideoConfig, loadAdError.getCode(), loadAdError.getMessage());
            ErrorMsgManager.getInstance().reportErrorMsg(new ErrorMsgManager.ErrorMsg(loadAdError.getCode(), loadAdError.getMessage()));
        }
    };

    /***
     * 获取banner点击位置
     *
     * */
    private String getBannerClickPos() {
        // Returns the touch point inside the banner container as width and height fractions,
        // formatted with three decimals and a '.' separator whatever the locale, so 0.25 becomes
        // "0.250". It reads mBannerCantiner, which exists only after showBanner has run.
        int screenWith = mBannerCantiner.getWidth();
        int screenHeight = mBannerCantiner.getHeight();
        float scale = mContext.getResources().getDisplayMetrics().density;
        AdLogger.LogD("getBannerClickPos width : " + screenWith);
        AdLogger.LogD("getBannerClickPos height : " + screenHeight);
        AdLogger.LogD("getBannerClickPos scale : " + scale);
        float width_x = mBannerCantiner.getBanner_X() / mBannerCantiner.getWidth();
        float height_y = mBannerCantiner.getBanner_Y() / mBannerCantiner.getHeight();
        AdLogger.LogD("getBannerClickPos width_x : " + width_x);
        AdLogger.LogD("getBannerClickPos height_y : " + height_y);

        DecimalFormat df = new DecimalFormat("0.000");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(symbols);
        return df.format(width_x) + "," + df.format(height_y);
    }

    /**
     * 生产上传数据所需要的基本数据
     *
     * @return
     */
    private HashMap<String, Object> getReportMap(BaseAdzConfig adzConfig) {
        // Common parameters shared by every server report; AdReporter turns this map into the
        // query string to which each report appends its upType and extras.
        HashMap<String, Object> reportData = new HashMap<>();
        reportData.put("adzType", adzConfig.adzType);  //广告类型
        reportData.put("platformId", platformId);  // 广告平台ID
        reportData.put("adzId", adzConfig.adzId);  //广告位ID
        reportData.put("setId", adzConfig.setId);   //所属组ID
        reportData.put("flowGroupId", adzConfig.flowGroupId);  // 所属流量分组ID
        reportData.put("rotaId", adzConfig.rotaId);  //所属轮播ID
        reportData.put("adzReserved", adzConfig.adzReserved);   //广告预留数据
        reportData.put("setReserved", adzConfig.setReserved);  //组预留数据
        reportData.put("flowGroupReserved", adzConfig.flowGroupReserved); // 流量分组预留数据
        reportData.put("rotaReserved", adzConfig.rotaReserved);  //轮播预留数据
        return reportData;
    }

    /**
     * 全局统计相关方法
     *
     * @param adzConfig
     */
    protected void reportRequestAd(BaseAdzConfig adzConfig) {
        // Arms the one-shot request-error report, sends upType 1 and counts the request.
        // adsOnNewEvent ignores type 0, so no event-log entry results.
        canReportRequestError = true;
        String param = AdReporter.getInstance().getParam(getReportMap(adzConfig)) + "&upType=1";
        AdLogger.LogDByDebug("DAUAdsManagerAdmob admob平台 请求上报 1 adzType : " + adzConfig.adzType);
        AdReporter.getInstance().reportSever(param);

        adsOnNewEvent(0, adzConfig);
        setAdmobNumCount(adzConfig.adzId, 1);
    }

    public void reportRequestAdError(BaseAdzConfig adzConfig, int errorCode, String errorMsg) {
        // Needs both the statistics switch and a preceding reportRequestAd; the flag is cleared so
        // one request produces at most one error event (type 7).
        if (!StatisticManager.getInstance().isReportEnabled()) {
            return;
        }
        if (!canReportRequestError) {
            return;
        }
        canReportRequestError = false;
        adsOnNewEventError(7, adzConfig, errorCode, errorMsg);
    }

    protected void reportRequestAdScucess(BaseAdzConfig adzConfig, double time) {
        canReportShowError = true;
        // Converts elapsed milliseconds to seconds with one decimal, e.g. start 10000 ms and now
        // 12340 ms gives 2.34 s, sent as "2.3". A negative result is sent as "-1.0", and an exact
        // zero leaves fillTime out.
        double fillTime = System.currentTimeMillis() - time;
        String param = AdReporter.getInstance().getParam(getReportMap(adzConfig)) + "&upType=2";
        String fillTimeStr;
        if (fillTime != 0) {
            fillTime = fillTime / 1000.0;
            if (fillTime < 0) {
                fillTime = -1;
            }
            fillTimeStr = String.format(Locale.US, "%.1f", fillTime);
            param = param + "&fillTime=" + fillTimeStr;
            AdLogger.LogE("DAUAdsManagerAdmob admob平台 成功上报 fillTime : " + fillTimeStr + " param : " + param);
        }
        AdLogger.LogDByDebug("DAUAdsManagerAdmob admob平台 成功上报 2 adzType : " + adzConfig.adzType);
        AdReporter.getInstance().reportSever(param);
        adsOnNewEvent(1, adzConfig);
        setAdmobNumCount(adzConfig.adzId, 2);
    }

    protected void reportShowAd(BaseAdzConfig adzConfig) {
        // Resetting the click flag makes the first click after each show count as new; the
        // video-completion report is armed, and an interstitial show (adzType 1) advances the
        // inters_show_level counter.
        clickMap.put(adzConfig.adzId, false);
        canReportVideoCompleted = true;
        String param = AdReporter.getInstance().getParam(getReportMap(adzConfig))
                + AdReporter.getInstance().getGameParam() + "&upType=3";
        AdLogger.LogDByDebug("DAUAdsManagerAdmob admob平台 展示上报 3 adzType : " + adzConfig.adzType);
        AdReporter.getInstance().reportSever(param);
        if (adzConfig.adzType == 1) {
            handleAdsLevel(UserApp.curApp(), "inters_show_level");
        }
        adsOnNewEvent(2, adzConfig);
        setAdmobNumCount(adzConfig.adzId, 3);
    }

    public void reportShowAdAdError(BaseAdzConfig adzConfig, int errorCode, String errorMsg) {
        if (!canReportShowError) {
            return;
        }
        canReportShowError = false;
        adsOnNewEventError(8, adzConfig, errorCode, errorMsg);
    }

    protected void reportClickAd(BaseAdzConfig adzConfig) {
        // A click with no reported show does nothing. A repeat click after the first only sends a
        // click event with reClick 1. The first click sends upType 4, adds the click position for
        // banners, blocks interstitials through UserApp, and counts an interstitial click level.
        if (!clickMap.containsKey(adzConfig.adzId)) {
            return;
        }
        if (clickMap.get(adzConfig.adzId)) {
            AdLogger.LogDByDebug(" 新事件上报重复点击 ");
            int reClick = 1;
            adsOnNewEvent(3, adzConfig, reClick);
            return;//重复点击，跳过
        }
        clickMap.put(adzConfig.adzId, true);
        String pos = "";
        if (adzConfig.adzType == 0) {
            pos = "&pos=" + getBannerClickPos();
        }
        AdLogger.LogD("reportClickAd clickPos : " + pos);
        String param = AdReporter.getInstance().getParam(getReportMap(adzConfig))
                + AdReporter.getInstance().getGameParam() + "&upType=4" + pos;
        AdLogger.LogDByDebug("DAUAdsManagerAdmob admob平台 点击上报 4 adzType : " + adzConfig.adzType);
        AdReporter.getInstance().reportSever(param);
        UserApp.setAllowShowInter(false);
        if (adzConfig.adzType == 1) {
            handleAdsLevel(UserApp.curApp(), "inters_click_level");
        }
        adsOnNewEvent(3, adzConfig);
        setAdmobNumCount(adzConfig.adzId, 4);
    }

    protected void reportVideoCompleted(BaseAdzConfig adzConfig) {
        // One completion per show: reportShowAd arms it and this clears it. For video slots
        // (adzType 4) the video_click_level counter advances.
        if (!canReportVideoCompleted) {
            return;
        }
        canReportVideoCompleted = false;
        String param = AdReporter.getInstance().getParam(getReportMap(adzConfig))
                + AdReporter.getInstance().getGameParam() + "&upType=16";
        AdLogger.LogDByDebug("DAUAdsManagerAdmob admob平台 视频播放完成上报 16 adzType : " + adzConfig.adzType);
        AdReporter.getInstance().reportSever(param);
        if (adzConfig.adzType == 4) {
            handleAdsLevel(UserApp.curApp(), "video_click_level");
        }
        adsOnNewEvent(6, adzConfig);
    }

    @Override
    public void reportVideoBack() {
        // The game-side video reports below each do nothing until a video config has been stored.
        if (mDAUVideoConfig == null) {
            return;
        }
        reportPlatformBack(mDAUVideoConfig);
    }

    @Override
    public void reportVideoClick() {
        if (mDAUVideoConfig == null) {
            return;
        }
        reportPlatformClick(mDAUVideoConfig);
    }

    @Override
    public void reportVideoRequest() {
        if (mDAUVideoConfig == null) {
            return;
        }
        reportPlatformRequest(mDAUVideoConfig);
    }

    @Override
    public void reportInsertVideoBack() {
        if (mDAUInsertVideoConfig == null) {
            return;
        }
        reportPlatformBack(mDAUInsertVideoConfig);
    }

    @Override
    public void reportInsertVideoClick() {
        if (mDAUInsertVideoConfig == null) {
            return;
        }
        reportPlatformClick(mDAUInsertVideoConfig);
    }

    @Override
    public void reportInsertVideoRequest() {
        if (mDAUInsertVideoConfig == null) {
            return;
        }
        reportPlatformRequest(mDAUInsertVideoConfig);
    }

    //游戏位点击上报
    public void reportPlatformClick(BaseAdzConfig adzConfig) {
        // Game-side click, sent as upType 12 with the common parameters only.
        String param = AdReporter.getInstance().getParam(getReportMap(adzConfig)) + "&upType=12";
        AdLogger.LogDByDebug("DAUAdsManagerAdmob 游戏位点击 12 adzType : " + adzConfig.adzType + "  adzId " + adzConfig.adzId);
        AdReporter.getInstance().reportSever(param);
    }

    //游戏位成功上报
    public void reportPlatformBack(BaseAdzConfig adzConfig) {
        // Game-side success, upType 6; the interstitial callbacks send it on every show, whichever
        // adapter filled.
        String param = AdReporter.getInstance().getParam(getReportMap(adzConfig)) + "&upType=6";
        AdLogger.LogDByDebug("DAUAdsManagerAdmob 游戏位成功 6 adzType : " + adzConfig.adzType + "  adzId " + adzConfig.adzId);
        AdReporter.getInstance().reportSever(param);
    }

    //游戏位请求上报
    public void reportPlatformRequest(BaseAdzConfig adzConfig) {
        // Game-side request, upType 5; the interstitial show methods send it on each show attempt
        // that passes their guards.
        String param = AdReporter.getInstance().getParam(getReportMap(adzConfig)) + "&upType=5";
        AdLogger.LogDByDebug("DAUAdsManagerAdmob 游戏位请求 5 adzType : " + adzConfig.adzType + "  adzId " + adzConfig.adzId);
        AdReporter.getInstance().reportSever(param);
    }

    //广告位上报
    public void reportRotaRequestAd(BaseAdzConfig adzConfig) {
        // Records the start time for reportRotaRequestAdFail and sends the rota request as upType
        // 7.
        startRotaTime = System.currentTimeMillis();
        String param = AdReporter.getInstance().getParam(getReportMap(adzConfig)) + "&upType=7";
        AdLogger.LogDByDebug("DAUAdsManagerAdmob 广告位 总请求 7 adzType : " + adzConfig.adzType);
        AdReporter.getInstance().reportSever(param);
    }

    //广告位上报
    public void reportRotaRequestAdSuccess(BaseAdzConfig adzConfig, double time) {
        // Unlike reportRequestAdScucess, fillTime is always appended, so zero elapsed time is sent
        // as "0.0"; negative values become "-1.0". For example 850 ms gives "0.9" with the US
        // locale's half-up rounding.
        double fillTime = System.currentTimeMillis() - time;
        String fillTimeStr;
        fillTime = fillTime / 1000.0;
        if (fillTime < 0) {
            fillTime = -1;
        }
        fillTimeStr = String.format(Locale.US, "%.1f", fillTime);
        String report_url = AdReporter.getInstance().getParam(getReportMap(adzConfig)) + "&upType=21&fillTime=" + fillTimeStr;
        AdLogger.LogE("DAUAdsManagerAdmob 广告位 总请求 fillTime : " + fillTimeStr);
        AdLogger.LogE("DAUAdsManagerAdmob 广告位 总请求耗时 21 adzType : " + adzConfig.adzType + " param : " + report_url);
        AdReporter.getInstance().reportSever(report_url);
    }

    //广告位上报
    public void reportRotaRequestAdFail(BaseAdzConfig adzConfig) {
        // backTime is the time since startRotaTime in seconds with one decimal; there is no clamp,
        // so a negative difference is sent as it is.
        double backTime = System.currentTimeMillis() - startRotaTime;
        String backTimeStr;
        backTime = backTime / 1000.0;
        backTimeStr = String.format(Locale.US, "%.1f", backTime);
        String report_url = AdReporter.getInstance().getParam(getReportMap(adzConfig)) + "&upType=9&backTime=" + backTimeStr;
        AdLogger.LogDByDebug("DAUAdsManagerAdmob 广告位 总失败 9 adzType : " + adzConfig.adzType);
        AdLogger.LogE("广告位总请求失败111222 backTime : " + backTimeStr);
        AdLogger.LogE("广告位总请求失败111222 param : " + report_url);
        AdReporter.getInstance().reportSever(report_url);
    }

    //单平台请求失败
    public void reportReqOutAdFail(BaseAdzConfig adzConfig) {
        // Single-platform timeout report, upType 10, with the common parameters only.
        String report_url = AdReporter.getInstance().getParam(getReportMap(adzConfig)) + "&upType=10";
        AdLogger.LogDByDebug("DAUAdsManagerAdmob 单平台超时 10 adzType : " + adzConfig.adzType);
        AdReporter.getInstance().reportSever(report_url);
    }

    //插屏展示时间上报
    public void reportIntersClose(BaseAdzConfig adzConfig, int closeTime) {
        // Sends the interstitial's on-screen time in whole seconds as itstCloseTime with upType
        // 13.
        String param = AdReporter.getInstance().getParam(getReportMap(adzConfig))
                + "&upType=13&itstCloseTime=" + closeTime;
        AdLogger.LogDByDebug("DAUAdsManagerAdmob admob平台 插屏展示时间 13 adzType : " + adzConfig.adzType);
        AdReporter.getInstance().reportSever(param);
    }

    //广告竞价上报
    public void reportPrice(BaseAdzConfig adzConfig, String price, int priceType) {
        // Sends the formatted price with its price type as upType 22; the revenue callbacks use
        // price type 1 for AdMob's own precise values.
        String param = AdReporter.getInstance().getParam(getReportMap(adzConfig)) + "&showPrice=" + price + "&priceType=" + priceType + "&upType=22";
        AdLogger.LogE("DAUAdsManagerAdmob bidding 价格上报 22 adzType : " + adzConfig.adzType + " param : " + param);
        AdReporter.getInstance().reportSever(param);
    }

    public void adsOnNewEvent(int type, BaseAdzConfig adzConfig) {
        adsOnNewEvent(type, adzConfig, 0);
    }

    public void adsOnNewEvent(int type, BaseAdzConfig adzConfig, int reClick) {
        // Banner show events (type 2, adzType 0) are sent only when StatisticManager allows it.
        // Other types pass straight through.
        if(type == 2 && adzConfig.adzType == 0) {
            if (!StatisticManager.getInstance().isReportEnabled()) {
                return;
            }
        }
        if (type == 2 || type == 3 || type == 6) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("jhsdk", "admob");
            map.put("appId", AdsManager.getInstance().appId);
            map.put("platId", platformId);
            map.put("adzId", adzConfig.adzId);
            // Only click events carry reClick: 0 for a first click, 1 for a repeat from
            // reportClickAd.
            if (type == 3) {
                map.put("reClick", reClick);//是否重复上报
            }
            map.put("setId", adzConfig.setId);
            map.put("flowGroupId", adzConfig.flowGroupId);
            map.put("rotaId", adzConfig.rotaId);
            // adzType is used as an array index, so a value outside 0 to 4 throws
            // ArrayIndexOutOfBoundsException.
            map.put("adzCode", dbt_ad_adzCode[adzConfig.adzType]);
            map.putAll(StatisticManager.getInstance().getCommonParams());
            BaseActivityHelper.onNewEvent(dbt_ad_event[type], map, new int[]{0x01, 0x04});
        }
    }

    public void adsOnNewEventError(int type, BaseAdzConfig adzConfig, int errorCode, String errorMsg) {
        // Error events have no type filter; the callers pass 7 for request errors and 8 for show
        // errors, which pick the event names from dbt_ad_event.
        HashMap<String, Object> map = new HashMap<>();
        map.put("jhsdk", "admob");
        map.put("appId", AdsManager.getInstance().appId);
        map.put("adzId", adzConfig.adzId);
        map.put("setId", adzConfig.setId);
        map.put("flowGroupId", adzConfig.flowGroupId);
        map.put("rotaId", adzConfig.rotaId);
        map.put("platId", platformId);
        map.put("adzCode", dbt_ad_adzCode[adzConfig.adzType]);
        map.put("adzErrorCode", errorCode);
        map.put("adzErrorMsg", errorMsg);
        map.putAll(StatisticManager.getInstance().getCommonParams());
        BaseActivityHelper.onNewEvent(dbt_ad_event[type], map, new int[]{0x01, 0x04});
    }

    /**
     * 广告点击统计
     */
    private static void onEventByAdsClickNum(Context con, String eventID, int level) {
        // Sends the milestone as a statistic with its level, then tracks and logs an id with the
        // level appended, e.g. "inters_click_level_3".
        AdLogger.LogD("onEventByAdsClickNum统计SDK-触发广告行为累计，事件名：" + eventID + "，等级：" + level);
        HashMap<String, Object> map = new HashMap<>();
        map.put("level", level);
        EventStatistic.onEvent(eventID, map, 1);
        String postEventId = eventID + "_" + level;
        EventTracker.trackEvent(postEventId);
        EventLogger.logEvent(postEventId);
    }

    //配置发生变化时判断是否需要调整各级别广告
    private void reSetBannerConfig() {
        AdLogger.LogDByDebug("admob reSetBannerConfig");
        // Runs only after the banner was configured and the SDK is ready, and only when the new
        // banner config has adzUnionType 1.
        if (!mMobileAdsInit || mDAUBannerConfig == null || mDAUBannerListener == null) {
            return;
        }

        BannerAdzConfig config = (BannerAdzConfig) AdsManager.getInstance().getConfig(ConfigLoader.ADS_TYPE_BANNER);
        if (config == null) {
            return;
        }
        if (config.adzUnionType != 1) {
            return;
        }
        mDAUBannerConfig = config;
        // The old AdView is detached and destroyed so initBanner builds a fresh view with the new
        // unit id; if that init stops early, no banner view is left.
        if (mBanner != null) {
            ViewGroup parent = (ViewGroup) mBanner.getParent();
            if (parent != null) {
                parent.removeView(mBanner);
            }
            mBanner.destroy();
            mBanner = null;
        }
        initBanner(mDAUBannerConfig, mContext, mDAUBannerListener);
    }

    @Override
    public void reSetConfig(Map<String, BaseAdzConfig> config) {
        super.reSetConfig(config);
        // Only the banner is rebuilt here; the other ad types pick up new configs through their
        // load methods.
        reSetBannerConfig();
    }

    @Override
    public void setBannerDstY(int dstY) {
        AdLogger.LogDByDebug("Admob setBannerDstY " + dstY);
        // Negative and zero offsets are stored as 0.
        if (dstY > 0) {
            mBannerDstY = dstY;
        } else {
            mBannerDstY = 0;
        }
    }

    /**
     * Returns lowercase hex with two digits per byte; a byte below 0x10 gets a leading 0, so 0x0A
     * becomes "0a". Any exception from the digest yields an empty string.
     */
    private static String md5(String s) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(s.getBytes());
        } catch (Exception e) {
            AdLogger.LogDByDebug("获取MD5值失败，没有获得TestDevicesId");
            return "";
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            if ((b & 0xFF) < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    private void handleAdsLevel(Context con, String adType) {
        UserApp app = UserApp.curApp();
        // The counter for this key is persisted in shared preferences and incremented before the
        // milestone check. For example the 5th count matches ads_clcik_nums[2] and fires level 3,
        // while the 6th fires nothing.
        int click_num = app.getSharePrefParamIntValue(adType, 0) + 1;
        UserApp.curApp().setSharePrefParamIntValue(adType, click_num);
        for (int i = 0; i < ads_clcik_nums.length; i++) {
            if (click_num == ads_clcik_nums[i]) {
                onEventByAdsClickNum(con, adType, ads_clcik_levels[i]);
                break;
            }
        }
    }

    private Runnable InterTimeDownRunnable = new Runnable() {
        @Override
        public void run() {
            AdLogger.LogDByDebug("InterTimeDownRunnable run");
            // Clears the wait flag, then reloads with the saved unit id and callback; if
            // loadInterstitial has nulled the callback without a new one being built, the runnable
            // does nothing.
            isInterWaitLoad = false;
            if (mInterPid != null && mInterAdLoadListener != null) {
                InterstitialAd.load(mContext, mInterPid, getRequest(mContext), mInterAdLoadListener);
                interStartTime = System.currentTimeMillis();
            }
        }
    };

    private Runnable InterTimeDownRunnableGamePlay = new Runnable() {
        @Override
        public void run() {
            AdLogger.LogDByDebug("InterTimeDownRunnableGamePlay run");
            isInterGamePlayWaitLoad = false;
            if (mGamePlayInterPid != null && mGamePlayInterAdLoadListener != null) {
                InterstitialAd.load(mContext, mGamePlayInterPid, getRequest(mContext), mGamePlayInterAdLoadListener);
                interGamePlayStartTime = System.currentTimeMillis();
            }
        }
    };

    private void reloadCloseInters() {
        // Post-close reload after 3 seconds, without marking a wait.
        mHandler.postDelayed(InterTimeDownRunnable, 3000);
    }

    private void reloadCloseIntersGamePlay() {
        mHandler.postDelayed(InterTimeDownRunnableGamePlay, 3000);
    }

    private void reloadInters() {
        // Marks the wait so a show attempt during these 30 seconds can run the retry at once.
        isInterWaitLoad = true;
        mHandler.postDelayed(InterTimeDownRunnable, DELAY_TIME);
    }

    private void reloadIntersGamePlay() {
        isInterGamePlayWaitLoad = true;
        mHandler.postDelayed(InterTimeDownRunnableGamePlay, DELAY_TIME);
    }

    /*
     全新插屏广告添加
     */
    private InterstitialAdLoadCallback addInterAdLoadListener(final InterstitialAdListener2 listener) {
        // Load callback for the regular interstitial. A load result cancels any pending retry; a
        // success stores the ad, its adapter name and the ready flag before reporting and
        // attaching callbacks, and a failure reports and schedules a 30-second retry.
        return new InterstitialAdLoadCallback() {

            @Override
            public void onAdLoaded(@NonNull InterstitialAd mInterstitialAd) {
                if (mHandler != null) {
                    mHandler.removeCallbacks(InterTimeDownRunnable);
                }
                AdLogger.LogDByDebug("Admob Interstitial Loaded");
                // The parameter shadows the field's name, so the outer instance is named
                // explicitly to keep the new ad.
                AdmobAdsManager.this.mInterstitialAd = mInterstitialAd;
                mIntersLoadName = "";
                if (AdmobAdsManager.this.mInterstitialAd.getResponseInfo() != null) {
                    mIntersLoadName = AdmobAdsManager.this.mInterstitialAd.getResponseInfo().getMediationAdapterClassName();
                }
                AdLogger.LogDByDebug("Admob Interstitial Loaded name : " + mIntersLoadName);
                mInterload = true;
                listener.onReceiveAdSuccess();
                // Rota success is reported for every fill, timed from interStartTime, which both
                // init and the retry runnable set.
                reportRotaRequestAdSuccess(mDAUInterstitialConfig, interStartTime);

                if (TextUtils.equals(mIntersLoadName, ADMOB_ADAPTER_NAME)) {
                    reportRequestAd(mDAUInterstitialConfig);
                    reportRequestAdScucess(mDAUInterstitialConfig, interStartTime);
                }
                reportRotaRequestAd(mDAUInterstitialConfig);
                ErrorMsgManager.getInstance().reportAdSuccess();
                AdmobAdsManager.this.mInterstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        AdLogger.LogE(" onPaidEvent mInterstitialAd adValue.getValueMicros() : " + adValue.getValueMicros());
                        if (adValue != null && adValue.getValueMicros() > 0) {
                            AdRevenueReporter.getInstance().reportAppPurchase(adValue.getValueMicros(), platformId, mDAUInterstitialConfig.adzCode, mIntersLoadName, adValue.getPrecisionType());
                            int precisionType = adValue.getPrecisionType();
                            String price = ConvertUtils.formatMicros(adValue.getValueMicros());
                            if (precisionType == AdValue.PrecisionType.PRECISE) {
                                if (TextUtils.equals(mIntersLoadName, ADMOB_ADAPTER_NAME)) {
                                    reportPrice(mDAUInterstitialConfig, price, 1);
                                } else {
                                    // Non-AdMob precise prices for interstitials go into
                                    // ReportManager slot 1, the slot the game-play interstitial
                                    // also uses.
                                    ReportManager.getInstance().putPriceValues(1, price);
                                }
                            }
                        }
                    }
                });
                AdmobAdsManager.this.mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        AdLogger.LogDByDebug("Admob Interstitial Opened");
                        listener.onShowAd();
                        if (TextUtils.equals(mIntersLoadName, ADMOB_ADAPTER_NAME)) {
                            // Show time is kept in seconds for closeInter, and only for AdMob's
                            // own fills, the same condition closeInter checks.
                            intersShowTime = System.currentTimeMillis() / 1000;
                            reportShowAd(mDAUInterstitialConfig);
                        }
                        reportPlatformBack(mDAUInterstitialConfig);
                    }

                    @Override
                    public void onAdClicked() {
                        AdLogger.LogDByDebug("Admob Interstitial onAdClicked");
                        if (TextUtils.equals(mIntersLoadName, ADMOB_ADAPTER_NAME)) {
                            reportClickAd(mDAUInterstitialConfig);
                        }
                        // The listener hears every click, while the click report needs an AdMob
                        // fill.
                        listener.onClickAd();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        AdLogger.LogDByDebug("Admob Interstitial Closed");
                        closeInter();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        AdLogger.LogDByDebug("Admob Interstitial onAdFailedToShowFullScreenContent");
                        if (TextUtils.equals(mIntersLoadName, ADMOB_ADAPTER_NAME)) {
                            reportShowAdAdError(mDAUInterstitialConfig, adError.getCode(), adError.getMessage());
                        }
                    }

                    @Override
                    public void onAdImpression() {
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                if (mHandler != null) {
                    mHandler.removeCallbacks(InterTimeDownRunnable);
                }
                AdLogger.LogDByDebug("Admob Interstitial FailedToLoad = " + loadAdError.getCode());
                listener.onReceiveAdFailed("Admob Interstitial FailedToLoad = " + loadAdError.getCode());
                reportRequestAd(mDAUInterstitialConfig);
                reportRotaRequestAd(mDAUInterstitialConfig);
                reportRotaRequestAdFail(mDAUInterstitialConfig);
                reportRequestAdError(mDAUInterstitialConfig, loadAdError.getCode(), loadAdError.getMessage());
                // Reports go out before the 30-second retry is scheduled; the retry sets
                // isInterWaitLoad so a show attempt can bring it forward.
                reloadInters();
                ErrorMsgManager.getInstance().reportErrorMsg(new ErrorMsgManager.ErrorMsg(loadAdError.getCode(), loadAdError.getMessage()));
            }
        };
    }

    /**
     * Game-play copy of the regular interstitial callback, working on mInterstitialAdGamePlay,
     * mGamePlayIntersLoadName, interGamePlayStartTime, InterTimeDownRunnableGamePlay and the
     * game-play config and listener.
     */
    private InterstitialAdLoadCallback addGamePlayInterAdLoadListener(final InterstitialAdListener2 listener) {
        return new InterstitialAdLoadCallback() {

            @Override
            public void onAdLoaded(@NonNull InterstitialAd mInterstitialAd) {
                if (mHandler != null) {
                    mHandler.removeCallbacks(InterTimeDownRunnableGamePlay);
                }
                AdLogger.LogDByDebug("Admob GamePlayInterstitial Loaded");
                AdmobAdsManager.this.mInterstitialAdGamePlay = mInterstitialAd;
                mGamePlayIntersLoadName = "";
                if (AdmobAdsManager.this.mInterstitialAdGamePlay.getResponseInfo() != null) {
                    mGamePlayIntersLoadName = AdmobAdsManager.this.mInterstitialAdGamePlay.getResponseInfo().getMediationAdapterClassName();
                }
                AdLogger.LogDByDebug("Admob GamePlayInterstitial Loaded name : " + mGamePlayIntersLoadName);
                mInterGamePlayload = true;
                listener.onReceiveAdSuccess();
                reportRotaRequestAdSuccess(mDAUInterstitialGamePlayConfig, interGamePlayStartTime);
                if (TextUtils.equals(mGamePlayIntersLoadName, ADMOB_ADAPTER_NAME)) {
                    reportRequestAd(mDAUInterstitialGamePlayConfig);
                    reportRequestAdScucess(mDAUInterstitialGamePlayConfig, interGamePlayStartTime);
                }
                reportRotaRequestAd(mDAUInterstitialGamePlayConfig);
                ErrorMsgManager.getInstance().reportAdSuccess();
                AdmobAdsManager.this.mInterstitialAdGamePlay.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        AdLogger.LogE(" onPaidEvent mGamePlayInterstitialAd adValue.getValueMicros() : " + adValue.getValueMicros());
                        if (adValue != null && adValue.getValueMicros() > 0) {
                            AdRevenueReporter.getInstance().reportAppPurchase(adValue.getValueMicros(), platformId, mDAUInterstitialGamePlayConfig.adzCode, mGamePlayIntersLoadName, adValue.getPrecisionType());
                            int precisionType = adValue.getPrecisionType();
                            String price = ConvertUtils.formatMicros(adValue.getValueMicros());
                            if (precisionType == AdValue.PrecisionType.PRECISE) {
                                if (TextUtils.equals(mGamePlayIntersLoadName, ADMOB_ADAPTER_NAME)) {
                                    reportPrice(mDAUInterstitialGamePlayConfig, price, 1);
                                } else {
                                    ReportManager.getInstance().putPriceValues(1, price);
                                }
                            }
                        }
                    }
                });
                AdmobAdsManager.this.mInterstitialAdGamePlay.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        AdLogger.LogDByDebug("Admob GamePlayInterstitial Opened");
                        listener.onShowAd();
                        if (TextUtils.equals(mGamePlayIntersLoadName, ADMOB_ADAPTER_NAME)) {
                            // Feeds closeGamePlayInter's close-time report, kept apart from the
                            // regular slot's show time.
                            gamePlayIntersShowTime = System.currentTimeMillis() / 1000;
                            reportShowAd(mDAUInterstitialGamePlayConfig);
                        }
                        reportPlatformBack(mDAUInterstitialGamePlayConfig);
                    }

                    @Override
                    public void onAdClicked() {
                        AdLogger.LogDByDebug("Admob GamePlayInterstitial onAdClicked");
                        if (TextUtils.equals(mGamePlayIntersLoadName, ADMOB_ADAPTER_NAME)) {
                            reportClickAd(mDAUInterstitialGamePlayConfig);
                        }
                        listener.onClickAd();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        AdLogger.LogDByDebug("Admob GamePlayInterstitial Closed");
                        closeGamePlayInter();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        AdLogger.LogDByDebug("Admob GamePlayInterstitial onAdFailedToShowFullScreenContent");
                        if (TextUtils.equals(mGamePlayIntersLoadName, ADMOB_ADAPTER_NAME)) {
                            reportShowAdAdError(mDAUInterstitialGamePlayConfig, adError.getCode(), adError.getMessage());
                        }
                    }

                    @Override
                    public void onAdImpression() {
                        AdLogger.LogDByDebug("Admob GamePlayInterstitial onAdImpression");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                if (mHandler != null) {
                    mHandler.removeCallbacks(InterTimeDownRunnableGamePlay);
                }
                AdLogger.LogDByDebug("Admob GamePlayInterstitial FailedToLoad = " + loadAdError.getCode());
                listener.onReceiveAdFailed("Admob GamePlayInterstitial FailedToLoad = " + loadAdError.getCode());
                reportRequestAd(mDAUInterstitialGamePlayConfig);
                reportRotaRequestAd(mDAUInterstitialGamePlayConfig);
                reportRotaRequestAdFail(mDAUInterstitialGamePlayConfig);
                reportRequestAdError(mDAUInterstitialGamePlayConfig, loadAdError.getCode(), loadAdError.getMessage());
                // Schedules the game-play retry in 30 seconds and marks it as waiting.
                reloadIntersGamePlay();
                ErrorMsgManager.getInstance().reportErrorMsg(new ErrorMsgManager.ErrorMsg(loadAdError.getCode(), loadAdError.getMessage()));
            }
        };
    }

    /*  激励插屏广告单元  */
    @Override
    public void initInsertVideo(final InterstitialAdzConfig adzConfig, final Context context, VideoAdListener listener) {
        // Same pattern as initVideo for the rewarded interstitial: config and listener are stored
        // first, requests wait for the SDK, and the unit id is copied from adPid into
        // mInsertVideoIds.
        this.mContext = context;
        this.mDAUInsertVideoConfig = adzConfig;
        this.mDAUInsertVideoListener = listener;
        AdLogger.LogDByDebug("initInsertVideo mMobileAdsInit : " + mMobileAdsInit);
        if (!mMobileAdsInit || mDAUInsertVideoConfig == null || mDAUInsertVideoListener == null)
            return;
        if (AdRevenueReporter.getInstance().isUnderAndroid6()) {
            return;
        }
        if (!getAppIdPid(adzConfig.adzUnionIdVals)) {
            return;
        }
        mInsertVideoAdzId = adzConfig.adzId;
        AdLogger.LogDByDebug("initInsertVideo");
        mInsertVideoIds = adPid;
        mInsertVideoLoaded = false;
        // Loads through the single shared insertVideoLoadCallback; videoInterStartTime below times
        // the fill.
        RewardedInterstitialAd.load(context, mInsertVideoIds, getRequest(context), insertVideoLoadCallback);
        videoInterStartTime = System.currentTimeMillis();
    }

    @Override
    public void loadInsertVideo() {
        // Skips the load if an ad is already ready. It reuses the unit id saved by an earlier
        // successful initInsertVideo without re-reading the config or checking mMobileAdsInit;
        // while that id is still empty, nothing is requested.
        AdLogger.LogDByDebug("loadInsertVideo isInsertVideoReady() : " + isInsertVideoReady());
        if (isInsertVideoReady()) {
            return;
        }
        if (AdRevenueReporter.getInstance().isUnderAndroid6()) {
            return;
        }
        if (TextUtils.isEmpty(mInsertVideoIds) || insertVideoLoadCallback == null) {
            AdLogger.LogE("No init InsertVideo");
            return;
        }
        AdLogger.LogDByDebug("loadInsertVideo ");
        RewardedInterstitialAd.load(mContext, mInsertVideoIds, getRequest(mContext), insertVideoLoadCallback);
        videoInterStartTime = System.currentTimeMillis();
    }

    RewardedInterstitialAdLoadCallback insertVideoLoadCallback = new RewardedInterstitialAdLoadCallback() {

        @Override
        public void onAdLoaded(RewardedInterstitialAd ad) {
            // Mirrors videoLoadCallback for the rewarded interstitial: ready flag, stored ad and
            // adapter name first, then the listener and reports, with rota timing from
            // videoInterStartTime.
            mInsertVideoLoaded = true;
            AdLogger.LogDByDebug("admob onInsertVideoAdLoaded");
            mInsertVideoAd = ad;
            mInsertVideoLoadName = "";
            if (mInsertVideoAd.getResponseInfo() != null) {
                mInsertVideoLoadName = mInsertVideoAd.getResponseInfo().getMediationAdapterClassName();
            }
            AdLogger.LogDByDebug("Admob Insert Video Loaded name : " + mInsertVideoLoadName);
            mDAUInsertVideoListener.onVideoAdLoaded();
            reportRotaRequestAdSuccess(mDAUInsertVideoConfig, videoInterStartTime);
            if (TextUtils.equals(mInsertVideoLoadName, ADMOB_ADAPTER_NAME)) {
                reportRequestAd(mDAUInsertVideoConfig);
                reportRequestAdScucess(mDAUInsertVideoConfig, videoInterStartTime);
            }
            reportRotaRequestAd(mDAUInsertVideoConfig);
            ErrorMsgManager.getInstance().reportAdSuccess();
            mInsertVideoAd.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(AdValue adValue) {
                    AdLogger.LogE(" onPaidEvent mInsertVideoAd adValue.getValueMicros() : " + adValue.getValueMicros());
                    if (adValue != null && adValue.getValueMicros() > 0) {
                        AdRevenueReporter.getInstance().reportAppPurchase(adValue.getValueMicros(), platformId, mDAUInsertVideoConfig.adzCode, mInsertVideoLoadName, adValue.getPrecisionType());
                        int precisionType = adValue.getPrecisionType();
                        String price = ConvertUtils.formatMicros(adValue.getValueMicros());
                        if (precisionType == AdValue.PrecisionType.PRECISE) {
                            if (TextUtils.equals(mInsertVideoLoadName, ADMOB_ADAPTER_NAME)) {
                                reportPrice(mDAUInsertVideoConfig, price, 1);
                            } else {
                                // Non-AdMob precise prices for this type go into ReportManager
                                // slot 4, the slot the rewarded video also uses.
                                ReportManager.getInstance().putPriceValues(4, price);
                            }
                        }
                    }
                }
            });
            mInsertVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    AdLogger.LogDByDebug("admob InsertVideo AdOpened");
                    mDAUInsertVideoListener.onVideoStarted();
                    if (TextUtils.equals(mInsertVideoLoadName, ADMOB_ADAPTER_NAME)) {
                        reportShowAd(mDAUInsertVideoConfig);
                    }
                }

                @Override
                public void onAdClicked() {
                    AdLogger.LogDByDebug("admob InsertVideo Clicked");
                    if (TextUtils.equals(mInsertVideoLoadName, ADMOB_ADAPTER_NAME)) {
                        reportClickAd(mDAUInsertVideoConfig);
                    }
                    mDAUInsertVideoListener.onVideoAdClick();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    AdLogger.LogDByDebug("admob InsertVideo AdClosed");
                    closeInsertVideo();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    AdLogger.LogDByDebug("admob InsertVideo FailedToShow error : " + adError.getCode());
                    if (TextUtils.equals(mInsertVideoLoadName, ADMOB_ADAPTER_NAME)) {
                        reportShowAdAdError(mDAUInsertVideoConfig, adError.getCode(), adError.getMessage());
                    }
                }

                @Override
                public void onAdImpression() {
                    AdLogger.LogDByDebug("admob InsertVideo onAdImpression");
                }
            });
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            mInsertVideoLoaded = false;
            AdLogger.LogDByDebug("InsertVideo AdFailedToLoad = " + loadAdError.getCode());
            mDAUInsertVideoListener.onVideoAdFailedToLoad("InsertVideo AdFailedToLoad = " + loadAdError.getCode());
            // The retry is scheduled through the backoff before the failure is reported.
            reloadInsertVideoForFailed();
            reportRequestAd(mDAUInsertVideoConfig);
            reportRotaRequestAd(mDAUInsertVideoConfig);
            reportRotaRequestAdFail(mDAUInsertVideoConfig);
            reportRequestAdError(mDAUInsertVideoConfig, loadAdError.getCode(), loadAdError.getMessage());
            ErrorMsgManager.getInstance().reportErrorMsg(new ErrorMsgManager.ErrorMsg(loadAdError.getCode(), loadAdError.getMessage()));
        }
    };

    @Override
    public void showInsertVideo() {
        // Same guards as showVideo; here the ad's own show method is called directly with the
        // reward listener.
        if (mInsertVideoAd != null && mInsertVideoLoaded) {
            //需要从主线程调用
            if (mContext != null && !((Activity) mContext).isFinishing()) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mInsertVideoComplete = false;
                        FullScreenViewUtil.getInstance(mContext).addFullScreenView(new FullScreenViewUtil.TouchCloseCallback() {
                            @Override
                            public void onTouchCloseAd() {
                                closeInsertVideo();
                            }
                        });
                        isInsertVideoClose = false;
                        mInsertVideoAd.show((Activity) mContext, new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                AdLogger.LogDByDebug("admob InsertVideo onUserEarnedReward");
                                mDAUInsertVideoListener.onVideoRewarded(rewardItem.getType());
                                mInsertVideoComplete = true;
                            }
                        });
                        // Cleared right after show is requested, so isInsertVideoReady is false
                        // until the next load.
                        mInsertVideoLoaded = false;
                    }
                });
            } else if (mDAUInsertVideoListener != null) {
                mDAUInsertVideoListener.onVideoAdFailedToLoad("播放失败");
            }
        } else {
            if (mDAUInsertVideoListener != null) {
                mDAUInsertVideoListener.onVideoAdFailedToLoad("播放失败");
            }
        }
    }

    private void closeInsertVideo() {
        if (isInsertVideoClose) {
            return;
        }
        isInsertVideoClose = true;
        // The listener is told of completion and closing on every close; the completion report
        // needs an earned reward and an AdMob fill, and a new ad is requested at once.
        mDAUInsertVideoListener.onVideoCompleted();
        if (mInsertVideoComplete && TextUtils.equals(mInsertVideoLoadName, ADMOB_ADAPTER_NAME)) {
            reportVideoCompleted(mDAUInsertVideoConfig);
        }
        mInsertVideoLoaded = false;
        mDAUInsertVideoListener.onVideoAdClosed();
        AdLogger.LogDByDebug("admob InsertVideo AdClosed  initVideo: ");
        initInsertVideo(mDAUInsertVideoConfig, mContext, mDAUInsertVideoListener);
        FullScreenViewUtil.getInstance(mContext).removeFullScreenView();
    }

    @Override
    public boolean isInsertVideoReady() {
        // False until the first rewarded interstitial has loaded, even if a load is in progress.
        if (mInsertVideoAd == null) {
            AdLogger.LogE("No init InsertVideo");
            return false;
        }
        return mInsertVideoLoaded;
    }

    // 有网络时最多5次快速重试，否则延迟一分钟
    private void reloadVideoForFailed() {
        // With a network, failures retry after 5 seconds up to five times in a row. For example
        // failures 1 to 5 take counts 1 to 5 with 5 s delays, and the 6th sees count 5, resets it
        // to 0 and waits 60 s. Without a network every failure waits 60 s and resets the count.
        int delayMills;
        if (NetStatusHelper.getInstance().isNetworkAvailable(mContext) && reloadCount < 5) {
            reloadCount++;
            delayMills = 5000;
        } else {
            reloadCount = 0;
            delayMills = 60000;
        }
        reloadVideoDelay(delayMills);
    }

    private void reloadVideoDelay(long time) {
        // The delayed retry reruns initVideo, which re-reads the stored config and applies all of
        // its guards again.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AdLogger.LogDByDebug("reloadVideoDelay  initVideo: ");
                initVideo(mDAUVideoConfig, mContext, mDAUVideoListener);
            }
        }, time);
    }

    private void reloadInsertVideoDelay(long time) {
        // Reruns initInsertVideo with the stored config and listener after the delay, so its
        // guards and unit-id parsing apply again.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AdLogger.LogDByDebug("reloadInsertVideoDelay  initInsertVideo: ");
                initInsertVideo(mDAUInsertVideoConfig, mContext, mDAUInsertVideoListener);
            }
        }, time);
    }

    private void reloadInsertVideoForFailed() {
        int delayMills;
        // Same backoff as reloadVideoForFailed, counted separately in reloadInsertCount: up to
        // five 5-second retries while online, then one 60-second wait that resets the count.
        if (NetStatusHelper.getInstance().isNetworkAvailable(mContext) && reloadInsertCount < 5) {
            reloadInsertCount++;
            delayMills = 5000;
        } else {
            reloadInsertCount = 0;
            delayMills = 60000;
        }
        reloadInsertVideoDelay(delayMills);
    }

}
