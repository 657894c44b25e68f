package applovin.bidding.token;

/**
 * Event listener to monitor the events in the Ad instance
 */
public interface AdListener2 {
    /**
     * Callbacks for one ad instance, from request through show, bidding and reward.
     */
    void onAdRequest();
    void onAdLoaded();
    void onAdLoadFailed();
    void onAdClosed();
    void onAdClick();
    void onAdShow();
    void onAdShowFailed(String reason);

    void onAdBidAuction();
    void onAdBidPrice(int price);

    void onAdRewarded(String label);
    void onAdCompleted();
}
