/*
 * Loads and shows a Tapjoy interstitial from a bid. loadAd gets a placement for the bid's
 * placement id with this object as its listener, attaches auction data parsed from the bid payload
 * and requests content. The placement callbacks are forwarded to the AdListener2: request success
 * and failure become loaded and failed, and show, click and dismiss become show, click and closed.
 * showAd plays the placement once and then drops it.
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

public class TapjoyInterstitialController implements AdController, TJPlacementListener {

    private static String logTag = "DAU-Bidding-TJInterstController";
    private AdListener2 listener;

    @Nullable
    private TJPlacement placement;

    public TapjoyInterstitialController() {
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
        Log.d(logTag, "onClick ");
        if (listener != null) {
            listener.onAdClick();
        }
    }

    @Override
    public void onContentDismiss(TJPlacement placement) {
        Log.d(logTag, "onContentDismiss ");
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    @Override
    public void onContentReady(TJPlacement placement) {
        // Readiness is only logged here; showAd checks isContentReady itself when it is called.
        Log.d(logTag, "onContentReady ");
    }

    @Override
    public void onContentShow(TJPlacement placement) {
        Log.d(logTag, "onContentShow ");
        if (listener != null) {
            listener.onAdShow();
        }
    }

    @Override
    public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {

    }

    @Override
    public void onRequestFailure(TJPlacement placement, TJError error) {
        Log.d(logTag, "onRequestFailure ");
        if (listener != null) {
            listener.onAdLoadFailed();
        }
    }

    @Override
    public void onRequestSuccess(TJPlacement placement) {
        Log.d(logTag, "onRequestSuccess ");
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    @Override
    public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {

    }

    @Override
    public void showAd() {
        Log.d(logTag, "showAd ");
        if (placement != null) {
            Log.d(logTag, "showAd isContentReady " + placement.isContentReady());
            if (placement.isContentReady()) {
                // The placement is dropped after showing, so a second showAd does nothing until
                // loadAd runs again. Content that is not ready keeps the placement for a later
                // try.
                placement.showContent();
                placement = null;
            }
        }
    }

    @SuppressLint("CatchGeneralException")
    @Override
    public void loadAd(com.facebook.biddingkit.gen.mCMbn ad) {
        Log.d(logTag, "loadAd ");
        if (listener != null) {
            listener.onAdRequest();
        }

        // Replaces any earlier placement. Because this object is the listener, the result arrives
        // later through onRequestSuccess or onRequestFailure.
        placement = Tapjoy.getPlacement(ad.getPlacementId(), this);
        placement.setMediationName("facebook");
        placement.setAdapterVersion("3.1.1");

        HashMap<String, String> auctionData = new HashMap<>();
        // Both keys are read before either is stored. A payload that is not JSON, or that lacks id
        // or ext_data, therefore leaves the map empty, and the request still goes ahead.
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
