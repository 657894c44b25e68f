/*
 * Wraps a Chartboost banner so a bidding layer can load it with a bid payload and later place it
 * on screen. Callers set the placement id, listener and root view, then call loadAd, which builds
 * a FrameLayout container holding the banner and caches the payload. showAd then adds that
 * container to the root view and shows the banner. Chartboost reports back through the callbacks
 * here, which forward results to AdListener2, and all view work is posted to the UI thread of the
 * Activity passed in.
 */
package ads.chartboost.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.chartboost.sdk.Banner.BannerSize;
import com.chartboost.sdk.ChartboostBanner;
import com.chartboost.sdk.ChartboostBannerListener;
import com.chartboost.sdk.Events.ChartboostCacheError;
import com.chartboost.sdk.Events.ChartboostCacheEvent;
import com.chartboost.sdk.Events.ChartboostClickError;
import com.chartboost.sdk.Events.ChartboostClickEvent;
import com.chartboost.sdk.Events.ChartboostShowError;
import com.chartboost.sdk.Events.ChartboostShowEvent;
import com.facebook.biddingkit.gen.mCMbn;

import applovin.bidding.token.AdController;
import applovin.bidding.token.AdListener2;

public class ChartboostBannerAdController implements ChartboostBannerListener, AdController {

    private static String logTag = "DAU-Bidding-ChartboostBannerAdController";

    private String placementId;

    /**
     * destroy, showAd and loadAd cast this to Activity to reach runOnUiThread, so a context that
     * is not an Activity fails there with ClassCastException.
     */
    private Context context;
    private ViewGroup rootView;
    /**
     * Created in loadAd, added to rootView by showAd and removed from it by destroy.
     */
    private FrameLayout bannerContainer;
    private AdListener2 listener;

    private ChartboostBanner banner;

    public ChartboostBannerAdController(Context context) {
        this.context = context;
    }

    static String getLogTag() {
        return logTag;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void attachBanner(ViewGroup rootView) {
        this.rootView = rootView;
    }

    @Override
    public void destroy() {
        Log.d(logTag, " finishAd");
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null container means loadAd never ran, so there is no view to detach.
                if (bannerContainer == null) return;
                if (rootView != null) rootView.removeView(bannerContainer);
                banner = null;
            }
        });
    }

    @Override
    public void onAdCached(ChartboostCacheEvent chartboostCacheEvent, ChartboostCacheError chartboostCacheError) {
        Log.d(logTag, " onAdCached ");
        // A null error means the payload was cached; any error is logged by its code name and
        // reported as a load failure.
        if (chartboostCacheError == null) {
            if (listener != null) listener.onAdLoaded();
        } else {
            Log.d(logTag, " onAdCached fail " + chartboostCacheError.code.name());
            if (listener != null) listener.onAdLoadFailed();
        }

    }

    @Override
    public void onAdClicked(ChartboostClickEvent chartboostClickEvent, ChartboostClickError chartboostClickError) {
        Log.d(logTag, "onAdClicked");

        if (chartboostClickError == null) {
            if (listener != null) listener.onAdClick();
        }
    }

    @Override
    public void onAdShown(ChartboostShowEvent chartboostShowEvent, ChartboostShowError chartboostShowError) {
        Log.d(logTag, " onAdShown ");
        if (chartboostShowError == null) {
            if (listener != null) listener.onAdShow();

        }
    }

    @Override
    public void showAd() {
        Log.d(logTag, " showAdView ");

        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(logTag, " showAdView mChartboostBanner : " + banner);
                if (rootView != null) {
                    // CENTER_IN_PARENT only takes effect when rootView is a RelativeLayout.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT,
                            RelativeLayout.TRUE);
                    rootView.addView(bannerContainer, params);
                }

                // loadAd must have run first, because the banner is only created there.
                banner.show();
            }
        });

    }

    @Override
    public void loadAd(final mCMbn bidResponse) {
        Log.d(logTag, " loadAd");
        // onAdRequest fires on the caller's thread before the banner exists; the load result
        // arrives later through onAdCached.
        if (listener != null) listener.onAdRequest();

        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(logTag, " loadAd rootView : " + rootView);

                // A fresh container is built on every load and replaces any earlier one held in
                // the field.
                bannerContainer = new FrameLayout(context);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_HORIZONTAL;

                Log.d(logTag, " loadAd placementId : " + placementId);
                banner = new ChartboostBanner(context, placementId, BannerSize.STANDARD, ChartboostBannerAdController.this);
                // Automatic refresh is switched off, so content comes from the cache call below.
                banner.setAutomaticallyRefreshesContent(false);
                bannerContainer.addView(banner, params);

                // Caching the bid payload starts the load, and Chartboost answers through
                // onAdCached on this object, which was passed as the banner listener above.
                banner.cache(bidResponse.getPayload());
            }
        });

    }

}
