package auction.core;

import androidx.annotation.Nullable;

import app.ads.bidding.waterfall.AdSlot2;
import app.ads.bidding.waterfall.WinningEntry;
import app.auction.Auction;
import app.auction.AuctionCallback;
import app.ads.bidding.logging.Logger;

import com.facebook.biddingkit.bidders.mCMbn;

import java.util.HashMap;
import java.util.Map;

/**
 * Contains Auctions, each identified by an experiment identifier. The auction of the experiment given by the
 * ExperimentSource can be run once per instance.
 */
public class AuctionRunner {

    private final ExperimentSource experimentSource;
    /**
     * Keys are the ids from ExperimentKey.getId(); an experiment whose id has no entry makes start
     * and notify only log a warning.
     */
    private final Map<String, Auction> bidders; // hashed by experiment id

    /**
     * Set after the first start attempt, including one where the experiment had no auction, so a
     * second call always throws.
     */
    private boolean started = false;

    /**
     * Forwards the winner to the auction of the experiment current now, which need not be the one
     * that was started if the source's key has changed since.
     */
    public void notifyDisplayWinner(WinningEntry winner) {
        Auction entry = bidders.get(experimentSource.getExperimentKey().getId());
        if (entry != null) {
            entry.notifyBidders(winner);
        } else {
            Logger.warn("ABAuction", "Called notifyDisplayWinner for unknown experiment "
                    + experimentSource.getExperimentKey());
        }
    }

    /**
     * Runs the auction of the current experiment. May only be called once on a given instance.
     *
     * @param request  The ad slot to use for the auction.
     * @param callback Called when the auction finishes.
     */
    public void startAuction(AdSlot2 request, AuctionCallback callback) {
        startAuctionInternal(null, request, callback);
    }

    private void startAuctionInternal(@Nullable String configurationId,
                                      AdSlot2 request,
                                      AuctionCallback callback) {
        // The guard runs before any lookup, so a repeated call throws without touching any
        // auction.
        if (started) {
            RuntimeException e = new IllegalStateException("You should not call startABAuction more than " +
                    "once on a given instance. Create a new instance of ABAuction and run startABAuction.");
            Logger.error("ABAuction", "Failed AbAuction: ", e);
            throw e;
        }
        Auction entry = bidders.get(experimentSource.getExperimentKey().getId());
        if (entry != null) {
            // A null configuration id selects the local auction; any other value, including an
            // empty string, goes to startRemoteAuction.
            if (configurationId == null) {
                entry.startAuction(request, callback);
            } else {
                entry.startRemoteAuction(configurationId, request, callback);
            }
        } else {
            Logger.warn("ABAuction", "Called startABAuction for unknown experiment "
                    + experimentSource.getExperimentKey());
        }
        // Not reached when the auction's start call throws, so such an instance may be started
        // again.
        started = true;
    }

    /**
     * The map is stored as given; Builder.build hands over a fresh map that no builder keeps.
     */
    private AuctionRunner(ExperimentSource experimentSource, Map<String, Auction> bidders) {
        this.bidders = bidders;
        this.experimentSource = experimentSource;
    }

    /**
     * Groups bidders by experiment id into one Auction.Builder each; the ExperimentSource passed
     * in becomes the runner's source.
     */
    public static class Builder {
        private Map<String, Auction.Builder> entries = new HashMap<>();
        private ExperimentSource provider;

        public Builder(ExperimentSource keyProvider) {
            this.provider = keyProvider;
        }

        /**
         * Creates at most one Auction.Builder per id; adding bidders under an id already seen
         * reuses its builder.
         */
        private Builder ensureEntry(ExperimentKey experimentKey) {
            Auction.Builder entry = entries.get(experimentKey.getId());
            if (entry == null) {
                entry = new Auction.Builder();
                entries.put(experimentKey.getId(), entry);
            }
            return this;
        }

        /**
         * Adds a new bidder to the auction
         * @param experimentKey Identifies the experiment this bidder belongs to
         * @param bidder        The bidder to add
         */
        public Builder addBidder(ExperimentKey experimentKey, @Nullable mCMbn bidder) {
            // Must run before the get below, which otherwise returns null for a new experiment id.
            ensureEntry(experimentKey);
            // A null bidder is passed through as given; this method does not filter it.
            entries.get(experimentKey.getId()).addBidder(bidder);
            return this;
        }

        /**
         * Builds AuctionRunner from given Builder parameters.
         */
        public AuctionRunner build() {
            // With no bidders added the result is empty, and every start only logs a warning.
            Map<String, Auction> result = new HashMap<>();
            for (String publisherId : entries.keySet()) {
                Auction.Builder builder = entries.get(publisherId);
                // Every auction gets the id of the source's current experiment as publisher id,
                // not its own map key.
                builder.setPublisherId(provider.getExperimentKey().getId());
                result.put(publisherId, builder.build());
            }
            return new AuctionRunner(provider, result);
        }
    }
}
