/*
 * Shows an InMobi banner that arrives already built inside a bid. loadAd takes the banner and its
 * view from the bid and starts the SDK preload, showAd adds that view to the container given to
 * attachBanner, and destroy removes the view and frees the banner. Every SDK and view step is
 * posted to the UI thread through the context, which must be an Activity.
 */
package app.ads.bidding.inmobi;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.biddingkit.gen.mCMbn;
import com.inmobi.ads.InMobiBanner;
import com.weltaria.common.utils.CommonUtil;

import bidding.inmobi.InmobiBid;
import applovin.bidding.token.AdController;
import applovin.bidding.token.AdListener2;

public class InmobiBannerAdController implements AdController {

    private static String logTag = "DAU-Bidding-InmobiBannerAdController";
    private Context context;
    private ViewGroup container;
    private AdListener2 listener;

    /**
     * These are written by loadAd on the caller's thread and read later inside runnables posted to
     * the UI thread.
     */
    RelativeLayout bannerView;
    InMobiBanner banner;

    public InmobiBannerAdController(Context context) {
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
        Log.d(logTag, " finishAd ");
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerView != null) {
                    if (container != null) {
                        container.removeView(bannerView);
                    }
                    if (banner != null) {
                        banner.destroy();
                        // Clearing banner makes a repeated destroy skip a second SDK destroy call.
                        banner = null;
                    }
                }
            }
        });
    }

    @Override
    public void showAd() {
        Log.d(logTag, " showAdView ");
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (container != null) {
                    // Height is 50 dp converted by CommonUtil.dip2px, and width wraps the content;
                    // the centering rule only takes effect if the container is a RelativeLayout.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, CommonUtil.dip2px(context, 50));
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    if (bannerView != null) {
                        container.addView(bannerView, layoutParams);

                        if (listener != null) {
                            listener.onAdShow();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void loadAd(mCMbn bid) {
        Log.d(logTag, " loadAd ");
        banner = null;
        bannerView = null;
        if (listener != null) {
            listener.onAdRequest();
        }
        // The bid must be an InmobiBid; any other type throws ClassCastException.
        InmobiBid inmobiBid = (InmobiBid)bid;
        Object obj = inmobiBid.getAd();
        if (obj instanceof InMobiBanner) {
            banner = (InMobiBanner) obj;
        }

        // The view is read whether or not the ad was a banner, and it must be a RelativeLayout or
        // null for the cast to succeed.
        bannerView = (RelativeLayout)inmobiBid.getView();
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (banner != null) {
                    banner.getPreloadManager().load();
                }
            }
        });
    }
}
