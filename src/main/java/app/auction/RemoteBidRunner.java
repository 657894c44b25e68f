/*
 * Requests all bids from the remote server in one call on bidExecutor and waits up to the
 * configured timeout. A failure or timeout is reported under the remote auction's own bidder name
 * and yields an empty list. Otherwise each returned bid is recorded as a success, using the
 * response's single latency.
 */
package app.auction;

import app.ads.bidding.logging.AuctionTracker;
import app.ads.bidding.logging.Logger;
import app.ads.bidding.remote.RemoteAuction;
import app.ads.bidding.remote.RemoteBid;
import app.ads.bidding.remote.RemoteBidResponse;
import app.ads.bidding.util.BackgroundExecutor;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class RemoteBidRunner extends BaseAuctionRunner {
    protected static List<RemoteBid> requestRemoteBids(final String auctionId,
                                                       final RemoteAuction remoteAuction,
                                                       AuctionConfig config) {
        Future<RemoteBidResponse> future = BackgroundExecutor.bidExecutor.submit(new Callable<RemoteBidResponse>() {
            @Override
            public RemoteBidResponse call() {
                return remoteAuction.requestBids(auctionId);
            }
        });

        AuctionTracker tracker = new AuctionTracker();
        RemoteBidResponse bids = null;
        try {
            bids = future.get(config.getTimeoutMs(), TimeUnit.MILLISECONDS);
        } catch (ExecutionException | InterruptedException e) {
            Logger.error("RemoteAuctionRunner", "An exception occurred when requesting remote bids for auction " + auctionId, e);
            reportException(tracker, auctionId, remoteAuction.getBidderName(), e);
        } catch (TimeoutException e) {
            // Interrupts the request thread if it is still running.
            future.cancel(true);
            reportTimeout(tracker, auctionId, remoteAuction.getBidderName());
            Logger.info("RemoteAuctionRunner", "Auction ID: " + auctionId + " timed out after " + config.getTimeoutMs() + "ms");
        }

        // bids is null after an exception, after a timeout, or when requestBids itself returned
        // null; in each case the caller gets a new empty list.
        if (bids == null) {
            tracker.finish();
            return new LinkedList<>();
        }

        for (com.facebook.biddingkit.gen.mCMbn bid : bids.getBids()) {
            // Every bid gets the same latency value, because one request fetched them all.
            reportSuccess(tracker, auctionId, bid.getBidderName(), bid.getPrice(), bids.getLatency());
        }

        tracker.finish();
        return bids.getBids();
    }
}
