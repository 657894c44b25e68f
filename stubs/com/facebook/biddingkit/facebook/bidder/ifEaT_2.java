// Stands in for Facebook's bidding kit: the Audience Network bidder (obfuscated name as the project
// uses it). It bids the floor price it was given (CPM dollars, as CPM cents) for a placement with a
// bid token; nothing is sent anywhere.
package com.facebook.biddingkit.facebook.bidder;

import android.text.TextUtils;
import android.util.Log;

import app.ads.bidding.waterfall.AdSlot2;
import app.ads.bidding.waterfall.WinningEntry;

import com.facebook.biddingkit.bidders.keJC;
import com.facebook.biddingkit.bidders.ub;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class ifEaT_2 implements keJC {
    static final String BIDDER_NAME = "FACEBOOK_BIDDER";
    private static final String TAG = "FBBidder";

    private final mCMbn params;

    private ifEaT_2(mCMbn params) {
        this.params = params;
    }

    /** The win/loss notifier of one auction. */
    public static ub vwdSF(final String auctionId) {
        return new ub() {
            @Override
            public void mCMbn(String publisherId, WinningEntry winner) {
                Log.d(TAG, "auction " + auctionId + " displayed "
                        + (winner == null ? "nothing" : winner.getEntryName() + " at " + winner.getPrice()));
            }

            @Override
            public void keJC(String publisherId, AdSlot2 waterfall) {
                Log.d(TAG, "auction " + auctionId + " closed for " + publisherId);
            }
        };
    }

    @Override
    public String getBidderName() {
        return BIDDER_NAME;
    }

    @Override
    public JSONObject mCMbn(String auctionId) {
        try {
            return new JSONObject().put("app_id", params.appId).put("placement_id", params.placementId)
                    .put("format", String.valueOf(params.format)).put("token", params.token)
                    .put("auction_id", auctionId);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * Bids the parsed floor times 100, where the real Audience Network bidder takes its price from
     * the bid server's answer. For example, "0.8" gives 80.0, and an unparsable floor gives 0 with
     * isHigherFloorPirce false.
     */
    @Override
    public com.facebook.biddingkit.gen.mCMbn quateRio(String auctionId) {
        if (TextUtils.isEmpty(params.placementId) || TextUtils.isEmpty(params.token)) {
            return null;
        }
        double floor;
        try {
            floor = Double.parseDouble(params.floorPrice);
        } catch (Exception e) {
            floor = 0;
        }
        return new com.facebook.biddingkit.facebook.bidder.mCMbn(params.platformId, params.placementId,
                mCMbn(auctionId).toString(), floor * 100);
    }

    @Override
    public void keJC(String publisherId, AdSlot2 waterfall, String auctionId) {
        vwdSF(auctionId).keJC(publisherId, waterfall);
    }

    @Override
    public void ub(String publisherId, WinningEntry winner, String auctionId) {
        vwdSF(auctionId).mCMbn(publisherId, winner);
    }

    /** The bidder's builder. */
    public static class mCMbn {
        private final String appId;
        private final String placementId;
        private final FacebookAdBidFormat format;
        private final String token;
        private int platformId;
        private String floorPrice = "0";

        public mCMbn(String appId, String placementId, FacebookAdBidFormat format, String token) {
            this.appId = appId;
            this.placementId = placementId;
            this.format = format;
            this.token = token;
        }

        /** The platform id the bids carry. */
        public mCMbn ZABk(int platformId) {
            this.platformId = platformId;
            return this;
        }

        /** The floor price. */
        public mCMbn dSO(String floorPrice) {
            this.floorPrice = floorPrice;
            return this;
        }

        public ifEaT_2 ub() {
            return new ifEaT_2(this);
        }
    }
}
