/*
 * Requests and plays a Tapjoy rewarded video for a bid. loadAd builds a placement from the bid's
 * placement id, attaches the id and ext_data from the bid payload as auction data, and requests
 * content. This object listens to the placement and relays request success or failure, show, click
 * and dismiss to the AdListener2. Reward and purchase requests are only logged. showAd plays the
 * content once when it is ready and then forgets the placement.
 */
package ads.bidding.tapjoy.controller;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.util.HashMap;

import org.json.JSONObject;

import applovin.bidding.token.AdController;
import applovin.bidding.token.AdListener2;

public class TapjoyRewardedVideoController implements AdController, TJPlacementListener {

    private static String logTag = "DAU-Bidding-TJRVideoController";
    private AdListener2 listener;

    @Nullable
    private TJPlacement placement;

    public TapjoyRewardedVideoController() {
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
    public void onClick(TJPlacement placement) {
        Log.d(logTag, " onClick");
        if (listener != null) {
            listener.onAdClick();
        }
    }

    @Override
    public void onContentDismiss(TJPlacement placement) {
        Log.d(logTag, " onContentDismiss");
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    @Override
    public void onContentReady(TJPlacement placement) {
        // Only logged; showAd checks readiness itself when it is called.
        Log.d(logTag, " onContentReady");
    }

    @Override
    public void onContentShow(TJPlacement placement) {
        Log.d(logTag, " onContentShow");
        if (listener != null) {
            listener.onAdShow();
        }
    }

    @Override
    public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
        Log.d(logTag, " onPurchaseRequest");
    }

    @Override
    public void onRequestFailure(TJPlacement placement, TJError error) {
        Log.d(logTag, " onRequestFailure");
        if (listener != null) {
            listener.onAdLoadFailed();
        }
    }

    @Override
    public void onRequestSuccess(TJPlacement placement) {
        Log.d(logTag, " onRequestSuccess");
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    @Override
    public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
        // No reward is passed to the listener here; the callback only writes a log line.
        Log.d(logTag, " onRewardRequest");
    }

    @Override
    public void showAd() {
        Log.d(logTag, " showAd");
        if (placement != null) {
            if (placement.isContentReady()) {
                // After showing, the placement is released, so repeated showAd calls do nothing
                // until the next loadAd. A placement that is not ready yet is kept.
                placement.showContent();
                placement = null;
            }
        }
    }

    @SuppressLint("CatchGeneralException")
    @Override
    public void loadAd(com.facebook.biddingkit.gen.mCMbn ad) {
        Log.d(logTag, " loadAd");
        if (listener != null) {
            listener.onAdRequest();
        }

        // Each load replaces the previous placement and makes this object its listener, so
        // onRequestSuccess or onRequestFailure reports the outcome.
        placement = Tapjoy.getPlacement(ad.getPlacementId(), this);
        placement.setMediationName("facebook");
        placement.setAdapterVersion("3.1.1");

        HashMap<String, String> auctionData = new HashMap<>();
        // id and ext_data are both read before either is put into the map. If the payload is not
        // JSON or a key is missing, the map stays empty and content is still requested with it.
        try {
            JSONObject adData = new JSONObject(ad.getPayload());
            String id = adData.getString("id");
            String mExtData = adData.getString("ext_data");
            auctionData.put("id", id);
            auctionData.put("ext_data", mExtData);
        } catch (Exception e) {
            Log.e(logTag, "Failed to parse json",e);
        }
        placement.setAuctionData(auctionData);

        placement.requestContent();
    }
}
