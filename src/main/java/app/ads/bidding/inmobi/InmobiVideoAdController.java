/*
 * Plays an InMobi video ad that arrives as an InMobiInterstitial inside a bid, following the same
 * load-then-show path as InmobiInterstitialAdController. loadAd takes the ad from the bid and
 * preloads it on the UI thread, and showAd shows it once it is ready. The context must be an
 * Activity; attachBanner and destroy do nothing.
 */
package app.ads.bidding.inmobi;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.facebook.biddingkit.gen.mCMbn;
import com.inmobi.ads.InMobiInterstitial;

import bidding.inmobi.InmobiBid;
import applovin.bidding.token.AdController;
import applovin.bidding.token.AdListener2;

public class InmobiVideoAdController implements AdController {
    private static String logTag = "DAU-Bidding-InmobiVideoAdController";
    private Context context;
    private AdListener2 listener;

    InMobiInterstitial interstitial;

    public InmobiVideoAdController(Context context) {
        this.context = context;
    }

    @Override
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void attachBanner(ViewGroup container) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void showAd() {
        Log.d(logTag, " showAd ");
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // isReady keeps the ad from showing before its preload completes; a call made too
                // early is dropped without notifying the listener.
                if (interstitial != null && interstitial.isReady()) {
                    interstitial.show();
                }
            }
        });
    }

    @Override
    public void loadAd(mCMbn bid) {
        Log.d(logTag, " loadAd ");
        interstitial = null;
        if (listener != null) {
            listener.onAdRequest();
        }
        // A bid that is not an InmobiBid throws ClassCastException; an ad that is not an
        // InMobiInterstitial leaves the field null.
        Object obj = ((InmobiBid)bid).getAd();
        if (obj instanceof InMobiInterstitial) {
            interstitial = (InMobiInterstitial) obj;
        }

        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitial != null) {
                    interstitial.getPreloadManager().load();
                }
            }
        });
    }
}
