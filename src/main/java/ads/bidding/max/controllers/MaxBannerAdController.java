/*
 * Holds one MaxAdView between loadAd and showAd. loadAd takes the view out of a BidResponse and
 * reports whether it loaded. showAd adds the view, centered, to the container set by attachBanner,
 * and destroy removes the view and releases it. The load and show callbacks run on the UI thread.
 */
package ads.bidding.max.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.weltaria.common.utils.CommonUtil;

import applovin.bidding.token.AdController;
import applovin.bidding.token.AdListener2;
import app.ads.bidding.max.BidResponse;

/**
 * Shows a MaxAdView taken from the bid response inside the container passed to attachBanner. All
 * view work is posted to the UI thread, so the context must be an Activity.
 */
public class MaxBannerAdController implements AdController {

    private MaxAdView adView;
    private static String logTag = "DAU-Bidding-MaxBannerAdController";
    private ViewGroup container;

    private Context context;
    private AdListener2 listener;
    /**
     * Copied from the bid response in loadAd and used as the layout height in showAd.
     */
    private int adHeight;

    public MaxBannerAdController(Context context) {
        this.context = context;
    }

    @Override
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void attachBanner(ViewGroup container) {
        this.container = container;
    }

    @Override
    public void destroy() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing when no ad is held. The view is removed from its container before
                // it is destroyed, and the field is cleared so a later showAd skips it.
                if (adView != null) {
                    if (container != null) {
                        container.removeView(adView);
                    }
                    if (adView != null) {
                        adView.destroy();
                        adView = null;
                    }
                }
            }
        });
    }

    @Override
    public void showAd() {
        Log.d(logTag, " showAdView ");
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // If attachBanner was never called or no view was loaded, nothing is shown and
                // onAdShow is not sent.
                if (container != null && adView != null) {
                    RelativeLayout.LayoutParams params = null;
                    int orientation = context.getResources().getConfiguration().orientation;
                    // Portrait fills the parent's width. Every other orientation uses a fixed
                    // width of 360 dp, converted to pixels by CommonUtil.dip2px.
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, adHeight);
                    } else {
                        params = new RelativeLayout.LayoutParams(CommonUtil.dip2px(context, 360.0F), adHeight);
                    }

                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    // addView must run on the UI thread, which is why this is posted.
                    container.addView(adView, params);
                    adView.setVisibility(View.VISIBLE);
                    // Auto refresh is stopped only after the view is attached and the extra
                    // parameter is set on it.
                    adView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
                    adView.stopAutoRefresh();
                    if (listener != null) {
                        listener.onAdShow();
                    }
                }
            }
        });

    }

    @Override
    public void loadAd(com.facebook.biddingkit.gen.mCMbn ad) {
        Log.d(logTag, " loadAd ");
        // The old view is dropped first, so a response that holds no MaxAdView reports a failure
        // instead of reusing the previous ad.
        adView = null;
        if (listener != null) {
            listener.onAdRequest();
        }

        // The cast expects the bid object to be a BidResponse; any other type throws
        // ClassCastException here.
        BidResponse response = (BidResponse) ad;
        Object adObj = response.getAd();

        if (adObj instanceof MaxAdView) {
            adView = (MaxAdView) adObj;
        }

        adHeight = response.getHeight();

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adView != null) {
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                } else {
                    if (listener != null) {
                        listener.onAdLoadFailed();
                    }
                }
            }
        });
    }
}
