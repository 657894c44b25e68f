/*
 * Runs one auction per instance, either locally against the registered bidders or through a remote
 * bidding server, and hands the filled slot to an AuctionCallback. startAuction and
 * startRemoteAuction share a started flag, so only one of them can run, and only once, per
 * instance. Both queue their work on BackgroundExecutor.taskExecutor, so onAuctionCompleted is
 * called from that background thread. The local path gets its bids from BaseAuctionRunner and the
 * remote path from RemoteBidRunner. notifyBidders later reports the winning entry, and whether
 * remoteAuction was set decides whether that goes to the server or to the local bidders.
 */
package app.auction;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.ads.bidding.config.AppBiddingKitConfig;
import app.ads.bidding.logging.Logger;
import app.ads.bidding.remote.RemoteAuction;
import app.ads.bidding.remote.RemoteBid;
import app.ads.bidding.util.BackgroundExecutor;
import app.ads.bidding.util.IdGenerator;
import app.ads.bidding.waterfall.AdSlot2;
import app.ads.bidding.waterfall.WinningEntry;

import com.facebook.biddingkit.bidders.keJC;
import com.facebook.biddingkit.facebook.bidder.ifEaT_2;

import java.util.LinkedList;
import java.util.List;

public class Auction {
    /**
     * Once true, a call to either start method throws IllegalStateException.
     */
    private boolean started = false;
    private String publisherId;
    private final String auctionId;
    /**
     * Filled by Builder; runLocalAuction shuffles this same list in place, so its order changes
     * after a local auction.
     */
    private List<com.facebook.biddingkit.bidders.mCMbn> bidders;
    /**
     * Stays null unless startRemoteAuction ran, and notifyBidders uses that to choose between
     * remote and local notification.
     */
    @Nullable
    private RemoteAuction remoteAuction;
    /**
     * Built in the constructor from AppBiddingKitConfig's JSON, and used here only to give the
     * runners their timeout.
     */
    private final AuctionConfig config;


    /**
     * Reached only from notifyBidders when remoteAuction is non-null.
     */
    private void notifyRemoteBidders(final WinningEntry entry) {
        remoteAuction.notifyBidders(publisherId, entry, auctionId);
    }

    /**
     * Passes the winning entry to each keJC bidder through ub, and tracks whether any registered
     * bidder is an ifEaT_2.
     */
    private void notifyLocalBidders(final WinningEntry entry) {
        boolean added = false;
        for (com.facebook.biddingkit.bidders.mCMbn bidder : bidders) {
            if (bidder instanceof keJC) {
                ((keJC)bidder).ub(publisherId, entry, auctionId);
            }
            if(bidder instanceof ifEaT_2) {
                added = true;
            }
        }

        // the facebook bidder is notified even when it took no part in the auction
        if(!added){
            ifEaT_2.vwdSF(auctionId).mCMbn(publisherId, entry);
        }
    }

    /**
     * Returns at once after queuing the local auction, and the callback later receives the result
     * on the background thread.
     */
    public void startAuction(final AdSlot2 adSlot, final AuctionCallback callback) {
        if (started) {
            IllegalStateException exception = new IllegalStateException("You should not call startAuction more than once on a given instance. Create a new instance of Auction and run startAuction.");
            Logger.error("Auction", "Failed to get AdvertisingIdClient: ", exception);
            throw exception;
        }

        Logger.info("Auction", "Auction started. Auction ID: " + auctionId);

        BackgroundExecutor.taskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Long startTime = System.currentTimeMillis();
                // Bids are added to the slot that adSlot.builder() returns, and that slot is what
                // the callback receives.
                final AdSlot2 result = adSlot.builder();
                // Blocks this background thread until every bidder has answered or the configured
                // timeout has passed, plus the short per-future wait in collectBids.
                final List<com.facebook.biddingkit.gen.mCMbn> bids = BaseAuctionRunner.runLocalAuction(auctionId, bidders, config);

                for (com.facebook.biddingkit.gen.mCMbn bid : bids) {
                    Logger.info("Auction", "startAuction return bidName " + bid.getBidderName());
                    result.addBid(bid);
                }

                Logger.info("Auction", "Auction finished after " + (System.currentTimeMillis() - startTime) + "ms");

                // The bidder notices go out as a separate task, so onAuctionCompleted below does
                // not wait for them to finish.
                BackgroundExecutor.taskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        boolean added = false;
                        for (com.facebook.biddingkit.bidders.mCMbn bidder : bidders) {
                            Logger.info("Auction", "notifyBidderWinner bidder " + bidder.getBidderName());
                            if (bidder instanceof keJC) {
                                ((keJC) bidder).keJC(publisherId, result, auctionId);
                            }
                            if(bidder instanceof ifEaT_2) {
                                added = true;
                            }
                        }

                        // As in notifyLocalBidders, the static ifEaT_2.vwdSF(auctionId) is used
                        // when no ifEaT_2 bidder was registered.
                        if(!added){
                            ifEaT_2.vwdSF(auctionId).keJC(publisherId, result);
                        }
                    }
                });
                callback.onAuctionCompleted(result);
            }
        });

        started = true;
    }

    /**
     * Asynchronous. After startRemoteAuction, the entry goes through RemoteAuction.notifyBidders;
     * otherwise it goes to the local bidders.
     */
    public void notifyBidders(final WinningEntry entry) {
        BackgroundExecutor.taskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (remoteAuction == null) {
                    notifyLocalBidders(entry);
                } else {
                    notifyRemoteBidders(entry);
                }
            }
        });
    }

    /**
     * Checks baseUrl before the started flag, so a null or empty URL throws without marking the
     * instance as started.
     */
    public void startRemoteAuction(final String baseUrl, final AdSlot2 adSlot, final AuctionCallback callback) {
        if (TextUtils.isEmpty(baseUrl)) {
            final IllegalArgumentException exception = new IllegalArgumentException("For running auction remotely, you have to supply the base URL of your bidding server that runs the auction");
            Logger.error("Auction", "Failed to start remote auction: ", exception);
            throw exception;
        }
        if (started) {
            final IllegalStateException exception = new IllegalStateException("You should not call startAuction or startRemoteAuction more than once on a given instance. Create a new instance of Auction and run startRemoteAuction.");
            Logger.error("Auction", "Multiple attempts to starting auction: ", exception);
            throw exception;
        }

        // Set before any work is queued, so a second call throws even while the first auction is
        // still running.
        started = true;
        Logger.info("Auction", "Remote auction started. Auction ID: " + auctionId);

        RemoteAuction.RemoteAuctionBuilder builder = new RemoteAuction.RemoteAuctionBuilder();
        builder.setBaseUrl(baseUrl);
        builder.setBidders(bidders);
        // Assigning the field switches later notifyBidders calls to the remote route, and the
        // background task uses the local copy remote.
        final RemoteAuction remote = remoteAuction = (RemoteAuction) builder.build();
        BackgroundExecutor.taskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Long startTime = System.currentTimeMillis();

                final List<RemoteBid> bids = RemoteBidRunner.requestRemoteBids(auctionId, remote, config);
                final AdSlot2 result = adSlot.builder();
                // Only logs a warning and the bids are still added. It looks at the first bid's
                // currency and at whether the original slot already has entries.
                if (!bids.isEmpty() && bids.get(0).getCurrency().equals("priorityInList") && adSlot.entries().iterator().hasNext()) {
                    Logger.warning("Auction", "Got non-empty waterfall and bids with priorityInList instead of a monetary value. Inserting them into the waterfall might cause issues.");
                }
                for (com.facebook.biddingkit.gen.mCMbn bid : bids) {
                    result.addBid(bid);
                }

                Logger.info("Auction", "Auction finished after " + (System.currentTimeMillis() - startTime) + "ms");
                callback.onAuctionCompleted(result);
            }
        });
    }


    /**
     * Private, so instances come only from Builder. Each auction gets a fresh id from IdGenerator
     * and re-parses the current config JSON, which can update the global timeout.
     */
    private Auction(List<com.facebook.biddingkit.bidders.mCMbn> bidders, String publisherId) {
        this.bidders = bidders;
        this.auctionId = IdGenerator.generate();
        this.publisherId = publisherId;
        this.config = new AuctionConfig(AppBiddingKitConfig.getConfigJson());
    }

    public static class Builder {
        private List<com.facebook.biddingkit.bidders.mCMbn> bidders = new LinkedList<>();
        private String publisherId = "";

        public Auction build() {
            return new Auction(bidders, publisherId);
        }

        /**
         * A null bidder is ignored, so callers can pass an optional bidder straight in.
         */
        public Builder addBidder(@Nullable com.facebook.biddingkit.bidders.mCMbn bidder) {
            if (bidder != null) {
                bidders.add(bidder);
            }
            return this;
        }

        public Builder setPublisherId(String publisherId) {
            this.publisherId = publisherId;
            return this;
        }
    }
}
