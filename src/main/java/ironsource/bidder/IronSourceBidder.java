/*
 * Builds the JSON bid request for one IronSource instance from an IronSourceBidRequest, but
 * produces no bid and sends no notices itself. IronSourceBidRequest collects the app key, instance
 * id, ad format and token, and build() wraps that same object in an IronSourceBidder. Each mCMbn
 * call first writes the auction id into the shared request and then asks
 * IronSourceBidderPayloadBuilder to serialize it. The request object therefore always carries the
 * id of the most recent auction.
 */
package ironsource.bidder;

import androidx.annotation.Nullable;

import app.ads.bidding.config.AppBiddingKitConfig;
import app.ads.bidding.waterfall.AdSlot2;
import app.ads.bidding.waterfall.WinningEntry;

import com.facebook.biddingkit.gen.IronSourceAdFormat;

import org.json.JSONObject;

public class IronSourceBidder implements com.facebook.biddingkit.bidders.keJC {

    /**
     * Public, static and non-final, so any code can reassign it; getBidderName reads the current
     * value on every call.
     */
    public static String BIDDER_NAME = "IRONSOURCE_BIDDER";

    protected final IronSourceBidRequest request;

    public IronSourceBidder(IronSourceBidRequest request) {
        this.request = request;
    }

    /**
     * The auction id is stored as the request's placementId, which the payload builder emits as
     * the top-level "id". It must be set before building, or the payload would carry the previous
     * auction's id.
     */
    private JSONObject buildPayload(String auctionId, long timestamp) {
        request.setPlacementId(auctionId);
        return IronSourceBidderPayloadBuilder.buildPayload(request, timestamp);
    }

    @Override
    public String getBidderName() {
        return BIDDER_NAME;
    }

    @Override
    public JSONObject mCMbn(String auctionId) {
        return buildPayload(auctionId, System.currentTimeMillis());
    }

    @Override
    public com.facebook.biddingkit.gen.mCMbn quateRio(String auctionId) {
        return null;
    }

    @Override
    public void keJC(String publisherId, @Nullable AdSlot2 adSlot2, String auctionId) {
        // Not implemented
    }

    @Override
    public void ub(String publisherId, @Nullable WinningEntry winner, String auctionId) {
        // Not implemented
    }

    /**
     * Request parameters for one IronSource instance. The timeout is read from AppBiddingKitConfig once,
     * when the request is constructed.
     */
    public static class IronSourceBidRequest {

        private String applicationKey;
        private String instanceId;
        private boolean test;
        private String placementId;
        private int timeout = AppBiddingKitConfig.getTimeout();
        private IronSourceAdFormat adFormat;
        private String token;

        public IronSourceBidRequest(String appKey, String insId, IronSourceAdFormat adFormat, String token) {
            this.applicationKey = appKey;
            this.instanceId = insId;
            this.adFormat = adFormat;
            this.token = token;
        }

        /**
         * Returns this for chaining; buildPayload overwrites the value on every auction anyway.
         */
        public IronSourceBidRequest setPlacementId(String id) {
            placementId = id;
            return this;
        }

        public IronSourceBidRequest setTest(boolean test) {
            this.test = test;
            return this;
        }

        /**
         * The bidder keeps a reference to this same request, so later setter calls still change
         * that bidder's payloads.
         */
        public com.facebook.biddingkit.bidders.mCMbn build() {
            return new IronSourceBidder(this);
        }

        protected boolean isTest() {
            return test;
        }

        protected int getTimeout() {
            return timeout;
        }

        protected String getApplicationKey() { return applicationKey; }

        protected String getInstanceId() { return instanceId; }

        protected String getToken() {
            return token;
        }

        protected String getPlacementId() {
            return placementId;
        }

        /**
         * Constant text sent as the id of the single impression.
         */
        protected String getImpressionName() {
            return "IronSource Ad Impression";
        }

        @Nullable
        protected IronSourceAdFormat getAdFormat() {
            return adFormat;
        }
    }
}
