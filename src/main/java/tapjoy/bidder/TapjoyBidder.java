/*
 * Runs a Tapjoy bid for an auction and later sends Tapjoy a win or loss notice. quateRio registers
 * a TapjoyNotifier under the auction id, builds the payload, passes it to the configured bid URL,
 * parses the response into a TapjoyBid and hands that bid to the notifier. When the result is
 * displayed, ub looks up the same notifier by auction id and lets it build and call the notice
 * URL. ub therefore only finds auctions that went through quateRio on this instance. The notifier
 * map is shared across auctions and is wrapped as a synchronized map.
 */
package tapjoy.bidder;

import androidx.annotation.Nullable;

import app.ads.bidding.waterfall.AdSlot2;
import app.ads.bidding.waterfall.WinningEntry;
import app.ads.bidding.config.AppBiddingKitConfig;
import adbidding.sdk.core.device.DeviceInfo;
import app.ads.bidding.logging.Logger;

import com.facebook.biddingkit.gen.TapjoyAdFormat;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TapjoyBidder implements com.facebook.biddingkit.bidders.keJC {

    public static String BIDDER_NAME = "TAPJOY_BIDDER";

    protected final TapjoyBidRequest request;
    protected final TapjoyConfig config;
    /**
     * Keyed by auction id; filled in quateRio and read in ub.
     */
    private Map<String, TapjoyNotifier> notifiers;

    /**
     * Instances come only from TapjoyBidRequest.build(); the bid URL is read from the app
     * configuration once, here.
     */
    private TapjoyBidder(TapjoyBidRequest request) {
        this.request = request;
        notifiers = Collections.synchronizedMap(new HashMap<String, TapjoyNotifier>());
        config = new TapjoyConfig(AppBiddingKitConfig.getConfiguration());
    }

    @Override
    public String getBidderName() {
        return BIDDER_NAME;
    }

    @Override
    public JSONObject mCMbn(String auctionId) {
        // Stores the auction id in the shared request so the payload builder writes it as the
        // request id.
        request.setAuctionId(auctionId);
        return TapjoyBidRequestPayloadBuilder.buildRequest(request);
    }

    @Override
    public com.facebook.biddingkit.gen.mCMbn quateRio(String auctionId) {
        // Registered before the network call, so a notifier exists even when no bid comes back;
        // its bid then stays null and it sends no notice.
        notifiers.put(auctionId, new TapjoyNotifier(auctionId));

        // Start time in milliseconds; TapjoyBidFactory subtracts it from the current time to log
        // the duration.
        long timeTaken = System.currentTimeMillis();
        // The payload is built here through mCMbn, which also writes this auction id into the
        // request.
        com.facebook.biddingkit.http.client.NZDZj response = com.facebook.biddingkit.http.util.keJC.keJC(
                config.getBidUrl(), request.getTimeout(), mCMbn(auctionId).toString());
        // The bid records the placement name, not the auction id, as its placement id.
        TapjoyBid bid = TapjoyBidFactory.buildBid(response, timeTaken, request.placementName);

        if (notifiers.containsKey(auctionId)) {
            // A null bid is stored as well, which makes the notifier skip notification.
            notifiers.get(auctionId).setBid(bid);
        } else {
            Logger.debug("TapjoyBidder", "Failed to find bidder in notifiers list");
        }
        return bid;
    }

    @Override
    public void keJC(String publisherId, @Nullable AdSlot2 adSlot2, String auctionId) {
        // Not implemented
    }

    @Override
    public void ub(String publisherId, @Nullable WinningEntry winner, String auctionId) {
        // A null winner stops here, so the notifier is never called with null.
        if (null == winner) {
            Logger.warn("TapjoyBidder" , "Received null winner entry to notify in display winner");
            return;
        }
        // Notifiers are keyed by auction id, the id of the auction that is being displayed.
        TapjoyNotifier notifier = notifiers.get(auctionId);
        if (null != notifier) {
            notifier.mCMbn(publisherId, winner);
        } else {
            Logger.error("TapjoyBidder", "Tapjoy Bidder did not get to initialize notifier", new Throwable());
        }
    }

    public static class TapjoyBidRequest {

        private String sdkKey;
        private String placementName;
        private int timeout = AppBiddingKitConfig.getTimeout();
        private boolean coppa;
        private boolean test;
        private String auctionId;
        private TapjoyAdFormat adFormat;
        private String token;

        public TapjoyBidRequest(String sdkKey, String name, TapjoyAdFormat adFormat, String token) {
            this.sdkKey = sdkKey;
            this.placementName = name;
            this.adFormat = adFormat;
            this.token = token;
        }

        public TapjoyBidRequest setAuctionId(String auctionId) {
            this.auctionId = auctionId;
            return this;
        }

        /**
         * The bidder keeps this request object, so each auction overwrites its auctionId.
         */
        public com.facebook.biddingkit.bidders.mCMbn build() {
            return new TapjoyBidder(this);
        }

        protected boolean isTest() {
            return test;
        }

        protected int getTimeout() {
            return timeout;
        }

        protected String getSdkKey() { return sdkKey; }

        protected String getToken() {
            return token;
        }

        protected boolean isCoppa() {
            return coppa;
        }

        protected String getAuctionId() {
            return auctionId;
        }

        protected String getPlacementName() {
            return placementName;
        }

        protected String getImpressionName() {
            return "Tapjoy Ad Impression";
        }

        protected boolean isLimitAdTracking() {
            return DeviceInfo.isLimitAdTrackingEnabled(AppBiddingKitConfig.getContext());
        }

        protected TapjoyAdFormat getAdFormat() {
            return adFormat;
        }
    }
}
