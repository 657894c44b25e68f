/*
 * Drives BidController on its own against an interstitial slot whose waterfall is empty and whose
 * bid list holds one bidder, recording the listener's callbacks as strings. The test starts a bid
 * round and waits until the price callback names platform 737. It then compares waterfall prices
 * against the won bid with isBidWon and reads each outcome back from getWinPriceMap.
 */
package ad.banner.waterfall;

import static ad.banner.waterfall.BannerControllerTest.await;
import static ad.banner.waterfall.InterstitialControllerTest.SLOT;
import static ad.banner.waterfall.InterstitialControllerTest.useConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import ads.manager.AdsManager;

import applovin.bidding.token.AdListener2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class BidControllerTest {
    /**
     * A JSON fragment, not a whole object: it is spliced in after the platform list is closed with
     * "]," and needs a trailing "}" to close the slot, as the test below does.
     */
    static final String BIDDER = "\"bidPlatVirIds\":[{\"platformId\":737,\"adIdVals\":\"123_456,x\",\"adzType\":1,\"floorPrice\":\"2\"}]";

    /**
     * Each callback appends one fixed word in arrival order; the price callback also appends its
     * platform id, so a wait can name which bidder priced.
     */
    public static AdListener2 listener(List<String> events) {
        return new AdListener2() {
            public void onAdRequest() { events.add("request"); }
            public void onAdLoaded() { events.add("loaded"); }
            public void onAdLoadFailed() { events.add("loadFailed"); }
            public void onAdClosed() { events.add("closed"); }
            public void onAdClick() { events.add("click"); }
            public void onAdShow() { events.add("show"); }
            public void onAdShowFailed(String reason) { events.add("showFailed"); }
            public void onAdBidAuction() { events.add("auction"); }
            public void onAdBidPrice(int platId) { events.add("price " + platId); }
            public void onAdRewarded(String label) { events.add("rewarded"); }
            public void onAdCompleted() { events.add("completed"); }
        };
    }

    @After
    public void tearDown() {
        // AdsManager is a singleton, so its slots would otherwise carry into the next test.
        useConfig("");
    }

    /**
     * A bid round picks the Audience Network bid; it beats lower waterfall prices and ties, not higher
     * ones, and the bidder hears of the price that won.
     */
    @Test
    public void bidRoundAndPriceComparison() throws Exception {
        // SLOT ends with an open platform list, so "]," leaves the waterfall empty and only the
        // bidder remains.
        useConfig(SLOT + "]," + BIDDER + "}");
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // The await below iterates this list while callbacks append to it; a CopyOnWriteArrayList
        // lets both happen without a ConcurrentModificationException.
        List<String> events = new CopyOnWriteArrayList<>();
        BidController bid = new BidController(act);
        bid.setBidAdListener(listener(events));
        bid.setAdType("inters");
        bid.setBidConifig(AdsManager.getInstance().getIntersConfig(1, 0));
        bid.startGitBid();
        await(() -> events.contains("price 737"));
        assertTrue(bid.isSuccessBid());

        // A waterfall price of 0.0021 from platform 108 beats the bid, so the bid's own platform
        // is recorded as the loser.
        assertFalse(bid.isBidWon(0.0021, 108, false));
        assertEquals("737", bid.getWinPriceMap().get("losePlat"));
        // the bidder is told that the waterfall's price was displayed
        await(() -> ShadowLog.getLogsForTag("FBBidder").stream().anyMatch(l -> l.msg.contains("displayed waterfall at 210")));
        // At 0.002 the bid wins; the map keeps that price with eight decimals and names 108 as the
        // loser.
        assertTrue(bid.isBidWon(0.002, 108, false));
        assertEquals("0.00200000", bid.getWinPriceMap().get("winPrice"));
        assertEquals("108", bid.getWinPriceMap().get("losePlat"));
    }
}
