/*
 * Holds the Tapjoy bid for one auction and, once the result is known, sends a win or loss notice
 * to the URL that bid carried. TapjoyBidder creates one per auction, sets the bid after parsing
 * and calls mCMbn with the winner. If no bid was set, the URL is empty and nothing is sent.
 */
package tapjoy.bidder;

import android.text.TextUtils;

import app.ads.bidding.waterfall.AdSlot2;
import app.ads.bidding.waterfall.WinningEntry;
import app.ads.bidding.logging.Logger;

import com.facebook.biddingkit.bidders.LossCode;

class TapjoyNotifier implements com.facebook.biddingkit.bidders.ub {

    private String auctionId = "";
    private TapjoyBid bid;

    public TapjoyNotifier(String auctionId) {
        this.auctionId = auctionId;
    }

    protected void setBid(TapjoyBid bid) {
        this.bid = bid;
    }

    /**
     * An empty string here is what mCMbn treats as nothing to send.
     */
    protected String buildNotifyUrl(WinningEntry winner) {
        if (null == bid) {
            return "";
        }
        // Win notice when Tapjoy won, otherwise loss notice carrying the winning price
        String notifyUrl;
        if (null != winner && TapjoyBidder.BIDDER_NAME.equals(winner.getBidderName())) {
            // On a win, ${AUCTION_PRICE} is removed rather than filled in.
            notifyUrl = bid.getWinNotificationUrl().replace("${AUCTION_PRICE}", "");
        } else {
            String lossUrl = bid.getLossNotificationUrl().replace("${AUCTION_LOSS}", LossCode.OUTBID.getStringValue());
            // Prices are held scaled by 100, so a winning price of 125.0 is written as "1.25".
            notifyUrl = lossUrl.replace("${AUCTION_PRICE}", Double.toString(winner.getPrice() / 100.0));
        }
        // ${AUCTION_ID} is filled in both branches with the id given at construction.
        return notifyUrl.replace("${AUCTION_ID}", auctionId);
    }

    @Override
    public void mCMbn(String publisherId, WinningEntry winner) {
        String url = buildNotifyUrl(winner);
        if (TextUtils.isEmpty(url)) {
            return ;
        }

        com.facebook.biddingkit.http.client.NZDZj response = com.facebook.biddingkit.http.util.keJC.mCMbn(url, getTimeoutMs());
        // Stays the text "null" when no response object came back, so the log line still prints.
        String status = "null";
        if (null != response) {
            status = String.valueOf(response.ub());
        }
        Logger.debug("TapjoyNotifier", "Tapjoy notified with http status " + status);
    }

    @Override
    public void keJC(String publisherId, AdSlot2 adSlot2) {

    }

    private int getTimeoutMs() {
        // A fixed 2000 ms timeout for notices, separate from the bid request timeout.
        return 2000;
    }
}
