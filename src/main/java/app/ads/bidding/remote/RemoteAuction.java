/*
 * Runs one server-side auction. requestBids collects a request payload from each bidder that is a
 * keJC and posts them with the auction id as one JSON body to the base URL. It then turns each
 * object in the answer's "bids" array into a RemoteBid and times the whole round trip.
 * notifyBidders later passes the winner and the auction id to those same keJC bidders, and the
 * builder supplies the URL and the bidder list.
 */
package app.ads.bidding.remote;

import app.ads.bidding.waterfall.WinningEntry;

import com.facebook.biddingkit.bidders.keJC;
import com.facebook.biddingkit.http.client.NZDZj;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An auction run by a bidding server: the bidders' request payloads go to the server's base URL,
 * which answers with the bids.
 */
public class RemoteAuction {
    private final String baseUrl;
    private final List<com.facebook.biddingkit.bidders.mCMbn> bidders;

    private RemoteAuction(String baseUrl, List<com.facebook.biddingkit.bidders.mCMbn> bidders) {
        this.baseUrl = baseUrl;
        this.bidders = bidders;
    }

    public String getBidderName() {
        return "REMOTE_AUCTION";
    }

    public RemoteBidResponse requestBids(String auctionId) {
        long start = System.currentTimeMillis();
        List<RemoteBid> bids = new ArrayList<>();
        try {
            JSONArray payloads = new JSONArray();
            for (com.facebook.biddingkit.bidders.mCMbn bidder : bidders) {
                // Bidders of any other type are skipped here and in notifyBidders, so they neither
                // bid through the server nor hear the result.
                if (bidder instanceof keJC) {
                    payloads.put(((keJC) bidder).mCMbn(auctionId));
                }
            }
            // The body has the form {"auction_id": id, "bidders": [payload, ...]}, with payloads
            // in the order of the bidder list.
            JSONObject request = new JSONObject().put("auction_id", auctionId).put("bidders", payloads);
            NZDZj response = com.facebook.biddingkit.http.util.keJC.keJC(baseUrl, 10000, request.toString());
            // A null response, or one whose ub() is not 200, yields an empty bid list rather than
            // an error.
            if (response != null && response.ub() == 200) {
                JSONArray list = new JSONObject(response.mCMbn()).optJSONArray("bids");
                // A missing or non-array "bids" field gives null, and the loop then runs zero
                // times.
                for (int i = 0; list != null && i < list.length(); i++) {
                    bids.add(new RemoteBid(list.getJSONObject(i)));
                }
            }
        } catch (JSONException e) {
            // Malformed JSON drops any bids already parsed, so the result is all or nothing, and
            // the latency is still reported.
            bids.clear();
        }
        return new RemoteBidResponse(bids, System.currentTimeMillis() - start);
    }

    public void notifyBidders(String publisherId, WinningEntry winner, String auctionId) {
        for (com.facebook.biddingkit.bidders.mCMbn bidder : bidders) {
            if (bidder instanceof keJC) {
                ((keJC) bidder).ub(publisherId, winner, auctionId);
            }
        }
    }

    public static class RemoteAuctionBuilder {
        private String baseUrl;
        private List<com.facebook.biddingkit.bidders.mCMbn> bidders = new ArrayList<>();

        public void setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        public void setBidders(List<com.facebook.biddingkit.bidders.mCMbn> bidders) {
            this.bidders = bidders;
        }

        /**
         * Nothing is checked here. A base URL that was never set stays null, and an unset bidder
         * list stays empty, which sends an empty payload array.
         */
        public RemoteAuction build() {
            return new RemoteAuction(baseUrl, bidders);
        }
    }
}
