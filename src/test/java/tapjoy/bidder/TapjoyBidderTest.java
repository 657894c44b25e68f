/*
 * Runs one bid round for platform 738 against a local server started on the port of the kit's
 * configured bid URL. It checks what the server recorded, then the notices it received after two
 * reports. The bidder's price comes from the placement name, and the auction id travels from the
 * call into both the request and the payload. A last check parses a fixed response body without
 * the adapter.
 */
package tapjoy.bidder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;

import com.tapjoy.bid.TapjoyBidServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.List;

import ad.bidkit.ext.model.BidWaterfallResult;
import ads.bidding.tapjoy.TapjoyAdapter;
import ads.config.BidPlatformConfig;
import ads.config.InterstitialAdzConfig;
import app.ads.bidding.config.AppBiddingKitConfig;

/** Tapjoy's bid: the OpenRTB request it sends to the bid URL of the kit's configuration, and its win/loss notices. */
@RunWith(RobolectricTestRunner.class)
public class TapjoyBidderTest {
    /**
     * One server per test instance; tearDown stops it after each test.
     */
    private final TapjoyBidServer server = new TapjoyBidServer();

    /** Starts the bid stand-in where the kit's configuration (assets/bidkit_config.json) points. */
    public static void startAtConfiguredUrl(TapjoyBidServer server, Context context) throws Exception {
        // The kit's configuration is set up first, because the bid URL is read from it; only that
        // URL's port is passed to start.
        AppBiddingKitConfig.init(context);
        server.start(new URL(new TapjoyConfig(AppBiddingKitConfig.getConfiguration()).getBidUrl()).getPort());
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void bidsWithTheRequestAndNotifiesWinAndLoss() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        startAtConfiguredUrl(server, activity);
        BidPlatformConfig plat = new BidPlatformConfig();
        plat.platformId = 738;
        // The placement "placement125" goes into the request as placement_name, and the asserted
        // price is 125.0.
        plat.adIdVals = "sdkKey,placement125";
        // With adzType 4, the request's video impression carries rewarded true.
        plat.adzType = 4;
        TapjoyAdapter adapter = new TapjoyAdapter(activity);
        adapter.initAdapter(new InterstitialAdzConfig(), plat);
        // The token given here is sent as the token in the request's app ext.
        com.facebook.biddingkit.bidders.keJC bidder = (com.facebook.biddingkit.bidders.keJC) adapter.createBidder("token-1");

        com.facebook.biddingkit.gen.mCMbn bid = bidder.quateRio("auction-1");
        assertEquals(125.0, bid.getPrice(), 0.001);
        assertEquals("auction-1", new JSONObject(bid.getPayload()).getString("id"));
        // The first request the server recorded, for auction-1.
        JSONObject request = server.requests.get(0);
        JSONObject app = request.getJSONObject("app").getJSONObject("ext");
        assertEquals("auction-1", request.getString("id"));
        assertEquals("sdkKey placement125 token-1", app.getString("sdk_key") + " " + app.getString("placement_name") + " " + app.getString("token"));
        assertEquals(true, request.getJSONArray("imp").getJSONObject(0).getJSONObject("video").getJSONObject("ext").getBoolean("rewarded"));

        bidder.ub("pub", new BidWaterfallResult(bid, bid.getPrice(), TapjoyBidder.BIDDER_NAME), "auction-1");
        // A second auction, so the report below concerns a bid that was not the winner.
        bidder.quateRio("auction-2");
        bidder.ub("pub", new BidWaterfallResult(null, 250, "FACEBOOK_BIDDER"), "auction-2");
        // auction-1 expects a win notice with an empty price. auction-2, won by another bidder at
        // 250, expects a loss notice with price 2.5 and code 102.
        assertEquals(List.of("auction=auction-1&price=&result=win", "auction=auction-2&price=2.5&result=loss&code=102"),
                server.notices);

        // A body without the currency gives no bid, not one with a price and no placement.
        String body = "{\"seatbid\":[{\"bid\":[{\"price\":1.25,\"ext\":{\"tj_data\":\"x\"}}]}]}";
        assertNull(TapjoyBidFactory.buildBid(new com.facebook.biddingkit.http.client.NZDZj(200, body), 0, "placement125"));
    }
}
