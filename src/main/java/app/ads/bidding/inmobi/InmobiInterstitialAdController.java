/*
 * Shows an InMobi interstitial that arrives inside a bid. loadAd takes the ad from the bid and
 * starts its preload on the UI thread, and showAd shows it later, only once the SDK reports it
 * ready. The context must be an Activity because both steps post work through it; attachBanner and
 * destroy do nothing for this format.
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

public class InmobiInterstitialAdController implements AdController {
    private static String logTag = "DAU-Bidding-InmobiInterstitialAdController";
    private Context context;
    private AdListener2 listener;


    InMobiInterstitial interstitial;

    public InmobiInterstitialAdController(Context context) {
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

                // If the preload has not finished, this call does nothing and the listener is not
                // told.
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
        // The bid must be an InmobiBid; an ad of another type leaves interstitial null, so neither
        // the preload nor the show happens.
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
