/*
 * Receives the AppLovin and bidder tokens once they are fetched.
 */
package applovin.bidding.token;

public interface BidTokenCallback {
    void onBidTokenReady(String applovinToken, String bidderToken);
}
