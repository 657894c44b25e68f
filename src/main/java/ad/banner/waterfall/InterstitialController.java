/*
 * Runs one interstitial slot over the inherited waterfall plus a bid path. Adapter callbacks
 * arrive through the AdInstanceListener methods and bid callbacks through bidAdListener, and both
 * are passed on to InterstitialAdListener2. show() reports a request and shows a loaded ad. After
 * a successful show it arms a timeout, which a later show callback cancels. If nothing is loaded
 * and autoRequest is on, it requests adapters instead. The orientation seen at show() and the one
 * set through onConfigChanged feed needReload.
 */
package ad.banner.waterfall;

import android.content.Context;
import android.content.Intent;

import ads.config.AdPlatConfig;
import ads.config.VideoAdzConfig;
import ads.callback.AdInstanceListener;
import ads.callback.InterstitialAdListener2;
import ads.manager.AdsManager;
import ads.close.AdLogger;
import applovin.bidding.token.AdListener2;

import com.ads.adapters.BaseAdsAdapter;
import com.ads.adapters.InterstitialAdapter;
import com.weltaria.common.BaseActivityHelper;

import java.lang.reflect.Constructor;
import java.util.List;

public class InterstitialController extends AdBase implements AdInstanceListener {
    Context context;

    InterstitialAdListener2 adListener;
    String TAG = "DAUInterstitialController";
    private int mLoadOrientation = 1; //1 竖屏 2 横屏
    private int mShowOrientation = 1;
    /**
     * The adapter list is fetched under plain "inters" before AdType gets its prefix. An adzCode
     * containing "2" or "3" gives "play inters"; otherwise a "4" gives "tplay inters". So "23"
     * gives "play inters", "14" gives "tplay inters", and "1" stays "inters". The config receives
     * the prefixed value.
     */
    public InterstitialController(VideoAdzConfig videoAdzConfig, Context context, InterstitialAdListener2 listener) {
        config = videoAdzConfig;
        this.context = context;
        adListener = listener;
        AdType = "inters";
        adapters = (List) AdsManager.getInstance().getAdapterClass().get(AdType );
        if (videoAdzConfig.adzCode.contains("2")||videoAdzConfig.adzCode.contains("3")) {
            AdType = "play " + AdType;
        }
        else if (videoAdzConfig.adzCode.contains("4") ){
            AdType = "tplay " + AdType;
        }
        videoAdzConfig.AdType = AdType;
        super.init(context);
        initBid(context, bidAdListener);
    }

    // 展示超时后结束当前展示的广告
    private Runnable TimeShowRunnable = new Runnable() {

        @Override
        public void run() {
            // Acts only while an adapter is still marked as showing. It logs an InsertTimeOut
            // event with the platform id, ends the ad through handle(0) and clears showingAdapter,
            // so a show times out at most once.
            if (showingAdapter != null) {
                showingAdapter.onShowDelay();
                int platId = showingAdapter.getAdPlatId();
                log(" inter TimeShowRunnable platId " + platId);
                BaseActivityHelper.onEvent("InsertTimeOut", String.valueOf(platId));
                showingAdapter.adsOnNewEvent(4);
                showingAdapter.handle(0);
                showingAdapter = null;
            }
        }
    };


    AdListener2 bidAdListener = new AdListener2() {

        @Override
        public void onAdLoaded() {
            log("bidAdListener onAdLoaded  ");
            //保存当前的状态
            checkRequestComplete(false,true);
            setOldAdState();
        }

        @Override
        public void onAdLoadFailed() {
            log("bidAdListener onAdLoadFailed  ");
            // A failed bid load resets the ad state before the waterfall completion check runs.
            setDefaultAdState();
            checkRequestComplete();
        }

        @Override
        public void onAdShow() {
            log("bidAdListener onAdShow  ");
            // Cancels the timeout that show() armed, so a bid ad that reports showing is not ended
            // early.
            if(mHandler!=null){
                mHandler.removeCallbacks(TimeShowRunnable);
            }
            reportIntersBack();
            adListener.onShowAd();
            onBidAdStarted();
        }

        @Override
        public void onAdShowFailed(String msg) {
            log("bidAdListener onAdShowFailed  ");
        }

        @Override
        public void onAdClick() {
            log("bidAdListener onAdClick  ");
            adListener.onClickAd();
        }

        @Override
        public void onAdClosed() {
            log("bidAdListener onAdClosed  ");
            // The state is reset and the inherited close handling runs for the current adapter
            // before the host is told.
            setDefaultAdState();
            setBidClosed();
            adListener.onCloseAd();
            //瀑布流没有缓存的广告时重新请求

            if (!isWaterfallLoaded()&&autoRequest){
                requestAdapters();
            }
        }

        @Override
        public void onAdCompleted() {
            log("bidAdListener onAdCompleted  ");

        }

        @Override
        public void onAdRewarded(String platform) {
            log("bidAdListener onAdRewarded  ");

        }

        @Override
        public void onAdRequest() {
            log("bidAdListener onAdRequest  ");

        }

        @Override
        public void onAdBidAuction() {
            log("bidAdListener onAdBidAuction  ");
            reportBidderRequest();
        }

        @Override
        public void onAdBidPrice(int platform) {
            log("bidAdListener onAdBidPrice platform: "+platform );

            // Each bid price result triggers the inherited completion check.
            checkRequestComplete();
        }
    };

    private void reportIntersRequest() {
        log("DAUInterstitialController " + "reportIntersRequest");
        super.reportPlatformRequest();
    }

    private void reportIntersBack() {
        log("DAUInterstitialController " + "reportIntersBack");
        if (config == null)
            return;
        super.reportPlatformBack();
    }

    private void setBidClosed() {
        super.onAdClosed(adapter);
    }

    private void setOrientation() {

        if (context != null) {
            if (context.getResources() != null) {
                mLoadOrientation = context.getResources().getConfiguration().orientation;
            }
        }
    }

    @Override
    public void close() {
        // Only drops context; adapters and handlers are left as they are.
        context = null;
    }

    /**
     * True only when the adapter opts in through reLoadByConfigChang and the orientations differ;
     * an ad loaded in portrait (1) and shown in landscape (2) gives true.
     */
    private boolean needReload(InterstitialAdapter adapter){
        boolean reLoad = false;
        //只有该平台的reload 为true 才会判断是否要重新加载
        // 加载orientation 和 配置的oritentation不一样时才做 关闭 重新加载逻辑
        if(adapter.reLoadByConfigChang()){
            reLoad = mShowOrientation != mLoadOrientation;
        }
        return  reLoad;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    public void onClickAd(InterstitialAdapter ad) {
        adListener.onClickAd();
    }
    /**
     * Requests adapters again without checking isWaterfallLoaded or autoRequest, unlike the bid
     * close path.
     */
    @Override
    public void onCloseAd(InterstitialAdapter ad) {
        adListener.onCloseAd();
        super.onAdClosed(ad);
        requestAdapters();
    }

    public void onConfigChanged(int mOrientation) {
        this.mShowOrientation=mOrientation;
    }
    /**
     * A failed adapter load is not passed to the host here; the completion check decides what
     * happens next.
     */
    @Override
    public void onReceiveAdFailed(InterstitialAdapter ad, String msg) {
        log("onReceiveAdFailed adapter " + ad);
        super.checkRequestComplete();
    }
    @Override
    public void onReceiveAdSuccess(InterstitialAdapter ad) {
        super.onAdLoaded(ad);
        adListener.onReceiveAdSuccess();
    }
    @Override
    public void onShowAd(InterstitialAdapter ad) {
        if (mHandler != null) {
            mHandler.removeCallbacks(TimeShowRunnable);
        }
        reportIntersBack();
        adListener.onShowAd();
    }
    @Override
    public void pause() {
        super.pause();
    }
    @Override
    public void resume() {
        super.resume();
    }

    /**
     * The adapter class needs a public constructor taking (Context, VideoAdzConfig, AdPlatConfig,
     * AdInstanceListener). Any reflection failure, or a class that is not an interstitial adapter,
     * is printed and yields null.
     */
    @Override
    public BaseAdsAdapter newDAUAdsdapter(Class<?> cls, AdPlatConfig platConfig) {
        try {
            Constructor<?> constructor = cls.getConstructor(new Class[] {
                    Context.class,VideoAdzConfig.class, AdPlatConfig.class,AdInstanceListener.class});
            BaseAdsAdapter naicaClass = (InterstitialAdapter) constructor.newInstance(new Object[] {
                    context, config,platConfig,this});
            return naicaClass;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public  void notifyReceiveAdFailed(String adConfigID) {
        adListener.onReceiveAdFailed(adConfigID);
    }

    /**
     * Uses the showing adapter's timeout, or defaultShowOutTime when no adapter is marked as
     * showing.
     */
    private int getShowOutTime() {
        if (showingAdapter != null){
            return showingAdapter.getShowOutTime();
        }
        return defaultShowOutTime;
    }
    private void log(String msg) {
        AdLogger.LogDByDebug(TAG + "-" + AdType + "-" + msg);
    }

    /**
     * With no config nothing happens and no request is reported. Otherwise the request is reported
     * before the loaded check, so every show attempt is counted. The orientation is recorded in
     * both branches.
     */
    public void show() {
        if (config == null)
            return;
        reportIntersRequest();
        if (isLoaded()) {
            log(" show ");
            super.show(new ShowCallback() {

                @Override
                public void onAdFailedToShow(String msg) {
                    adListener.onReceiveAdFailed(msg);
                }

                @Override
                public void onAdSuccessShow() {
                    // Arms the show timeout only after a successful show, using the delay from
                    // getShowOutTime.
                    mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
                }
            });

        } else {
            log(" show false to load ");
            if(autoRequest) {
                requestAdapters();
            }
        }
        //记录加载广告时的屏幕方向
        setOrientation();
    }

}
