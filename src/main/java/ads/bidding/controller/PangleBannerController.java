/*
 * Shows a banner ad won in bidding inside a container supplied by the caller. loadAd takes the ad
 * object from a PangleBid, posts cleanup of any previous ad, and starts rendering. The render
 * callback stores the rendered View, which showAd later adds to the container given to
 * attachBanner. Listener callbacks report request, load, failure, click, and at most one show per
 * successful render. The context must be an Activity, since UI work is posted with runOnUiThread
 * through a cast.
 */
package ads.bidding.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.facebook.biddingkit.gen.mCMbn;
import com.weltaria.common.utils.CommonUtil;

import ads.pangle.bidder.PangleBid;
import applovin.bidding.token.AdController;
import applovin.bidding.token.AdListener2;

public class PangleBannerController implements AdController {

    private static String TAG = "DAU-Bidding-PangleBannerAdController";
    /**
     * Ad for the current bid, replaced on every loadAd and set to null by destroy.
     */
    private TTNativeExpressAd expressAd;
    private ViewGroup container;
    /**
     * Cast to Activity wherever work is posted to the UI thread.
     */
    private Context context;

    public PangleBannerController(Context context) {
        this.context = context;
    }

    /**
     * Optional: every callback checks it for null, so events are dropped while it is unset.
     */
    private AdListener2 listener;

    static String getTag() {
        return TAG;
    }

    @Override
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void attachBanner(ViewGroup container) {
        this.container = container;
    }

    /**
     * Posted to the UI thread, and acts only once a view has rendered; it then detaches that view
     * and destroys the ad.
     */
    @Override
    public void destroy() {
        ((Activity)context).runOnUiThread(new Runnable() {
            public void run() {
                if(adView != null) {
                    if(container != null) {
                        container.removeView(adView);
                    }
                    if(expressAd != null) {
                        expressAd.destroy();
                        expressAd = null;
                    }
                }
            }
        });
    }


    /**
     * View delivered by onRenderSuccess; set to null when a new ad begins rendering.
     */
    private View adView;
    /**
     * Keeps onAdShow from reaching the listener more than once per rendered view; reset on each
     * successful render.
     */
    private boolean shown;

    /**
     * Does nothing unless attachBanner was called and rendering has succeeded.
     */
    @Override
    public void showAd() {
        Log.d(TAG, " showAdView ");
        ((Activity)context).runOnUiThread(new Runnable() {
            public void run() {
                if (container != null && adView != null) {
                    // Full width is left to the view; the height is 50dp, converted to pixels for
                    // this context's screen.
                    RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                            , CommonUtil.dip2px(context, 50));
                    // The banner is centred in the container.
                    adParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    //将广告View添加到容器中
                    container.addView(adView, adParams);
                }
            }
        });
    }

    /**
     * The bid must be a PangleBid, or the cast below throws ClassCastException.
     */
    @Override
    public void loadAd(mCMbn bid) {
        Log.d(TAG, " loadAd ");
        // The old ad and view are copied into finals before the fields change, so the posted
        // cleanup still removes and destroys the previous banner even though expressAd is
        // reassigned immediately.
        final TTNativeExpressAd oldAd = expressAd;
        final View oldView = adView;
        if (oldAd != null) {
            ((Activity)context).runOnUiThread(new Runnable() {
                public void run() {
                    if (container != null && oldView != null) {
                        container.removeView(oldView);
                    }
                    oldAd.destroy();
                }
            });
        }
        expressAd = null;
        // onAdRequest is reported before the bid is inspected, so each request is followed by
        // exactly one loaded or failed event from this load.
        if (listener != null) {
            listener.onAdRequest();
        }

        Object ad = ((PangleBid)bid).getAd();
        // A null ad or one of another type leaves expressAd null, and the else branch reports a
        // load failure.
        if (ad instanceof TTNativeExpressAd) {
            expressAd = (TTNativeExpressAd) ad;
        }
        if(expressAd != null) {
            // Clearing the view means showAd cannot add the previous banner while the new one
            // renders.
            if(adView != null) {
                adView = null;
            }

            expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

                // 渲染完成
                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    Log.d(getTag(), " onRenderSuccess ");
                    // A fresh render can report its show again.
                    shown = false;
                    adView = view;
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                }

                // 渲染失败
                @Override
                public void onRenderFail(View view, String msg, int code) {
                    Log.d(getTag(), " onRenderFail ");
                    if (listener != null) {
                        listener.onAdLoadFailed();
                    }
                }

                // 点击
                @Override
                public void onAdClicked(View view, int type) {
                    Log.d(getTag(), " onAdClicked ");
                    if (listener != null) {
                        listener.onAdClick();
                    }
                }

                // 展示
                @Override
                public void onAdShow(View view, int type) {
                    Log.d(getTag(), " onAdShow ");
                    // The ad may report showing repeatedly; only the first report is forwarded.
                    if(shown) {
                        return;
                    }
                    shown = true;
                    if (listener != null) {
                        listener.onAdShow();
                    }
                }
            });

            //调用render开始渲染广告
            expressAd.render();

        } else {
            if (listener != null) {
                listener.onAdLoadFailed();
            }
        }
    }

}
