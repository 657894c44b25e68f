// Stands in for Facebook's bidding kit: the Chartboost bidder. It bids the floor price it was given
// (CPM dollars, as CPM cents) for a location; its payload is the bid request, which the winner's
// controller caches the ad with. Nothing is sent anywhere.
package com.facebook.biddingkit.chartboost.bidder;

import android.text.TextUtils;
import android.util.Log;

import app.ads.bidding.waterfall.AdSlot2;
import app.ads.bidding.waterfall.WinningEntry;

import com.facebook.biddingkit.bidders.keJC;
import com.facebook.biddingkit.gen.ChartboostAdFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class ChartboostBidder implements keJC {
    static final String BIDDER_NAME = "CHARTBOOST_BIDDER";
    private static final String TAG = "CBBidder";

    private final String appId;
    private final String location;
    private final ChartboostAdFormat format;
    private final String floorPrice;

    public ChartboostBidder(String appId, String location, ChartboostAdFormat format, String floorPrice) {
        this.appId = appId;
        this.location = location;
        this.format = format;
        this.floorPrice = floorPrice;
    }

    @Override
    public String getBidderName() {
        return BIDDER_NAME;
    }

    @Override
    public JSONObject mCMbn(String auctionId) {
        try {
            return new JSONObject().put("app_id", appId).put("location", location)
                    .put("format", String.valueOf(format)).put("auction_id", auctionId);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    @Override
    public com.facebook.biddingkit.gen.mCMbn quateRio(String auctionId) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(location)) {
            return null;
        }
        double floor;
        try {
            floor = Double.parseDouble(floorPrice);
        } catch (Exception e) {
            floor = 0;
        }
        // The bid is the floor here; the real bidder asks Chartboost's server for one.
        final double price = floor * 100;
        final String payload = mCMbn(auctionId).toString();
        return new com.facebook.biddingkit.gen.KitBid(BIDDER_NAME, location, payload, price, price > 0);
    }

    @Override
    public void keJC(String publisherId, AdSlot2 waterfall, String auctionId) {
        Log.d(TAG, "auction " + auctionId + " closed for " + publisherId);
    }

    @Override
    public void ub(String publisherId, WinningEntry winner, String auctionId) {
        Log.d(TAG, "auction " + auctionId + " displayed "
                + (winner == null ? "nothing" : winner.getEntryName() + " at " + winner.getPrice()));
    }
}
