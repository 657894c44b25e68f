/*
 * Runs a local auction. Each bidder's request is submitted to BackgroundExecutor.bidExecutor, and
 * the caller waits on a latch bounded by the configured timeout. Each future is then read with a
 * short extra wait, and its outcome is recorded in a fresh AuctionTracker. The report helpers are
 * shared with RemoteBidRunner, and each one records a status through recordBidStatus, which also
 * stamps the auction id on the tracker. Bids that arrived are returned as a list, and requests
 * still running are cancelled.
 */
package app.auction;

import android.annotation.SuppressLint;
import android.util.Pair;

import androidx.annotation.WorkerThread;

import app.ads.bidding.logging.AuctionTracker;
import app.ads.bidding.logging.Logger;
import app.ads.bidding.util.BackgroundExecutor;

import com.facebook.biddingkit.bidders.keJC;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class BaseAuctionRunner {

    /**
     * Records only the status "timeout", with no price or latency.
     */
    protected static void reportTimeout(AuctionTracker tracker, String auctionId, String bidderName) {
        recordBidStatus(tracker, auctionId, bidderName, "timeout");
        Logger.info("AuctionRunner", bidderName + " timed out while getting a bid.");
    }

    /**
     * Price and latency go to the tracker before the status, and the price is logged as CPM cents.
     */
    protected static void reportSuccess(AuctionTracker tracker, String auctionId, String bidderName, double price, long latency) {
        tracker.recordPrice(bidderName, price);
        tracker.recordLatency(bidderName, latency);
        recordBidStatus(tracker, auctionId, bidderName, "success");
        Logger.info("AuctionRunner", bidderName + " succeeded to get a bid. CPM cents: " + price);
    }

    /**
     * The error text recorded is e.getMessage(), which can be null.
     */
    protected static void reportException(AuctionTracker tracker, String auctionId, String bidderName, Exception e) {
        tracker.recordError(bidderName, e.getMessage());
        recordBidStatus(tracker, auctionId, bidderName, "error");
        Logger.error("AuctionRunner", bidderName + " failed to get bid. Got exception", e);
    }

    protected static void reportFailure(AuctionTracker tracker, String auctionId, String bidderName, String reason) {
        tracker.recordError(bidderName, reason);
        recordBidStatus(tracker, auctionId, bidderName, "error");
        Logger.info("AuctionRunner", bidderName + " failed to get bid.");
    }

    /**
     * Called by every report helper, so the same auction id is set again for each bidder.
     */
    protected static void recordBidStatus(AuctionTracker tracker, String auctionId, String bidderName, String status) {
        tracker.setAuctionId(auctionId);
        tracker.recordStatus(bidderName, status);
    }

    /**
     * Shuffles the caller's list in place before submitting, so the request order varies from one
     * auction to the next.
     */
    protected static List<com.facebook.biddingkit.gen.mCMbn> runLocalAuction(final String auctionId, List<com.facebook.biddingkit.bidders.mCMbn> bidders, AuctionConfig config) {
        Collections.shuffle(bidders);

        final HashMap<com.facebook.biddingkit.bidders.mCMbn, Future<Pair<com.facebook.biddingkit.gen.mCMbn, Long>>> futures = submitBidRequests(bidders, auctionId, config);

        return collectBids(futures, auctionId);
    }

    /**
     * Submits one request per bidder and then waits until the latch reaches zero or the timeout
     * passes. The latch counts down only in the keJC branch after quateRio returns, so a bidder of
     * any other type never lowers it, and the wait then runs the full timeout. Example: three keJC
     * bidders answering in 80, 120 and 300 ms under a 200 ms timeout release the wait at 200 ms,
     * with two bids done.
     */
    private static HashMap<com.facebook.biddingkit.bidders.mCMbn, Future<Pair<com.facebook.biddingkit.gen.mCMbn, Long>>> submitBidRequests(List<com.facebook.biddingkit.bidders.mCMbn> bidders, final String auctionId, AuctionConfig config) {
        HashMap<com.facebook.biddingkit.bidders.mCMbn, Future<Pair<com.facebook.biddingkit.gen.mCMbn, Long>>> futures = new HashMap<>();
        final int size = bidders.size();
        // One count per bidder; with no bidders the count is zero and await returns immediately.
        final CountDownLatch latch = new CountDownLatch(size);
        for (final com.facebook.biddingkit.bidders.mCMbn bidder : bidders) {
            final Future<Pair<com.facebook.biddingkit.gen.mCMbn, Long>> future = BackgroundExecutor.bidExecutor.submit(new Callable<Pair<com.facebook.biddingkit.gen.mCMbn, Long>>() {
                @Override
                public Pair<com.facebook.biddingkit.gen.mCMbn, Long> call() {
                    Long startTime = System.currentTimeMillis();
                    if (bidder instanceof keJC) {
                        com.facebook.biddingkit.gen.mCMbn bid = ((keJC)bidder).quateRio(auctionId);
                        Long latency = System.currentTimeMillis() - startTime;
                        latch.countDown();
                        return new Pair<>(bid, latency);
                    }

                    // For a bidder that is not keJC, the future yields null instead of a pair.
                    return null;
                }
            });
            futures.put(bidder, future);
        }
        try {
            // wait until every bidder answered or the auction timeout elapsed
            latch.await(config.getTimeoutMs(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // An interrupt ends the wait early, but the futures are still returned and read in
            // collectBids.
            Logger.info("AuctionRunner", "Auction ID: " + auctionId + " timed out after " + config.getTimeoutMs() + "ms");
        }
        return futures;
    }

    /**
     * Reads each future in HashMap order and gives it at most 10 ms more, since the latch wait
     * already used up the auction time. A null bid is reported as "No bid", and a slow future is
     * reported as a timeout and cancelled. Any other failure is reported as an exception,
     * including reading first from the null result of a bidder that is not keJC.
     */
    @WorkerThread
    @SuppressLint("CatchGeneralException")
    private static List<com.facebook.biddingkit.gen.mCMbn> collectBids(HashMap<com.facebook.biddingkit.bidders.mCMbn, Future<Pair<com.facebook.biddingkit.gen.mCMbn, Long>>> futures, String auctionId) {
        List<com.facebook.biddingkit.gen.mCMbn> bids = new LinkedList<>();

        AuctionTracker tracker = new AuctionTracker();
        for (Map.Entry<com.facebook.biddingkit.bidders.mCMbn, Future<Pair<com.facebook.biddingkit.gen.mCMbn, Long>>> entry : futures.entrySet()) {
            com.facebook.biddingkit.bidders.mCMbn bidder = entry.getKey();
            Future<Pair<com.facebook.biddingkit.gen.mCMbn, Long>> future = entry.getValue();
            try {
                com.facebook.biddingkit.gen.mCMbn bid = future.get(10L, TimeUnit.MILLISECONDS).first;
                if (bid != null) {
                    bids.add(bid);
                    // This second future.get() returns at once, because the first get already
                    // completed.
                    reportSuccess(tracker, auctionId, bidder.getBidderName(), bid.getPrice(), future.get().second);
                }
                else {
                    reportFailure(tracker, auctionId, bidder.getBidderName(), "No bid");
                }
            } catch (TimeoutException e) {
                reportTimeout(tracker, auctionId, bidder.getBidderName());
                // cancel(true) interrupts the bidder's thread if its request is still running.
                future.cancel(true);
            } catch (Exception e) {
                reportException(tracker, auctionId, bidder.getBidderName(), e);
            }
        }
        // finish runs once, after every bidder's outcome has been recorded.
        tracker.finish();

        return bids;
    }
}
