/*
 * Builds an AuctionRunner from an AbTest with bidders registered per experiment key, and checks
 * which bids reach the waterfall callback. run() starts the auction and blocks on a latch until
 * the callback delivers the AdSlot2 or ten seconds pass, so the asynchronous result can be
 * inspected on the test thread.
 */
package auction.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ad.bidkit.ext.model.AbTest;
import ad.bidkit.ext.model.AbTestEntry;
import ad.bidkit.ext.model.BidWaterfall;
import app.ads.bidding.waterfall.AdSlot2;
import app.ads.bidding.waterfall.WinningEntry;

import com.facebook.biddingkit.facebook.bidder.ifEaT_2;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Iterator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AuctionRunnerTest {

    private static com.facebook.biddingkit.bidders.mCMbn bidder(int platId, String floor, String token) {
        // The placement id is "1_" followed by the platform id, and the floor string is handed to
        // the builder chain as given.
        return new ifEaT_2.mCMbn("1", "1_" + platId, FacebookAdBidFormat.INTERSTITIAL, token)
                .ZABk(platId).dSO(floor).ub();
    }

    private static AdSlot2 run(AuctionRunner runner) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<AdSlot2> result = new AtomicReference<>();
        runner.startAuction(new BidWaterfall(), slot -> {
            result.set(slot);
            done.countDown();
        });
        // Failing here means the callback never fired within ten seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result.get();
    }

    /** Only the bidders of the experiment in force bid; their bids come highest price first. */
    @Test
    public void activeExperimentBidsHighestFirst() throws Exception {
        AbTest abTest = new AbTest();
        ExperimentKey test = new AbTestEntry("test");
        ExperimentKey control = new AbTestEntry("control");
        abTest.addKey(test);
        abTest.addKey(control);
        abTest.setActiveKey(test);
        // Only the "test" key is active, so control's bidder at floor 20 must not bid; the floor-9
        // bidder has a null token.
        AuctionRunner runner = new AuctionRunner.Builder(abTest)
                .addBidder(test, bidder(737, "1.5", "tok"))
                .addBidder(test, bidder(73701, "3", "tok"))
                .addBidder(test, bidder(73702, "9", null))
                .addBidder(control, bidder(854, "20", "tok"))
                .build();

        Iterator<WinningEntry> entries = run(runner).entries().iterator();
        // The expected prices are the floors times 100, highest first: 3 gives 300.0 and 1.5 gives
        // 150.0. No third entry means neither the null-token bid nor control's bid got through.
        assertEquals(300.0, entries.next().getPrice(), 0.001);
        assertEquals(150.0, entries.next().getPrice(), 0.001);
        assertFalse(entries.hasNext());
    }

    /** An experiment without bidders runs no auction; a runner starts once only. */
    @Test(expected = IllegalStateException.class)
    public void runsOnce() {
        AbTest abTest = new AbTest();
        abTest.setActiveKey(new AbTestEntry("none"));
        AuctionRunner runner = new AuctionRunner.Builder(abTest).build();
        runner.startAuction(new BidWaterfall(), slot -> { });
        runner.startAuction(new BidWaterfall(), slot -> { });
    }
}
