/*
 * Adapts the AppLovin MAX SDK to the AdPlatform contract: it initialises the SDK and consent,
 * loads and shows one banner, one interstitial and one rewarded video, and relays their callbacks
 * to the game's listeners. Each format's config, listener and last filling network name are kept
 * in fields, so load, show, click and revenue callbacks can report against the same placement.
 * Nearly every callback fans out into the reporting helpers at the bottom. Each helper builds a
 * parameter map from the config, tags it with platform id 760 or 805 and an upType code, and sends
 * it through AdReporter. startRquestAds must run before the init methods, because it stores the
 * context they cast to Activity and creates the Handler that failed loads retry on.
 */
package ads.admob;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.adapters.AmazonAdRequestUtil;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkUtils;
import com.google.ads.MaxReportManager;
import com.google.ads.consent.GDPRHelper;
import com.ads.adapters.AdRevenueReporter;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.ConvertUtils;
import com.wedobest.common.statistic.EventStatistic;
import com.jh.configmanager.ConfigLoader;

import ads.config.BannerAdzConfig;
import ads.config.BaseAdzConfig;
import ads.config.InterstitialAdzConfig;
import ads.config.VideoAdzConfig;
import ads.callback.InterstitialAdListener2;
import ads.callback.SimpleAdListener;
import ads.callback.VideoAdListener;
import ads.close.AdCountLimiter;
import ads.close.AdLogger;
import ads.manager.AdReporter;
import ads.manager.AdsManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MaxAdsManager extends AdPlatform {
    /**
     * Lazily created singleton. onDestroy sets it back to null, so the next getInstance builds a
     * new manager with empty state.
     */
    static MaxAdsManager instance = null;
    /**
     * Network names from MaxAd.getNetworkName that the callbacks compare against. Loads filled by
     * any other network skip the per-platform request, success, show, click and completion reports
     * and get only the placement-level (rota) reports.
     */
    private static String NETWORKNAME = "AppLovin";
    private static String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";

    /**
     * Double-checked locking: the outer null test skips the lock on later calls, and the inner one
     * stops two threads that both saw null from building two managers.
     */
    public static AdPlatform getInstance() {
        if (instance == null) {
            synchronized (MaxAdsManager.class) {
                if (instance == null) {
                    instance = new MaxAdsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only one banner view, interstitial and rewarded ad are held at a time. initBanner,
     * initInterstitial and initVideo replace them, and reSetBannerConfig detaches and destroys the
     * old banner first.
     */
    private MaxAdView bannerAdView;
    private MaxInterstitialAd interstitialAd; //插屏广告
    private MaxRewardedAd rewardedAd; //激励广告
    /**
     * Set in startRquestAds and cast to Activity when the ad objects are built, so it has to be an
     * Activity.
     */
    private Context mContext;
    /**
     * Created in startRquestAds on the calling thread; both the fixed and the doubling load
     * retries are posted to it.
     */
    private Handler mHandler;
    /**
     * Fixed retry delay in milliseconds, used when reloadAdType is 1: 30 * 1000 = 30000 ms.
     */
    private int DELAY_TIME = 30 * 1000;

    /**
     * Gates set by reportShowAd and cleared by the report each one guards, so at most one click
     * report and one video completion report follow each show report. The flags are shared by all
     * three formats.
     */
    private boolean canReportClick = false;
    private boolean canReportVideoCompleted = false;
    /**
     * 区分平台 760
     */
    private static int PLATFORM = 760;
    /**
     * exchange用 805
     */
    private static int PLATFORM_EXCHANGE = 805;
    /**
     * Chosen in startRquestAds from online config. 1 retries a failed interstitial or video load
     * after DELAY_TIME, 2 retries after a doubling delay, and any other value schedules no retry.
     */
    private int reloadAdType =1 ; // 1, 固定延迟重试 2, 指数延迟重试

    //统计SDK相关
    private static long ONE_HOUR_TIME = 60 * 60;
    /**
     * Thresholds for handleAdsLevel: when a stored counter reaches ads_clcik_nums[i], a level
     * event carrying ads_clcik_levels[i] is sent. Both arrays must stay the same length.
     */
    private static final int[] ads_clcik_nums = {1, 3, 5, 10, 20, 50, 100, 200, 500, 1000};
    private static final int[] ads_clcik_levels = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};

    /**
     * Per-format state captured by the init methods and read by the callbacks. Each *LoadName
     * field holds the network that filled the last load and decides which platform id the click,
     * completion and revenue reports use.
     */
    private BannerAdzConfig mDAUBannerConfig;
    private SimpleAdListener mDAUBannerListener;
    private String mBannerLoadName;
    private VideoAdzConfig mDAUInterstitialConfig;
    private InterstitialAdListener2 mDAUInterstitialListener;
    private String mIntersLoadName;
    private InterstitialAdzConfig mDAUVideoConfig;
    private VideoAdListener mDAUVideoListener;
    private String mVideoLoadName;
    /**
     * Adaptive banner height in pixels, computed in initBanner. It stays zero until then, and
     * getBannerHeight falls back to the superclass while it is zero.
     */
    private int mBannerHeight;

    /**
     * Overlay added once to the activity, inside which the banner view is positioned.
     * mGameShowBanner records whether the game currently wants the banner shown, and
     * mBannerPosition records where.
     */
    private RelativeLayout mBannerContainer;
    private int mBannerPosition;
    private boolean mGameShowBanner;

    /**
     * Millisecond timestamps of the latest load request per format, used to compute fill time when
     * that load succeeds. startRotaTime is set by each placement-level request report and read by
     * the failure report.
     */
    private double bannerStartTime = 0;
    private double interStartTime = 0;
    private double videoStartTime = 0;
    private double startRotaTime = 0;

    /**
     * Lookup tables: the first is indexed by adzType and the second by adsOnNewEvent's type. For
     * example, adzType 1 gives "INTERSTITAL" and type 3 gives "dbt_ad_click".
     */
    private String dbt_ad_adzCode[] = new String[]{"BANNER", "INTERSTITAL", "SPLASH", "NATIVE_BIG", "VIDEO"};
    private String dbt_ad_event[] = new String[]{"dbt_ad_request", "dbt_ad_success", "dbt_ad_show", "dbt_ad_click", "dbt_ad_showTimeOut", "dbt_ad_cacheTimeOut", "dbt_ad_videoComplete", "dbt_ad_requestError", "dbt_ad_showError"};

    /**
     * Consecutive failed loads per format, reset to zero on a successful load. They set the
     * exponent of the doubling retry delay.
     */
    private int reloadInterCount = 0;
    private int reloadVideoCount = 0;

    private static String TAG = "DAUAdsManagerMax ";


    private void log(String log){
        AdLogger.LogDByDebug(TAG+"---"+log);
    }

    @Override
    public void startRquestAds(Context context) {
        // Stored first because the consent callback and every later init method use mContext.
        mContext = context;
        AppLovinSdk.getInstance(context).setMediationProvider("max");
        // Initialisation is asynchronous and the listener below only handles consent. The init
        // methods start their loads without waiting for it.
        AppLovinSdk.initializeSdk(context, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                // AppLovin SDK is initialized
                log(" onSdkInitialized. " + configuration);

                if (configuration.getConsentDialogState() == AppLovinSdkConfiguration.ConsentDialogState.APPLIES) {
                    log("Show user consent dialog"+ " hasUserConsent " + AppLovinPrivacySettings.hasUserConsent(context));
                    log("Show user consent dialog"+ " isUserConsentSet " + AppLovinPrivacySettings.isUserConsentSet(context));
                    // Set user consent
                    if(AppLovinPrivacySettings.isUserConsentSet(context)){
                        // An existing consent choice is kept; the GDPR-derived value is only
                        // written when none has been set yet.
                        return;
                    }
                    // Consent is only written for users placed in the EEA or of unknown location,
                    // and elsewhere it stays unset. Inside that area it follows whether
                    // personalised ads are allowed.
                    boolean isEu =  GDPRHelper.getInstance().isRequestLocationInEeaOrUnknown(mContext);
                    boolean isAllow = GDPRHelper.getInstance().isAllowShowPersonalAds(context);
                    AdLogger.LogDByDebug("Max 初始化成功 GDPR是否位于欧盟："+isEu+ " GDPR是否同意个性化广告："+isAllow);
                    if(isEu){
                        if(isAllow){
                            AppLovinPrivacySettings.setHasUserConsent(true, mContext);
                        }else{
                            AppLovinPrivacySettings.setHasUserConsent(false, mContext);
                        }
                    }
                } else if (configuration.getConsentDialogState() == AppLovinSdkConfiguration.ConsentDialogState
                        .DOES_NOT_APPLY) {
                    // No need to show consent dialog
                    log("No need to show consent dialog");
                } else {
                    // Consent dialog state is unknown
                    log("Consent dialog state is unknown");
                }
            }
        });

        // new Handler() binds to the looper of the calling thread, so this method has to be called
        // on a thread that has a looper.
        mHandler = new Handler();
        // The online value is parsed as an int with 2 passed as the default to ConvertUtils.toInt.
        String loadFailReloadType = BaseActivityHelper.getOnlineConfigParams("max_fail_reload_type");
        reloadAdType = ConvertUtils.toInt(loadFailReloadType, 2);
        log(" 插屏、视频 loadFail重请求方式 : "+reloadAdType);
    }


    @Override
    public void initBanner(final BannerAdzConfig config, final Context context, final SimpleAdListener listener) {
        log(" initBanner config : "+config);
        this.mDAUBannerConfig = config;
        this.mDAUBannerListener = listener;

        // The container is added to the activity only once and then reused. A banner rebuilt
        // through reSetBannerConfig goes into the same container.
        if (mBannerContainer == null){
            mBannerContainer = new RelativeLayout(context);
            RelativeLayout.LayoutParams bannerParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            ((Activity)context).addContentView(mBannerContainer, bannerParams);
        }


        log(" loadBanner ");
        // Each call makes a new MaxAdView. It is not attached to the screen until showBannerView
        // adds it to the container.
        bannerAdView = new MaxAdView(this.mDAUBannerConfig.adzUnionIdVals, (Activity) mContext);
        bannerAdView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {
                log(" Banner onAdExpanded : ");
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
                log(" Banner onAdCollapsed : ");
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                log(" Banner toString : "+ad.toString());

                // Auto refresh calls onAdLoaded again for each new banner. If the game has hidden
                // the banner, the view stays hidden and refresh is stopped at once. Otherwise
                // showBanner re-shows it at the stored position.
                if (!mGameShowBanner){
                    bannerAdView.setVisibility(View.GONE);
                    bannerAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
                    bannerAdView.stopAutoRefresh();
                }else{
                    AdLogger.LogDByDebug("max loaded显示Banner");
                    showBanner(mBannerPosition);
                }

                // The filling network is stored before reporting, so later click and revenue
                // callbacks can pick the platform id.
                mBannerLoadName = ad.getNetworkName();
                log(" Banner onAdLoaded networkName: "+ mBannerLoadName);
                // Banner loads report request, success and show in one go. Only AppLovin and its
                // exchange get these per-platform reports, and the exchange flag selects id 805
                // instead of 760.
                if (TextUtils.equals(mBannerLoadName, NETWORKNAME)) {
                    log(" Banner onAdLoaded Applovin Bidding");
                    reportRequestAd(mDAUBannerConfig, false);
                    reportRequestAdScucess(mDAUBannerConfig, false, bannerStartTime);
                    reportShowAd(mDAUBannerConfig, false);
                } else if (TextUtils.equals(mBannerLoadName, NETWORKNAME_EXCHANGE)) {
                    log(" Banner onAdLoaded Applovin Exchange");
                    reportRequestAd(mDAUBannerConfig, true);
                    reportRequestAdScucess(mDAUBannerConfig,true, bannerStartTime);
                    reportShowAd(mDAUBannerConfig, true);
                }
                reportRotaRequestAd(mDAUBannerConfig);
                reportRotaRequestAdSuccess(mDAUBannerConfig, bannerStartTime);
                // Reset after the success reports, so the next auto-refresh load measures its fill
                // time from this load; a refresh 30 s later reports fillTime 30.0.
                bannerStartTime = System.currentTimeMillis();
                mDAUBannerListener.onReceiveAdSuccess();
                mDAUBannerListener.onShowAd();
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                log(" Banner onAdLoadFailed : ");
                // A failed load counts as an AppLovin (760) request whatever the network, then as
                // a placement request and a placement failure. No retry is scheduled for banners
                // here.
                reportRequestAd(mDAUBannerConfig, false);
                reportRotaRequestAd(mDAUBannerConfig);
                reportRotaRequestAdFail(mDAUBannerConfig);
                mDAUBannerListener.onReceiveAdFailed(" Banner FailedToLoad = " + maxError.getCode());
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {
                log(" Banner onAdDisplayFailed : ");
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                log(" Banner onAdClicked : ");
                mDAUBannerListener.onClickAd();

                // Clicks are reported only for AppLovin or exchange fills, and reportClickAd drops
                // any click that no show report preceded.
                if(TextUtils.equals(mBannerLoadName, NETWORKNAME)){
                    reportClickAd(mDAUBannerConfig,false);
                }else if(TextUtils.equals(mBannerLoadName, NETWORKNAME_EXCHANGE)){
                    reportClickAd(mDAUBannerConfig,true);
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                log(" Banner onAdDisplayed : ");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                log(" Banner onAdHidden : ");
            }
        });

        // Revenue Listener
        bannerAdView.setRevenueListener(new MaxAdRevenueListener() {


            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                // Every positive revenue goes to AdRevenueReporter; zero or negative revenue is
                // ignored.
                if (ad != null && ad.getRevenue() > 0) {
                    AdRevenueReporter.getInstance().reportMaxAppPurchase(ad.getRevenue(), PLATFORM, mDAUBannerConfig.adzCode, mBannerLoadName,ad.getRevenuePrecision());
                    String revenuePrecision = ad.getRevenuePrecision();
                    String adPrice = ConvertUtils.doubleToString(ad.getRevenue());
                    // Per-impression price is reported only when it is exact, or estimated and
                    // from Facebook. AppLovin fills go to reportPrice with priceType 1. All other
                    // fills, exchange included, go to MaxReportManager under a pid from
                    // getReportPid with adtype 0.
                    if (revenuePrecision.equals("exact")
                            || (revenuePrecision.equals("estimated") && ad.getNetworkName().equals("Facebook"))) {
                        if(TextUtils.equals(mBannerLoadName, NETWORKNAME)){
                            reportPrice(mDAUBannerConfig, adPrice, 1);
                        }else{
                            String pid = getReportPid(ad, 0);
                            MaxReportManager.getInstance().reportPrice(pid,adPrice);
                        }

                    }
                }
            }
        });

        int heightDp;
        // Portrait sizes the adaptive banner for the activity's width. Landscape asks for the
        // height at a 360 dp width, which matches the 360 dp width showBannerView gives the view
        // in landscape.
        if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            heightDp = MaxAdFormat.BANNER.getAdaptiveSize((Activity)mContext).getHeight();
        }else{
            heightDp = MaxAdFormat.BANNER.getAdaptiveSize(360, mContext).getHeight();
        }
        // Converted to pixels because the layout params and getBannerHeight work in pixels; a 50
        // dp height at density 2.0 gives 100 px.
        int heightPx = AppLovinSdkUtils.dpToPx(mContext, heightDp);
        log("Adaptive Banner heightDp: " + heightDp + " heightPx: " + heightPx);
        mBannerHeight = heightPx;
        bannerAdView.setExtraParameter("adaptive_banner", "true");

        // Start time for the first load's fill time; onAdLoaded moves it forward after each
        // success.
        bannerStartTime = System.currentTimeMillis();

        // With an Amazon banner configured, this method does not call loadAd itself. The view is
        // handed to AmazonAdRequestUtil, which passes the extra parameters into it.
        if (!AmazonAdRequestUtil.getInstance(context).hasAmazonBanner(config)){
            bannerAdView.loadAd();
        }else{
            AmazonAdRequestUtil.getInstance(context).passAmazonExtraParameterIntoBanner(bannerAdView);
        }
    }

    @Override
    public void initInterstitial(final VideoAdzConfig config, final Context context, final InterstitialAdListener2 listener) {
        this.mDAUInterstitialConfig = config;
        this.mDAUInterstitialListener = listener;

        log(" initInterstitial id : "+mDAUInterstitialConfig.adzUnionIdVals);
        // A new interstitial object replaces any previous one; loadInterstitial relies on this to
        // switch to a new ad unit.
        interstitialAd = new MaxInterstitialAd(mDAUInterstitialConfig.adzUnionIdVals, (Activity) mContext);
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                log(" Inters toString : "+ad.toString());

                // Resets the doubling retry, so the next failure waits 2 s again.
                reloadInterCount = 0;

                mIntersLoadName = ad.getNetworkName();
                log(" Inters onAdLoaded networkName: " + mIntersLoadName);
                // The game listener hears of success before the reports are sent. Unlike banners,
                // the show report comes later from onAdDisplayed.
                listener.onReceiveAdSuccess();

                if (TextUtils.equals(mIntersLoadName, NETWORKNAME)) {
                    log(" Inters onAdLoaded Applovin Bidding");
                    reportRequestAd(mDAUInterstitialConfig, false);
                    reportRequestAdScucess(mDAUInterstitialConfig,false, interStartTime);
                } else if (TextUtils.equals(mIntersLoadName, NETWORKNAME_EXCHANGE)) {
                    log(" Inters onAdLoaded Applovin Exchange");
                    reportRequestAd(mDAUInterstitialConfig, true);
                    reportRequestAdScucess(mDAUInterstitialConfig,true, interStartTime);
                }
                reportRotaRequestAd(mDAUInterstitialConfig);
                reportRotaRequestAdSuccess(mDAUInterstitialConfig, interStartTime);


            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, final MaxError maxError) {
                log(" Inters onAdDisplayFailed : ");

                //播放插页广告失败、需要重新加载
                log(" Inters displayFailed reloadAd ");
                // A display failure reloads at once, with no delay and without touching
                // reloadInterCount.
                interstitialAd.loadAd();
                interStartTime = System.currentTimeMillis();
            }

            @Override
            public void onAdLoadFailed(String s, final MaxError maxError) {
                log(" Inters onAdLoadFailed : ");
                // Same failure reporting as banners: an AppLovin request, then a placement request
                // and a placement failure.
                reportRequestAd(mDAUInterstitialConfig, false);
                reportRotaRequestAd(mDAUInterstitialConfig);
                reportRotaRequestAdFail(mDAUInterstitialConfig);

                listener.onReceiveAdFailed(" Inters onAdLoadFailed :   s : " + s + " getCode : " + maxError.getCode() + " getMessage : "+maxError.getMessage());

                // With type 1 each failure waits a flat 30 s. With type 2 the wait doubles per
                // consecutive failure. Any other value leaves the interstitial unloaded until
                // something else calls loadAd.
                if (reloadAdType == 1){
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            log(" Inters failed reloadAd ");
                            interstitialAd.loadAd();
                            interStartTime = System.currentTimeMillis();
                        }
                    }, DELAY_TIME);
                }else if (reloadAdType == 2){
                    reloadInterForFailed();
                }

            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                log(" Inters onAdDisplayed : ");
                listener.onShowAd();

                if (TextUtils.equals(mIntersLoadName, NETWORKNAME)) {
                    reportShowAd(mDAUInterstitialConfig, false);
                } else if (TextUtils.equals(mIntersLoadName, NETWORKNAME_EXCHANGE)) {
                    reportShowAd(mDAUInterstitialConfig, true);
                }
                // Each displayed interstitial also sends the game-position success report (upType
                // 6).
                reportPlatformBack(mDAUInterstitialConfig);

            }

            // MAX Ad Listener
            @Override
            public void onAdClicked(MaxAd ad) {
                log(" Inters onAdClicked : ");
                if(TextUtils.equals(mIntersLoadName, NETWORKNAME)){
                    reportClickAd(mDAUInterstitialConfig,false);
                }else if(TextUtils.equals(mIntersLoadName, NETWORKNAME_EXCHANGE)){
                    reportClickAd(mDAUInterstitialConfig,true);
                }
                listener.onClickAd();

            }

            @Override
            public void onAdHidden(MaxAd ad) {
                log(" Inters onAdHidden : ");
                // Reloads as soon as the ad is hidden so the next one is preloaded, and resets
                // interStartTime for its fill time before the listener is told of the close.
                interstitialAd.loadAd();
                interStartTime = System.currentTimeMillis();
                log(" Inters close reloadAd ");

                // Interstitial ad is hidden. Pre-load the next ad
                listener.onCloseAd();
            }
        });
        // Revenue Listener
        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {


            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                if (ad != null && ad.getRevenue() > 0) {
                    AdRevenueReporter.getInstance().reportMaxAppPurchase(ad.getRevenue(), PLATFORM, mDAUInterstitialConfig.adzCode, mIntersLoadName, ad.getRevenuePrecision());

                    String revenuePrecision = ad.getRevenuePrecision();
                    String adPrice = ConvertUtils.doubleToString(ad.getRevenue());
                    if (revenuePrecision.equals("exact")
                            || (revenuePrecision.equals("estimated") && ad.getNetworkName().equals("Facebook"))) {
                        if(TextUtils.equals(mIntersLoadName, NETWORKNAME)){
                            reportPrice(mDAUInterstitialConfig, adPrice, 1);
                        }else{
                            String pid = getReportPid(ad, 1);
                            MaxReportManager.getInstance().reportPrice(pid,adPrice);
                        }

                    }
                }
            }
        });

        // As with banners, an Amazon interstitial config skips the direct loadAd here and hands
        // the ad to AmazonAdRequestUtil.
        interStartTime = System.currentTimeMillis();
        if (!AmazonAdRequestUtil.getInstance(context).hasAmazonInter(config)){
            interstitialAd.loadAd();
        }else{
            AmazonAdRequestUtil.getInstance(context).passAmazonExtraParameterIntoInter(interstitialAd);
        }
    }



    @Override
    public void initVideo(final InterstitialAdzConfig config, final Context context, final VideoAdListener listener) {
        this.mDAUVideoConfig = config;
        this.mDAUVideoListener = listener;

        log(" initVideo id : "+mDAUVideoConfig.adzUnionIdVals);
        // The rewarded ad comes from MaxRewardedAd.getInstance keyed by unit id rather than from a
        // constructor. The listener and revenue listener below are set on that object each time
        // this method runs.
        rewardedAd = MaxRewardedAd.getInstance(mDAUVideoConfig.adzUnionIdVals, (Activity) mContext);
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(final MaxAd maxAd) {
                log(" Video toString : "+maxAd.toString());

                // Reset retry attempt
                reloadVideoCount = 0;

                mVideoLoadName = maxAd.getNetworkName();
                log(" Video onAdLoaded networkName: " + mVideoLoadName);
                // The game listener is told first, then the reports are sent. The video show
                // report comes from onRewardedVideoStarted.
                listener.onVideoAdLoaded();

                if (TextUtils.equals(mVideoLoadName, NETWORKNAME)) {
                    log(" Video onAdLoaded Applovin Bidding");
                    reportRequestAd(mDAUVideoConfig, false);
                    reportRequestAdScucess(mDAUVideoConfig,false, videoStartTime);
                } else if (TextUtils.equals(mVideoLoadName, NETWORKNAME_EXCHANGE)) {
                    log(" Video onAdLoaded Applovin Exchange");
                    reportRequestAd(mDAUVideoConfig, true);
                    reportRequestAdScucess(mDAUVideoConfig,true, videoStartTime);
                }
                reportRotaRequestAd(mDAUVideoConfig);
                reportRotaRequestAdSuccess(mDAUVideoConfig, videoStartTime);
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                // Rewarded ad failed to load

                reportRequestAd(mDAUVideoConfig, false);
                reportRotaRequestAd(mDAUVideoConfig);
                reportRotaRequestAdFail(mDAUVideoConfig);
                log(" video onAdLoadFailed  s : " + adUnitId + " getCode : " + error.getCode() + " getMessage : "+error.getMessage());
                listener.onVideoAdFailedToLoad(" code : " + error.getCode());

                // Same retry choice as interstitials, using reloadVideoCount for the doubling
                // delay.
                if (reloadAdType == 1){
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            log(" video failed reloadAd");
                            rewardedAd.loadAd();
                            videoStartTime = System.currentTimeMillis();
                        }
                    }, DELAY_TIME);
                }else if (reloadAdType == 2){
                    reloadVideoForFailed();
                }
            }

            @Override
            public void onAdDisplayFailed(final MaxAd maxAd, final MaxError error) {
                // Rewarded ad failed to display, load the next ad
                log(" video onAdDisplayFailed : ");

                log(" video displayFailed reloadAd");
                // Display failures reload at once without changing reloadVideoCount.
                rewardedAd.loadAd();
                videoStartTime = System.currentTimeMillis();
            }

            @Override
            public void onAdDisplayed(final MaxAd maxAd) {
                log( " video onAdDisplayed : ");


            }

            // MAX Ad Listener
            @Override
            public void onAdClicked(final MaxAd maxAd) {
                log( " video onAdClicked : ");
                if(TextUtils.equals(mVideoLoadName, NETWORKNAME)){
                    reportClickAd(mDAUVideoConfig,false);
                }else if(TextUtils.equals(mVideoLoadName, NETWORKNAME_EXCHANGE)){
                    reportClickAd(mDAUVideoConfig,true);
                }
                listener.onVideoAdClick();
            }

            @Override
            public void onAdHidden(final MaxAd maxAd) {
                log( " video onAdHidden : ");
                listener.onVideoAdClosed();
                // rewarded ad is hidden. Pre-load the next ad
                log(" video close reloadAd");

                // Preloads the next rewarded ad after the listener has been told the video closed.
                rewardedAd.loadAd();
                videoStartTime = System.currentTimeMillis();
            }

            @Override
            public void onRewardedVideoCompleted(final MaxAd maxAd) {
                log(" video onRewardedVideoCompleted : ");
                listener.onVideoCompleted();
                // Completion is reported at most once per show report, through
                // canReportVideoCompleted, and only for AppLovin or exchange fills.
                if (TextUtils.equals(mVideoLoadName, NETWORKNAME)) {
                    reportVideoCompleted(mDAUVideoConfig, false);
                } else if (TextUtils.equals(mVideoLoadName, NETWORKNAME_EXCHANGE)) {
                    reportVideoCompleted(mDAUVideoConfig, true);
                }
            }

            @Override
            public void onRewardedVideoStarted(final MaxAd maxAd) {
                log(" video onRewardedVideoStarted : ");
                listener.onVideoStarted();

                // The video show report is sent when playback starts, which also re-arms click and
                // completion reporting.
                if (TextUtils.equals(mVideoLoadName, NETWORKNAME)) {
                    reportShowAd(mDAUVideoConfig, false);
                } else if (TextUtils.equals(mVideoLoadName, NETWORKNAME_EXCHANGE)) {
                    reportShowAd(mDAUVideoConfig, true);
                }

            }

            @Override
            public void onUserRewarded(final MaxAd maxAd, final MaxReward maxReward) {
                log(" video onUserRewarded : ");
                // Reward details from maxReward are not passed on; the listener receives an empty
                // string.
                listener.onVideoRewarded("");
            }
        });

        // Revenue Listener
        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {


            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                if (ad != null && ad.getRevenue() > 0) {
                    AdRevenueReporter.getInstance().reportMaxAppPurchase(ad.getRevenue(), PLATFORM, mDAUVideoConfig.adzCode, mVideoLoadName, ad.getRevenuePrecision());

                    String revenuePrecision = ad.getRevenuePrecision();
                    String adPrice = ConvertUtils.doubleToString(ad.getRevenue());

                    if (revenuePrecision.equals("exact")
                            || (revenuePrecision.equals("estimated") && ad.getNetworkName().equals("Facebook"))) {
                        if(TextUtils.equals(mVideoLoadName, NETWORKNAME)){
                            reportPrice(mDAUVideoConfig, adPrice, 1);
                        }else{
                            // Video prices use adtype 4 in the pid, which is VIDEO's index in
                            // dbt_ad_adzCode; banners use 0 and interstitials 1.
                            String pid = getReportPid(ad, 4);
                            MaxReportManager.getInstance().reportPrice(pid,adPrice);
                        }

                    }
                }
            }
        });

        // Load the first ad
        rewardedAd.loadAd();
        videoStartTime = System.currentTimeMillis();
    }

    /**
     * Sends a bidding price report with platform id 760. A price of "0.012" with type 1 appends
     * &showPrice=0.012&priceType=1&upType=22 to the encoded config parameters.
     */
    public void reportPrice(BaseAdzConfig config, String price, int type) {
        HashMap<String, Object> reportMap = getReportMap(config);
        reportMap.put("platformId", PLATFORM);
        String param = AdReporter.getInstance().getParam(reportMap);
        param = param + "&showPrice=" + price + "&priceType=" + type + "&upType=22";
        AdLogger.LogE(TAG + "bidding 价格上报 22 adzType : " + config.adzType + " param : " + param);
        AdReporter.getInstance().reportSever(param);

    }

    @Override
    public boolean isInterstitialReady(String orientation) {
        // The orientation argument is not used. Readiness depends only on the interstitial
        // existing and the SDK reporting a loaded ad.
        if (interstitialAd == null || !interstitialAd.isReady()){
            log(" isInterstitialReady false : ");
            return false;
        }
        log(" isInterstitialReady true : ");
        return true;
    }

    @Override
    public boolean isVideoReady() {
        if (rewardedAd == null || !rewardedAd.isReady()){
            log(" isVideoReady  false ");
            return false;
        }
        log(" isVideoReady  true ");
        return true;
    }

    @Override
    public void loadInterstitial() {

        AdLogger.LogDByDebug("max loadInterstitial");
        // Acts only after initInterstitial has stored a config and listener. It fetches the
        // current interstitial config, and when its adzUnionType is 3 it rebuilds the
        // interstitial, which starts a new load. Any other union type leaves the current ad as it
        // is.
        if (mDAUInterstitialConfig != null && mDAUInterstitialListener != null){
            VideoAdzConfig newConfig = AdsManager.getInstance().getIntersConfig(ConfigLoader.ADS_TYPE_INTERS,0);
            if (newConfig != null && newConfig.adzUnionType == 3){
                mDAUInterstitialConfig = newConfig;
                initInterstitial(mDAUInterstitialConfig, mContext, mDAUInterstitialListener);
            }
        }
    }

    @Override
    public void loadVideo() {
        AdLogger.LogDByDebug("max loadVideo");
        // Same as loadInterstitial for the rewarded video: rebuilt through initVideo only when the
        // fresh config's adzUnionType is 3.
        if (mDAUVideoConfig != null && mDAUVideoListener != null){
            InterstitialAdzConfig newConfig = AdsManager.getInstance().getVideoConfig(ConfigLoader.ADS_TYPE_VIDEO,0);
            if (newConfig != null && newConfig.adzUnionType == 3){
                mDAUVideoConfig = newConfig;
                initVideo(mDAUVideoConfig, mContext, mDAUVideoListener);
            }
        }
    }

    @Override
    public void pause(Context context) {
        // Pausing only hides a banner the game asked for; setBannerVisibility ignores the call
        // otherwise.
        log(" pause ");
        setBannerVisibility(false);
    }

    @Override
    public void resume(Context context) {
        log(" resume ");
        setBannerVisibility(true);
    }

    @Override
    public void showBanner(int adPos) {
        showBanner(adPos, false);
    }

    @Override
    public void showBanner(int adPos, boolean isHighMemorySDK) {
        log(" showBanner adPos : "+adPos);
        // Recorded before showing, so a later onAdLoaded or resume keeps the banner visible. If
        // the view does not exist yet, showBannerView returns and the next onAdLoaded shows it.
        mGameShowBanner = true;

        mBannerPosition = adPos;

        showBannerView();
    }

    @Override
    public void showBanner(int adPos, boolean isPreLoad, int mBannerTopY) {
        // isPreLoad and mBannerTopY are ignored; the banner is placed by adPos only.
        log("showBanner  isHighMemorySDK  mBannerTopY");
        showBanner(adPos,false);
    }

    @Override
    public void showInterstitial(String orientation) {
        log(" showInterstitial location : " + orientation);
        if (mDAUInterstitialConfig == null){
            return;
        }
        // The game-position request (upType 5) is reported on every call, even when no ad is ready
        // to show.
        reportPlatformRequest(mDAUInterstitialConfig);
        if (interstitialAd != null && interstitialAd.isReady()) {
            interstitialAd.showAd();
        }
    }

    @Override
    public void showVideo() {
        // Nothing happens when no rewarded ad is loaded, and the listener gets no callback in that
        // case.
        log(" showVideo isReady: "+(rewardedAd != null && rewardedAd.isReady()));
        if (rewardedAd != null && rewardedAd.isReady()) {
            rewardedAd.showAd();
        }
    }

    @Override
    public void hiddenBanner() {
        log(" hiddenBanner ");
        // Clearing the flag also keeps onAdLoaded and setBannerVisibility from showing the banner
        // again until showBanner is called. The view itself stays in its container.
        mGameShowBanner = false;

        if (bannerAdView != null){
            bannerAdView.setVisibility(View.GONE);
            bannerAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
            bannerAdView.stopAutoRefresh(); //关闭刷新
        }
    }

    @Override
    public int getBannerHeight() {
        if (mBannerHeight > 0){
            return mBannerHeight;
        }
        return super.getBannerHeight();
    }

    @Override
    public void initApplication(Application application) {
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void stop(Context context) {

    }

    @Override
    public void onConfigurationChanged(Context context, Configuration configuration) {
    }


    @Override
    public void onDestroy() {
        // Only drops the singleton reference so getInstance makes a new manager; nothing else is
        // torn down here.
        instance = null;
    }

    @Override
    public void reSetConfig(Map<String, BaseAdzConfig> mConfigs) {
        // After the base class applies the new configs, the banner is rebuilt here. Interstitial
        // and video switch units through loadInterstitial and loadVideo instead.
        super.reSetConfig(mConfigs);

        reSetBannerConfig();
    }

    private void reSetBannerConfig() {
        AdLogger.LogDByDebug("max reSetBannerConfig");
        // Requires a banner to have been initialised. The old view is detached and destroyed
        // before initBanner builds one for the new unit. mGameShowBanner and mBannerPosition are
        // kept, so a banner the game wanted reappears when the new one loads.
        if (mDAUBannerConfig != null && mDAUBannerListener != null){
            BannerAdzConfig newConfig = (BannerAdzConfig) AdsManager.getInstance().getConfig(ConfigLoader.ADS_TYPE_BANNER);
            if (newConfig != null && newConfig.adzUnionType == 3){
                mDAUBannerConfig = newConfig;
                if (bannerAdView != null){
                    ViewGroup parent = (ViewGroup) bannerAdView.getParent();
                    if (parent != null){
                        parent.removeView(bannerAdView);
                    }
                    bannerAdView.destroy();
                    bannerAdView = null;
                }
                initBanner(mDAUBannerConfig, mContext, mDAUBannerListener);
            }
        }
    }




    /**
     * Posts a single delayed reload; the null check covers an interstitial that was never created.
     */
    private void reloadInterDelay(long delayMillis){
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                log(" Inters Runnable reloadInter");
                if (interstitialAd != null){
                    interstitialAd.loadAd();
                    interStartTime = System.currentTimeMillis();
                }
            }
        }, delayMillis);
    }

    private void reloadInterForFailed() {
        reloadInterCount++;
        log(" reloadInterForFailed reloadInterCount " + reloadInterCount);

        // The delay is 2^count seconds, so failures 1, 2 and 3 wait 2000, 4000 and 8000 ms. The
        // count keeps growing until a load succeeds and onAdLoaded resets it.
        long delayTime = (int) Math.pow(2, reloadInterCount) * 1000;
        log(" reloadInterForFailed delaytime " + delayTime);
        reloadInterDelay(delayTime);
    }


    private void reloadVideoDelay(long delayMillis){
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                log(" Video Runnable reloadVideo");
                if (rewardedAd != null){
                    rewardedAd.loadAd();
                    videoStartTime = System.currentTimeMillis();
                }
            }
        }, delayMillis);
    }
    private void reloadVideoForFailed() {
        reloadVideoCount++;
        log(" reloadVideoForFailed reloadVideoCount " + reloadVideoCount);

        // Same doubling as interstitials but with its own counter; a third consecutive failure
        // waits 2^3 * 1000 = 8000 ms.
        long delayTime = (int) Math.pow(2, reloadVideoCount) * 1000;
        log(" reloadVideoForFailed delaytime " + delayTime);
        reloadVideoDelay(delayTime);

    }

    /************  banner刷新 ************/
    /**
     * 设置Banner对象（AdView）的可视性
     * @param visibility 可视性
     */
    private void setBannerVisibility(boolean visibility) {
        log(" setBannerVisibility ");
        // There is nothing to toggle before a view exists, and a banner the game hid stays hidden
        // across resume.
        if (bannerAdView == null) return;

        if (!mGameShowBanner) return;

        boolean isVisibility = false;
        if (bannerAdView.getVisibility() == View.VISIBLE){
            isVisibility = true;
        }
        log(" setBannerVisibility isVisibility : "+isVisibility);
        log(" setBannerVisibility visibility : "+visibility);

        // Returns when the view already has the requested state, so repeated pause or resume calls
        // do not restart or stop refresh again.
        if (visibility == isVisibility){
            return;
        }
        if (visibility) {
            bannerAdView.setVisibility(View.VISIBLE);
            bannerAdView.startAutoRefresh(); //自动刷新
        }else {
            bannerAdView.setVisibility(View.GONE);
            // Set before stopAutoRefresh, as in hiddenBanner and onAdLoaded, so the SDK may pause
            // refresh immediately.
            bannerAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
            bannerAdView.stopAutoRefresh(); //关闭刷新
        }
    }

    /**
     * 累计广告位的请求、成功、展示、点击次数
     */
    private void setNumCount(String id, int type) {
        BaseAdzConfig result = null;

        // Finds the config by adzId, testing banner, then interstitial, then video, so an id
        // shared by two formats counts against the first match.
        if(mDAUBannerConfig != null && TextUtils.equals(mDAUBannerConfig.adzId, id)) {
            result = mDAUBannerConfig;
        } else if (mDAUInterstitialConfig != null && TextUtils.equals(mDAUInterstitialConfig.adzId, id)) {
            result = mDAUInterstitialConfig;
        } else if (mDAUVideoConfig != null && TextUtils.equals(mDAUVideoConfig.adzId, id)) {
            result = mDAUVideoConfig;
        }

        if(result != null){
            // Only placements with a times limit other than "0,0,0,0" are counted. The key is
            // adzType_adzId_all_(type-1), so a show (type 3) on adzType 1 with adzId "12" counts
            // under "1_12_all_2".
            if(result.timesLimit != null && !TextUtils.equals(result.timesLimit, "0,0,0,0")){
                AdCountLimiter.getInstance().setNumCount(result.adzType+"_"+result.adzId+"_all_"+(type - 1));
            }
        }
    }

    /**
     * 展示Banner广告
     */
    private void showBannerView() {
        log(" showBannerView ");
        // Returns when no banner exists yet. mBannerContainer is used without a check because
        // initBanner creates it before any banner view exists.
        if (bannerAdView == null) return;

        ViewGroup parent = (ViewGroup) bannerAdView.getParent();
        AdLogger.LogD("showBanner parent : "+parent);

        // The view is added only when it has no parent, so repeated shows just make it visible
        // again. Position 2 aligns it to the top, and 1 or any other value to the bottom.
        if (parent == null){
            int gravity = RelativeLayout.ALIGN_PARENT_BOTTOM;
            switch (mBannerPosition) {
                case 2: //top
                    gravity = RelativeLayout.ALIGN_PARENT_TOP;
                    break;
                case 1: //bottom
                    gravity = RelativeLayout.ALIGN_PARENT_BOTTOM;
                    break;
                default:
                    break;
            }

            RelativeLayout.LayoutParams bannerParams ;
            // Portrait spans the full width. Landscape uses 360 dp converted to pixels, for
            // example 720 px at density 2.0. Both use the adaptive height.
            if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mBannerHeight);
            }else{
                //横屏宽度固定为360dp
                int width = CommonUtil.dip2px(mContext, 360);
                bannerParams = new RelativeLayout.LayoutParams(width, mBannerHeight);
            }

            bannerParams.addRule(gravity, RelativeLayout.TRUE);
            bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            bannerAdView.setLayoutParams(bannerParams);
            mBannerContainer.addView(bannerAdView);
        }
        // Visibility and auto refresh are restored on every call, whether or not the view was just
        // added.
        bannerAdView.setVisibility(View.VISIBLE);
        bannerAdView.startAutoRefresh(); //自动刷新
    }

    /*********   打点合集 *********/

    private HashMap<String, Object> getReportMap(BaseAdzConfig config){
        // A fresh map is built per call, so each report can add its own platformId without
        // affecting another.
        HashMap<String, Object> reportMap = new HashMap<>();
        reportMap.put("adzType", config.adzType);
        reportMap.put("adzId", config.adzId);
        reportMap.put("setId", config.setId);
        reportMap.put("flowGroupId", config.flowGroupId);
        reportMap.put("rotaId", config.rotaId);
        reportMap.put("adzReserved", config.adzReserved);
        reportMap.put("setReserved", config.setReserved);
        reportMap.put("flowGroupReserved", config.flowGroupReserved);
        reportMap.put("rotaReserved", config.rotaReserved);

        return reportMap;
    }

    private String getReportPid(MaxAd maxAd, int adtype){
        String networkName = maxAd.getNetworkName();
        String networkPlacement = maxAd.getNetworkPlacement();
        String pid = "";
        // For Chartboost, IronSource, Verve and renmevan (in any case), a non-empty placement gets
        // the adtype appended, so "abc" with 1 becomes "abc1". Every other network, and any empty
        // or null placement, returns the placement unchanged.
        if (networkName.equals("Chartboost")
                || networkName.equals("IronSource")
                || networkName.equals("Verve") || networkName.equalsIgnoreCase("renmevan")) {
            if(networkPlacement != null && !TextUtils.isEmpty(networkPlacement)){
                pid = networkPlacement + adtype;
            }else{
                pid = networkPlacement;
            }
        }else{
            pid = networkPlacement;
        }
        return pid;
    }


    /**
     * 广告位 总请求 -- 7、请求失败 -- 9
     */
    public void reportRotaRequestAd(BaseAdzConfig config){
        // Marks the start time that reportRotaRequestAdFail reads. Each caller sends this request
        // report just before the success or failure report for the same load.
        startRotaTime = System.currentTimeMillis();
        HashMap<String, Object> reportMap = getReportMap(config);
        reportMap.put("platformId", PLATFORM);

        String param = AdReporter.getInstance().getParam(reportMap);
        param = param + "&upType=" + 7;
        log(" 广告位 总请求 7 adzType : "+config.adzType);
        AdReporter.getInstance().reportSever(param);
    }

    public void reportRotaRequestAdFail(BaseAdzConfig config){
        double endTime = System.currentTimeMillis();
        // backTime is the seconds since the last reportRotaRequestAd call, to one decimal.
        // Locale.US keeps the decimal separator a dot, so 1200 ms gives "1.2".
        double backTimeDoubles = (endTime - startRotaTime) / 1000;
        String backTime = String.format(Locale.US, "%.1f", backTimeDoubles);

        HashMap<String, Object> reportMap = getReportMap(config);
        reportMap.put("platformId", PLATFORM);

        String param = AdReporter.getInstance().getParam(reportMap);
        param = param + "&upType=" + 9 + "&backTime=" + backTime;
        log(" 广告位 总失败 9 adzType : "+config.adzType);
        AdLogger.LogE("广告位总请求失败1121 backTime : "+backTime);
        AdLogger.LogE("广告位总请求失败1121 param : "+param);
        AdReporter.getInstance().reportSever(param);
    }

    /**
     * 广告位 总成功 -- 21
     * @param mConfig 广告配置信息
     * @param oldTime 请求开始时间
     */
    public void reportRotaRequestAdSuccess(BaseAdzConfig mConfig, double oldTime){
        double endTime = System.currentTimeMillis();
        // Fill time in seconds, where a negative difference (start later than now) is sent as -1.
        // A start of 2000 ms and an end of 4500 ms give "2.5".
        double fillTimeDoubles = (endTime - oldTime) / 1000;
        if(fillTimeDoubles < 0){
            fillTimeDoubles = -1;
        }

        String fillTime = String.format(Locale.US, "%.1f", fillTimeDoubles);

        HashMap<String, Object> reportMap = getReportMap(mConfig);
        reportMap.put("platformId", PLATFORM);

        String param = AdReporter.getInstance().getParam(reportMap);
        param = param + "&upType=" + 21 + "&fillTime=" + fillTime;
        AdLogger.LogE(TAG+"广告位 总请求 fillTime : " +fillTime );
        AdLogger.LogE(TAG+"广告位 总请求耗时 21 adzType : "+mConfig.adzType+" param : "+param);
        AdReporter.getInstance().reportSever(param);
    }

    /**
     * 广告请求
     * @param mConfig 广告配置信息
     * @param exchange 是否为Exchange平台
     */
    protected void reportRequestAd(BaseAdzConfig mConfig, boolean exchange){
        // Request report (upType 1), tagged 805 for exchange and 760 otherwise. It also feeds the
        // statistics hook with type 0 and the times-limit counter with type 1.
        HashMap<String, Object> reportMap = getReportMap(mConfig);
        if (exchange){
            reportMap.put("platformId", PLATFORM_EXCHANGE);
        }else{
            reportMap.put("platformId", PLATFORM);
        }

        String param = AdReporter.getInstance().getParam(reportMap);
        param = param + "&upType=" + 1;
        AdReporter.getInstance().reportSever(param);

        //自定义统计SDK，请求
        adsOnNewEvent(0, mConfig);

        setNumCount(mConfig.adzId, 1);
    }

    /**
     * 游戏位请求、5
     */
    public void reportPlatformRequest(BaseAdzConfig config){
        // Game-position request report, always tagged 760 whatever network fills.
        HashMap<String, Object> reportMap = getReportMap(config);
        reportMap.put("platformId", PLATFORM);

        String param = AdReporter.getInstance().getParam(reportMap);
        param = param + "&upType=" + 5;
        log(" 游戏位请求 5 adzType : "+config.adzType);
        AdReporter.getInstance().reportSever(param);
    }
    /**
     * 广告请求成功
     * @param mConfig 广告配置信息
     * @param oldTime 请求开始时间
     * @param exchange 是否为Exchange平台
     */
    protected void reportRequestAdScucess(BaseAdzConfig mConfig, boolean exchange, double oldTime){
        HashMap<String, Object> reportMap = getReportMap(mConfig);
        if (exchange){
            reportMap.put("platformId", PLATFORM_EXCHANGE);
        }else{
            reportMap.put("platformId", PLATFORM);
        }

        double endTime = System.currentTimeMillis();
        double length = endTime - oldTime;
        String fillTime =  "";
        String param = AdReporter.getInstance().getParam(reportMap);
        param = param + "&upType=" +2;
        // fillTime is left out when exactly zero milliseconds have passed since oldTime. Otherwise
        // it is formatted as in reportRotaRequestAdSuccess, with negatives sent as -1.
        if (length != 0){
            double fillTimeDoubles = length / 1000;
            if(fillTimeDoubles < 0){
                fillTimeDoubles = -1;
            }
            fillTime = String.format(Locale.US, "%.1f", fillTimeDoubles);
            param = param + "&fillTime="+fillTime;
            AdLogger.LogE(TAG + "max平台 成功上报 fillTime : " + fillTime + " param : "+param);
        }
        AdReporter.getInstance().reportSever(param);

        //自定义统计SDK，成功
        adsOnNewEvent(1, mConfig);

        setNumCount(mConfig.adzId, 2);
    }

    /**
     *
     * view展示后、3
     */
    protected void reportShowAd(BaseAdzConfig BaseAdzConfig, boolean exchange){
        //展示上报后才能上报点击
        canReportClick = true;

        // Re-arms both gates, allowing one click report and one completion report after this show.
        canReportVideoCompleted = true;
        HashMap<String, Object> reportMap = getReportMap(BaseAdzConfig);
        if (exchange){
            reportMap.put("platformId", PLATFORM_EXCHANGE);
        }else{
            reportMap.put("platformId", PLATFORM);
        }

        String param = AdReporter.getInstance().getParam(reportMap);
        param = param + "&upType=" +3;
        AdReporter.getInstance().reportSever(param);
        // Interstitial shows (adzType 1) increment the stored inters_show_level counter that
        // drives the level events.
        if (BaseAdzConfig.adzType == 1){
            UserApp app = UserApp.curApp();
            handleAdsLevel(app, "inters_show_level");
        }

        //自定义统计SDK，展示
        adsOnNewEvent(2, BaseAdzConfig);

        setNumCount(BaseAdzConfig.adzId, 3);
    }

    /**
     * view展示后、4
     */
    protected void reportClickAd(BaseAdzConfig BaseAdzConfig, boolean exchange){
        // Clicks are dropped until a show has been reported. The flag is then cleared, so only the
        // first click after each show is reported.
        if (!canReportClick){
            return;
        }
        canReportClick = false;
        HashMap<String, Object> reportMap = getReportMap(BaseAdzConfig);
        if (exchange){
            reportMap.put("platformId", PLATFORM_EXCHANGE);
            log(" max平台Exchange 点击上报 4 adzType : "+BaseAdzConfig.adzType);
        }else{
            reportMap.put("platformId", PLATFORM);
            log(" max平台Bidding 点击上报 4 adzType : "+BaseAdzConfig.adzType);
        }

        String param = AdReporter.getInstance().getParam(reportMap);
        //点击上报
        param = param + "&upType=" + 4;
        AdReporter.getInstance().reportSever(param);
        if (BaseAdzConfig.adzType == 1){
            UserApp app = UserApp.curApp();
            handleAdsLevel(app, "inters_click_level");
        }

        //自定义统计SDK，点击
        adsOnNewEvent(3, BaseAdzConfig);

        //点击
        UserApp.setAllowShowInter(false);

        // Counted for times limits with type 4 after the click report and after
        // UserApp.setAllowShowInter(false), which runs on every reported click.
        setNumCount(BaseAdzConfig.adzId, 4);

    }

    /**
     * 游戏位成功、6
     */
    public void reportPlatformBack(BaseAdzConfig config){
        // Game-position success (upType 6), always tagged 760. It is sent for each displayed
        // interstitial and through reportVideoBack.
        HashMap<String, Object> reportMap = getReportMap(config);
        reportMap.put("platformId", PLATFORM);

        String param = AdReporter.getInstance().getParam(reportMap);
        param = param + "&upType=" + 6;
        log(" 游戏位成功 6 adzType : "+config.adzType);
        AdReporter.getInstance().reportSever(param);
    }

    /**
     * 游戏位点击、12
     */
    public void reportPlatformClick(BaseAdzConfig config){
        // Game-position click (upType 12), reached through reportVideoClick.
        HashMap<String, Object> reportMap = getReportMap(config);
        reportMap.put("platformId", PLATFORM);

        String param = AdReporter.getInstance().getParam(reportMap);
        param = param + "&upType=" + 12;
        log(" 游戏位点击 12 adzType : "+config.adzType);
        AdReporter.getInstance().reportSever(param);
    }

    /**
     * view展示视频广告后、16
     */
    protected void reportVideoCompleted(BaseAdzConfig BaseAdzConfig, boolean exchange){
        // Completion is dropped until a show has been reported, and the gate is cleared so a
        // second completion callback for the same show sends nothing.
        if (!canReportVideoCompleted){
            return;
        }
        canReportVideoCompleted = false;
        HashMap<String, Object> reportMap = getReportMap(BaseAdzConfig);
        if (exchange){
            reportMap.put("platformId", PLATFORM_EXCHANGE);
            log(" max平台Exchange 视频播放完成上报 16 adzType : "+BaseAdzConfig.adzType);
        }else{
            reportMap.put("platformId", PLATFORM);
            log(" max平台Bidding 视频播放完成上报 16 adzType : "+BaseAdzConfig.adzType);
        }
        String param = AdReporter.getInstance().getParam(reportMap);
        //播放完成
        param = param + "&upType=" + 16;
        AdReporter.getInstance().reportSever(param);
        // For adzType 4 this counter is incremented on completion, not on click, and drives the
        // level events.
        if (BaseAdzConfig.adzType == 4){
            UserApp app = UserApp.curApp();
            handleAdsLevel(app, "video_click_level");
        }

        //自定义统计SDK，视频播放完成
        adsOnNewEvent(6, BaseAdzConfig);
    }

    /**
     * 插屏展示时长、13
     */
    public void reportIntersClose(BaseAdzConfig config,int time){
        // Interstitial display-time report (upType 13) carrying the given time as itstCloseTime.
        HashMap<String, Object> reportMap = getReportMap(config);
        reportMap.put("platformId", PLATFORM);

        String param = AdReporter.getInstance().getParam(reportMap);
        int type = 13;
        param = param + "&upType=" + type+"&itstCloseTime="+time;

        log(" 插屏展示时间 13 adzType : "+config.adzType);
        AdReporter.getInstance().reportSever(param);
    }

    /**
     * 视频游戏位成功、6
     */
    @Override
    public void reportVideoBack() {
        // The three video hooks do nothing before initVideo has stored a config.
        if (mDAUVideoConfig == null)
            return;

        reportPlatformBack(mDAUVideoConfig);
    }

    /**
     * 视频游戏位点击、12
     */
    @Override
    public void reportVideoClick() {
        if (mDAUVideoConfig == null)
            return;

        reportPlatformClick(mDAUVideoConfig);
    }

    /**
     * 视频游戏位请求、5
     */
    @Override
    public void reportVideoRequest() {
        if (mDAUVideoConfig == null)
            return;

        reportPlatformRequest(mDAUVideoConfig);
    }


    /*******     统计SDK相关       ********/
    /**
     *
     * @param type 0, 广告请求 1, 广告成功 2, 广告展示成功 3, 广告点击 6, 视频播放完成
     */
    public void adsOnNewEvent(int type, BaseAdzConfig config){

        // Only show (2), click (3) and completion (6) events are sent; request (0) and success (1)
        // reach this method with no effect. Banner shows (adzType 0) are also skipped when the
        // statistics manager has banner show events disabled.
        if (type == 2 && config.adzType == 0 && !com.wedobest.common.statistic.StatisticManager.getInstance().isBannerShowEventEnabled()){
            return;
        }
        if (type == 2 || type == 3 || type == 6){
            HashMap<String, Object> map = new HashMap<>();
            map.put("jhsdk", "max");
            map.put("appId", AdsManager.getInstance().appId);
            map.put("platId", PLATFORM);
            map.put("adzId", config.adzId);
            map.put("setId", config.setId);
            map.put("flowGroupId", config.flowGroupId);
            map.put("rotaId", config.rotaId);

            // adzType indexes dbt_ad_adzCode, so it must be 0 to 4. type picks the event name, so
            // 6 gives dbt_ad_videoComplete.
            map.put("adzCode", dbt_ad_adzCode[config.adzType]);

            map.putAll(com.wedobest.common.statistic.StatisticManager.getInstance().getCommonParams());
            BaseActivityHelper.onNewEvent(dbt_ad_event[type], map, new int[]{1, 4});
        }
    }
    /**
     * Increments a per-key counter kept in shared preferences and fires a level event only when
     * the new value equals a threshold. The 5th increment matches ads_clcik_nums[2] and sends
     * level 3, while the 4th sends nothing.
     */
    private void handleAdsLevel(Context context, String SharedPrefKey) {
        UserApp app = UserApp.curApp();

        //累计次数加一
        int adsClcikNum = app.getSharePrefParamIntValue(SharedPrefKey, 0);

        adsClcikNum++;

        UserApp.curApp().setSharePrefParamIntValue(SharedPrefKey, adsClcikNum);
        for (int i = 0; i < ads_clcik_nums.length; i++) {
            if (adsClcikNum == ads_clcik_nums[i]) {
                onEventByAdsClickNum(context, SharedPrefKey, ads_clcik_levels[i]);
                break;
            }
        }
    }

    /**
     * Sends the level as an event parameter under id, then the combined name id_level, such as
     * inters_show_level_3, to two more trackers.
     */
    private static void onEventByAdsClickNum(Context context, String id, int num) {
        AdLogger.LogD("onEventByAdsClickNum统计SDK-触发广告行为累计，事件名：" + id + "，等级：" + num);

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("level", num);
        EventStatistic.onEvent(id, map, 1);

        String event = id + "_" + num;
        com.wedobest.common.statistic.EventTracker.trackEvent(event);
        com.wedobest.common.statistic.EventLogger.logEvent(event);
    }
}
