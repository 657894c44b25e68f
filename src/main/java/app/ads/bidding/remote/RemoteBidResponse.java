package app.ads.bidding.remote;

import java.util.List;

/**
 * The remote auction server's answer: its bids and how long it took.
 */
public class RemoteBidResponse {
    private final List<RemoteBid> bids;
    private final long latency;

    RemoteBidResponse(List<RemoteBid> bids, long latency) {
        // The list is kept as given, not copied, so later changes to it show through getBids.
        this.bids = bids;
        this.latency = latency;
    }

    public List<RemoteBid> getBids() {
        return bids;
    }

    public long getLatency() {
        return latency;
    }
}
