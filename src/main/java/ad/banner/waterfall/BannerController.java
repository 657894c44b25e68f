/*
 * Runs one banner ad slot. It creates the container layout, drives the inherited waterfall request
 * and also runs a bidding path whose events arrive on bidAdListener. Waterfall adapters are built
 * by reflection and report back through the AdPlatformListener methods, where the newly shown
 * adapter replaces and finishes the previous one; events are passed on to the SimpleAdListener.
 * The close button hides the banner, pauses refresh and schedules a delayed resume. adView stays
 * null until show() creates it, yet adapter construction and the bid root view both read it.
 */
package ad.banner.waterfall;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import ads.config.AdPlatConfig;
import ads.config.BannerAdzConfig;
import ads.callback.AdPlatformListener;
import ads.callback.SimpleAdListener;
import ads.manager.AdsManager;
import ads.close.AdLogger;
import ads.touch.ui.TouchTrackingLayout;
import applovin.bidding.token.AdListener2;

import com.ads.adapters.BaseBannerAdapter;
import com.ads.adapters.BaseAdsAdapter;
import com.weltaria.common.OnlineConfig;
import com.weltaria.common.utils.CommonUtil;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BannerController extends BannerAdManager implements AdPlatformListener {

    Context context;
    SimpleAdListener adListener;
    TouchTrackingLayout adView;

    String TAG = "DAUBannerController";
    /**
     * -1 until pause() or resume() is first called, 0 after pause(), 1 after resume(); a bid ad
     * that finishes loading while this is 0 is not shown.
     */
    int resumeState = -1;

    /**
     * Order matters here: config and AdType are set before init and initBid because the shared bid
     * controller is looked up by config and given AdType. The adapter list is fetched under the
     * "banner" key, and the bid request starts at once while adView is still null.
     */
    public BannerController(BannerAdzConfig bannerAdzConfig, Context context, SimpleAdListener listener) {
        config = bannerAdzConfig;
        this.context = context;
        adListener = listener;
        AdType = "banner";
        bannerAdzConfig.AdType = AdType;
        adapters = (List) AdsManager.getInstance().getAdapterClass().get(AdType );
        super.init(context);
        initBid(context, bidAdListener);
        startRequestBid();
    }

    /**
     * Uses the current adapter's close time when there is one; otherwise it scales the config's
     * banCloseTime by 1000, so a value of 30 gives 30000.
     */
    private int getBannerCloseTime() {
        if(adapter!=null){
            return ((BaseBannerAdapter)adapter).getBannerCloseTime();
        }
        return new Double(((BannerAdzConfig) config).banCloseTime * 1000.0).intValue();
    }

    /**
     * Builds a 20dp square button from the app's ic_ad_close drawable, found by name, and wires it
     * to closeBtnClick.
     */
    private Button getCloseButton(Context context, View bottomView) {
        int id = getResourcesID(context, "drawable", "ic_ad_close");
        Drawable btnDrawable = context.getResources().getDrawable(id);
        Button closeBtn = new Button(context);
        closeBtn.setBackgroundDrawable(btnDrawable);
        closeBtn.setPadding(0, 0, 0, 0);
        closeBtn.setOnClickListener(closeBtnClick);
        int width = CommonUtil.dip2px(context, 20);
        int height = CommonUtil.dip2px(context, 20);
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(width, height);
        int btnId = bottomView.getId();

        // A view with no id (View.NO_ID) gets the button pinned to the parent's top-right corner;
        // otherwise it aligns with the view's top and right edges.
        if (btnId == View.NO_ID) {
            layout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        } else {
            layout.addRule(RelativeLayout.ALIGN_TOP, btnId);
            layout.addRule(RelativeLayout.ALIGN_RIGHT, btnId);
        }
        layout.setMargins(0, 0, 0, 0);
        closeBtn.setLayoutParams(layout);
        return closeBtn;
    }

    private int getResourcesID(Context context, String type, String name) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        Resources resources = context.getResources();
        // getIdentifier looks the name up in the app's own package and returns 0 when nothing
        // matches.
        return resources.getIdentifier(name, type, appInfo.packageName);
    }

    /**
     * Hides the banner rather than removing it, pauses refresh, and restores it after the close
     * time. The host listener gets onCloseAd even when adView is null.
     */
    private View.OnClickListener closeBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            log("closeBtnClick------onClick : ");
            if (adView != null) {
                adView.setVisibility(View.GONE);
                pause();
                int closeTime = getBannerCloseTime();
                // Close times under 15000 ms are raised to 60000, so 10000 becomes 60000 while
                // 20000 stays as it is.
                if(closeTime < 15 * 1000){
                    closeTime = 60 * 1000;//默认60秒
                }
                log("closeBtnClick------closeTime " + closeTime);
                // The Handler binds to the clicking thread's looper, so the restore runs on that
                // thread. The runnable checks adView again because close() may have cleared it
                // during the delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resume();
                        log("closeBtnClick------onClick adView : " + adView);
                        if (adView != null) {
                            adView.setVisibility(View.VISIBLE);
                        }
                    }
                }, closeTime);
            }
            adListener.onCloseAd();
        }
    };

    /**
     * Runs on a bid onAdShow. A close button is added only when the slot config has closeBtn 1 and
     * the online flag ShowBannerCloseButton is true, which defaults to false. The bid adapter then
     * becomes the current adapter that pause, resume, close and onBackPressed act on; unlike
     * onShowAd, the previous adapter is not finished.
     */
    private void onShowBidAd() {
        if (adView == null) {
            return;
        }
        if (context == null) {
            return;
        }

        if (((BannerAdzConfig) config).closeBtn == 1) {
            if (OnlineConfig.getBoolean("ShowBannerCloseButton", false)) {
                Button closeBtn = getCloseButton(context, adView);
                adView.addView(closeBtn);
            }
        }
        log("onShowBidAd------this.adapter 111 : " + adapter);
        adapter =  getBidAdapter();
        log("onShowBidAd------this.adapter 222 : " + adapter);
        adListener.onShowAd();
    }


    AdListener2 bidAdListener = new AdListener2() {

        @Override
        public void onAdLoaded() {
            log("bidAdListener------onAdLoaded  ");
            if (resumeState == 0) {
                return;
            }
            if (adView != null) {
                // Clears the previous banner content, including any close button, before the bid
                // ad is drawn into the same container.
                adView.removeAllViews();
            }
            showBid();
        }

        @Override
        public void onAdLoadFailed() {
            log("bidAdListener------onAdLoadFailed  ");
            // A failed bid load hands control back to the inherited waterfall completion check.
            checkRequestComplete();
        }

        @Override
        public void onAdShow() {
            log("bidAdListener------onAdShow  ");
            onShowBidAd();
            setBidShowSuccess();
        }

        @Override
        public void onAdShowFailed(String msg) {
            log("bidAdListener------onAdShowFailed  ");
            checkRequestComplete();
        }

        @Override
        public void onAdClick() {
            log("bidAdListener------onAdClick  ");
        }

        @Override
        public void onAdClosed() {
            log("bidAdListener------onAdClosed  ");
        }

        @Override
        public void onAdCompleted() {
            log("bidAdListener------onAdCompleted  ");
        }

        @Override
        public void onAdRewarded(String platform) {
            log("bidAdListener------onAdRewarded reward : " + platform);
        }

        @Override
        public void onAdRequest() {
            log("bidAdListener------onAdRequest  ");
            // Gives the container to the bid controller as its root view; this is null if show()
            // has not run yet.
            setRootView(adView);
        }

        @Override
        public void onAdBidAuction() {
            log("bidAdListener------onAdBidAuction  ");
            reportBidderRequest();
        }

        @Override
        public void onAdBidPrice(int platform) {
            log("bidAdListener------onAdBidPrice  platform "+platform);

        }

    };

    /**
     * The adapter class needs a public constructor taking (ViewGroup, Context, BannerAdzConfig,
     * AdPlatConfig, AdPlatformListener). A missing constructor, a failed instantiation or a class
     * that is not a banner adapter is printed and yields null.
     */
    @Override
    protected BaseAdsAdapter newDAUAdsdapter(Class<?> cls, AdPlatConfig platConfig) {
        try {
            Constructor<?> constructor = cls.getConstructor(new Class[]{
                    ViewGroup.class, Context.class, BannerAdzConfig.class, AdPlatConfig.class, AdPlatformListener.class});
             BaseAdsAdapter naicaClass = (BaseBannerAdapter) constructor.newInstance(new Object[]{
                    adView, context, config, platConfig, this});
            return naicaClass;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void log(String msg) {
        AdLogger.LogDByDebug(TAG + "-" + AdType + "-" + msg);
    }

    @Override
    public void close() {

        // The listener is detached before finish() so the finishing adapter can no longer call
        // back into this controller.
        if (adapter != null) {
            adapter.setReaAdListener(null);
            adapter.finish();
            adapter = null;
        }
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
        if (refreshTask != null) {
            refreshTask = null;
        }
        // The container is detached from its parent and dropped, so the next show() builds a fresh
        // one.
        if (this.adView != null) {
            adView.removeAllViews();
            ViewGroup parent = (ViewGroup)adView.getParent();
            if (parent != null) {
                parent.removeView(adView);
            }
            adView = null;
        }
    }

    /**
     * With context cleared, onShowAd and onShowBidAd return early from then on.
     */
    public void destroy() {
        this.close();
        context = null;
    }

    public RelativeLayout getAdView( ) {
        return adView;
    }
    @Override
    protected void notifyReceiveAdFailed(String adConfigID) {
        adListener.onReceiveAdFailed(adConfigID);
    }
    /**
     * Lets the current adapter consume back presses; returns false when there is none.
     */
    public boolean onBackPressed() {
        if(adapter!=null){
            return adapter.onBackPressed();
        }
        return false;
    }
    @Override
    public void onClickAd(BaseBannerAdapter ad) {
        adListener.onClickAd();
    }
    @Override
    public void onCloseAd(BaseBannerAdapter ad) {
        adListener.onCloseAd();
    }
    /**
     * A failed adapter is only detached and finished here; the host hears of failures through
     * notifyReceiveAdFailed.
     */
    @Override
    public void onReceiveAdFailed(BaseBannerAdapter ad, String msg) {
        if (ad != null) {
            ad.setReaAdListener(null);
            ad.finish();
        }
    }
    @Override
    public void onReceiveAdSuccess(BaseBannerAdapter ad) {
        adListener.onReceiveAdSuccess();
    }

    /**
     * A close button is added only when the adapter sets showCloseBtn and both the config and
     * online flags allow it. The old adapter is detached and finished before the new one takes its
     * place, so only the shown adapter reports through this controller.
     */
    @Override
    public void onShowAd(BaseBannerAdapter adRectangle) {
        if (adView == null) {
            return;
        }
        if (context == null) {
            return;
        }
        if (adRectangle != null && adRectangle.showCloseBtn) {//有的聚合没有关闭按钮 要加
            if (((BannerAdzConfig) config).closeBtn == 1) {
                if (OnlineConfig.getBoolean("ShowBannerCloseButton", false)) {
                    Button closeBtn = getCloseButton(context, adView);
                    adView.addView(closeBtn);
                }
            }
        }
        log("onShowAd------this.adapter 111 : " + adapter);
        if (adapter != null) {
            adapter.setReaAdListener(null);
            adapter.finish();
            adapter = null;
        }
        adapter = adRectangle;
        log("onShowAd------this.adapter 222 : " + adapter);
        adListener.onShowAd();
    }

    public void pause() {
        resumeState = 0;
        // The refresh scheduler is stopped unless the current adapter is a banner adapter whose
        // refresh time exceeds 600000 ms; a refresh of 30000 stops it, while 900000 keeps it
        // running. The adapter is paused either way.
        if (adapter == null || !(adapter instanceof BaseBannerAdapter) || ((BaseBannerAdapter) adapter).getBannerRefreshTime() <= 600 * 1000) {
            if (scheduler != null) {
                scheduler.shutdownNow();
            }
        }
        if (adapter != null) {
            adapter.onPause();
        }
    }

    public void resume() {
        resumeState = 1;
        // Under the same refresh-time rule, a scheduler that pause() shut down is replaced by a
        // one-thread pool, and a new RotationTask runs 5000 ms later. When the scheduler is null,
        // for example after close(), nothing restarts.
        if (adapter == null || !(adapter instanceof BaseBannerAdapter) || ((BaseBannerAdapter) adapter).getBannerRefreshTime() <= 600 * 1000) {
            if (scheduler != null) {
                if (scheduler.isShutdown()) {
                    scheduler = null;
                    scheduler = Executors.newScheduledThreadPool(1);

                    if (refreshTask != null) {
                        refreshTask = null;
                    }
                    refreshTask = new RotationTask();
                    scheduler.schedule(refreshTask, 5 * 1000, TimeUnit.MILLISECONDS);
                }
            }
        }
        if (adapter != null) {
            adapter.onResume();
        }
    }

    public void show() {
        // close() always clears adView first, so a fresh container is created on every call before
        // the manager's fbBannerRota flag is set and the request starts.
        this.close();
        if (adView == null) {
            adView = new TouchTrackingLayout(context);
        }
        adView.setVisibility(View.VISIBLE);
        AdsManager.getInstance().fbBannerRota = true;
        this.startRequestAd();
    }

    public void startRequestAd() {
        super.startRequestAd(0);
    }
    /**
     * Same as show(), but first passes highMemory to setHighMemorySDK.
     */
    public void show(boolean highMemory) {
        setHighMemorySDK(highMemory);
        this.close();
        if (adView == null) {
            adView = new TouchTrackingLayout(context);
        }
        adView.setVisibility(View.VISIBLE);
        AdsManager.getInstance().fbBannerRota = true;
        this.startRequestAd();
    }
}
