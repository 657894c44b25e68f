// Stands in for the bidding kit's Mintegral bidder, under the relocated name the project uses. Its
// bid carries a bid token for the placement, which the winner's controller loads the ad from, and
// quotes the placement id's last three digits as CPM cents (unit125 bids 125); it has no floor.
package ads.bidding.bidders.impl.mintegral;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.biddingkit.bidders.keJC;

import org.json.JSONException;
import org.json.JSONObject;

import app.ads.bidding.waterfall.AdSlot2;
import app.ads.bidding.waterfall.WinningEntry;

public class MintegralBidder {
    private static final String BIDDER_NAME = "MINTEGRAL_BIDDER";
    private final String placementId;
    private final int adType;

    public MintegralBidder(Context context, String placementId, int adType) {
        this.placementId = placementId;
        this.adType = adType;
    }

    public com.facebook.biddingkit.bidders.mCMbn getBidder() {
        return new keJC() {
            @Override
            public String getBidderName() {
                return BIDDER_NAME;
            }

            @Override
            public JSONObject mCMbn(String auctionId) {
                try {
                    return new JSONObject().put("placement_id", placementId).put("ad_type", adType).put("auction_id", auctionId);
                } catch (JSONException e) {
                    return new JSONObject();
                }
            }

            @Override
            public com.facebook.biddingkit.gen.mCMbn quateRio(String auctionId) {
                if (TextUtils.isEmpty(placementId)) {
                    return null;
                }
                final String token = placementId + ":" + auctionId;
                final double price = Integer.parseInt("0" + placementId.replaceAll("^.*?(\\d{0,3})$", "$1"));
                return new com.facebook.biddingkit.gen.KitBid(BIDDER_NAME, placementId, token, price, true);
            }

            @Override
            public void keJC(String publisherId, AdSlot2 waterfall, String auctionId) {
            }

            @Override
            public void ub(String publisherId, WinningEntry winner, String auctionId) {
                Log.d(BIDDER_NAME, (winner != null && BIDDER_NAME.equals(winner.getBidderName()) ? "win " : "loss ") + auctionId);
            }
        };
    }
}
