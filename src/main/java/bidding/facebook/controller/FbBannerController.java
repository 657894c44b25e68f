/*
 * Loads and shows a banner for a won Audience Network bid and forwards its SDK callbacks to an
 * AdListener2. loadAd builds an AdView from the bid's placement id and payload, attachBanner
 * stores the container, and showAd adds the view to it, centered; destroy removes and frees the
 * view. All view work is posted to the UI thread through the context, which must be an Activity or
 * the casts throw. Once an impression is logged it clears AdsManager's fbBannerRota flag, which
 * FacebookAdapter checks before creating banner bidders.
 */
package bidding.facebook.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;

import ads.manager.AdsManager;
import applovin.bidding.token.AdController;
import applovin.bidding.token.AdListener2;

public class FbBannerController implements AdListener, AdController{

    private static String LOG_TAG = "DAU-Bidding-FBBannerController";
    private Context context;
    private AdView adView;
    private ViewGroup container;
    private AdListener2 listener;

    @Override
    public void destroy(){
        destroyBannerView();
    }

    public FbBannerController(Context context){
        this.context = context;
    }

    /**
     * The work runs later on the UI thread, so adView may still be set right after this returns.
     * The view is removed from a container only if one was attached.
     */
    private void destroyBannerView(){
        Log.d(LOG_TAG, " freeAd");
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adView != null) {
                    if (container != null) {
                        container.removeView(adView);
                    }
                    adView.destroy();
                    adView = null;
                }
            }
        });
    }

    @Override
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void attachBanner(ViewGroup adContainer) {
        this.container = adContainer;
    }

    // AdView SDK implementation
    public void onAdClicked(Ad ad) {
        Log.d(LOG_TAG, "banner Clicked");
        if( listener!=null )
            listener.onAdClick();
    }

    public void onAdLoaded(Ad ad) {
        // AdView ad is loaded and ready to be displayed
        Log.d(LOG_TAG, "banner Loaded");
        if( listener!=null )
            listener.onAdLoaded();
    }

    public void onError(Ad ad, AdError adError) {
        // Ad error callback
        Log.e(LOG_TAG, "banner failed to load: " + adError.getErrorMessage());
        if( listener!=null )
            listener.onAdLoadFailed();
    }

    public void onLoggingImpression(Ad ad) {
        // Ad impression logged callback
        Log.d(LOG_TAG, "banner impression logged!");
        if( listener!=null )
            listener.onAdShow();
        // 不重复显示
        AdsManager.getInstance().fbBannerRota = false;
    }


    @Override
    public void showAd(){

        Log.d(LOG_TAG, " showAdView ");

        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                // Without a prior attachBanner call, container is null and the banner is never
                // added.
                if (container != null) {
                    RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    adViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    container.addView(adView, adViewParams);
                }
            }
        });
    }

    @Override
    public void loadAd(final com.facebook.biddingkit.gen.mCMbn bid){
        Log.d(LOG_TAG, " loadAd");
        // onAdRequest is sent at once on the calling thread, before the AdView exists.
        if( listener!=null )
            listener.onAdRequest();
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run()
            {

                try {
                    // If the constructor throws, the exception is only printed and adView keeps
                    // its earlier value.
                    adView = new AdView(context, bid.getPlacementId(), bid.getPayload());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (adView == null) {
                    return;
                }

                // Request an ad with the bid payload and this listener.
                AdView.AdViewLoadConfig loadAdConfig = adView.buildLoadAdConfig().withAdListener(FbBannerController.this).withBid_2(bid.getPayload()).build_2();
                // The load result arrives through this controller's onAdLoaded or onError.
                adView.loadAd(loadAdConfig);
            }
        });

    }


}
