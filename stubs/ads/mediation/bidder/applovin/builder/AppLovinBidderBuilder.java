// Stands in for Facebook's bidding kit: the AppLovin bidder's builder, under the relocated name the
// project uses. Its bid carries the bid token as the ad token to load; nothing is sent anywhere.
package ads.mediation.bidder.applovin.builder;

import android.text.TextUtils;
import android.util.Log;

import com.facebook.biddingkit.bidders.keJC;
import com.facebook.biddingkit.gen.AppLovinAdFormat;

import org.json.JSONException;
import org.json.JSONObject;

import app.ads.bidding.waterfall.AdSlot2;
import app.ads.bidding.waterfall.WinningEntry;

/**
 * Builds the AppLovin bidder of a bid round. Its bid carries the SDK's bid token, which the
 * winner's controller loads as the ad token. AppLovin is given no floor and nothing pays, so the
 * bid is 0 and clears any floor: it wins when nothing bids higher.
 */
public class AppLovinBidderBuilder {
    private static final String BIDDER_NAME = "APPLOVIN_BIDDER";
    private static final String TAG = "DAU-Bidding-AppLovinBidder";
    private final String appId;
    private final String platform;
    private final AppLovinAdFormat adFormat;
    private final String bidToken;

    public AppLovinBidderBuilder(String appId, String platform, AppLovinAdFormat adFormat, String bidToken) {
        this.appId = appId;
        this.platform = platform;
        this.adFormat = adFormat;
        this.bidToken = bidToken;
    }

    public com.facebook.biddingkit.bidders.mCMbn build() {
        return new keJC() {
            @Override
            public String getBidderName() {
                return BIDDER_NAME;
            }

            @Override
            public JSONObject mCMbn(String auctionId) {
                try {
                    return new JSONObject().put("app_id", appId).put("platform", platform)
                            .put("format", String.valueOf(adFormat)).put("token", bidToken).put("auction_id", auctionId);
                } catch (JSONException e) {
                    return new JSONObject();
                }
            }

            @Override
            public com.facebook.biddingkit.gen.mCMbn quateRio(String auctionId) {
                if (TextUtils.isEmpty(bidToken) || adFormat == null) {
                    return null;
                }
                return new com.facebook.biddingkit.gen.KitBid(BIDDER_NAME, appId, bidToken, 0, true);
            }

            @Override
            public void keJC(String publisherId, AdSlot2 waterfall, String auctionId) {
                Log.d(TAG, "auction " + auctionId + " closed for " + publisherId);
            }

            @Override
            public void ub(String publisherId, WinningEntry winner, String auctionId) {
                Log.d(TAG, "auction " + auctionId + " displayed " + (winner == null ? "nothing" : winner.getEntryName()));
            }
        };
    }
}
