/*
 * Shows a HyBid banner taken from a won bid inside a caller-supplied container. loadAd swaps in
 * the bid's view, destroys any earlier view and reports success or failure. showAd places the view
 * centered, full width and 50 dp tall, and destroy removes and releases it. All view work goes
 * through runOnUiThread, so the context must be an Activity.
 */
package ads.bidding.renmevan.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.CommonUtil;

import applovin.bidding.token.AdController;
import applovin.bidding.token.AdListener2;
import app.renmevan.bidding.RenmeVanBid;

import net.pubnative.lite.sdk.views.HyBidAdView;

/**
 * Wraps a HyBid banner view from a won bid; attachBanner must be called before showAd or nothing
 * is added.
 */
public class RenmevanBannerController implements AdController {
    private static String logTag = "DAU-Bidding-RenmevanBannerAdController";
    private Context context;
    private AdListener2 listener;
    private HyBidAdView bannerView;
    private ViewGroup container;

    public RenmevanBannerController(Context mctx) {
        this.context = mctx;
    }

    @Override
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void attachBanner(ViewGroup mParent) {
        container = mParent;
    }

    @Override
    public void destroy() {
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                if (bannerView != null) {
                    if (container != null)
                        container.removeView(bannerView);
                    bannerView.destroy();
                    // With the field cleared, a later showAd does nothing until loadAd supplies a
                    // new view.
                    bannerView = null;
                }
            }
        });

    }

    @Override
    public void showAd() {
        Log.d(logTag, " showAdView ");
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                if (container != null && bannerView != null) {
                    bannerView.show();
                    // The 50 dp height is converted to pixels using the current app's display
                    // metrics.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,CommonUtil.dip2px(UserAppHelper.curApp(),50));
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    // A view that already has a parent, for example from an earlier showAd, is
                    // detached first, since addView throws IllegalStateException for a view with a
                    // parent.
                    if (bannerView.getParent() instanceof ViewGroup)
                        ((ViewGroup) bannerView.getParent()).removeView(bannerView);
                    container.addView(bannerView, params);
                }
            }
        });

    }

    @Override
    public void loadAd(com.facebook.biddingkit.gen.mCMbn bid) {
        Log.d(logTag, " loadAd ");
        final HyBidAdView oldView = bannerView;
        // Clearing first means that a bid whose ad is not a HyBidAdView leaves bannerView null and
        // ends in onAdLoadFailed.
        bannerView = null;
        if(listener != null)
            listener.onAdRequest();
        Object o = ((RenmeVanBid)bid).getAd();
        if (o instanceof HyBidAdView)
            bannerView = (HyBidAdView)o;
        // The old view is destroyed only when a different view replaced it; if the bid returned
        // the same instance, it is kept.
        if (oldView != null && oldView != bannerView) {
            ((Activity) context).runOnUiThread(new Runnable() {
                public void run() {
                    if (oldView.getParent() instanceof ViewGroup)
                        ((ViewGroup) oldView.getParent()).removeView(oldView);
                    oldView.destroy();
                }
            });
        }
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                // bannerView is read when the runnable runs, not when it is posted.
                if (bannerView != null){
                    if(listener != null)
                    listener.onAdLoaded();
                }else{
                    if(listener != null)
                    listener.onAdLoadFailed();
                }
            }
        });
    }
}
