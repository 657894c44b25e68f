package app.ads.bidding.max;

/**
 * A MAX bid: the loaded MAX ad and its revenue. The price is given in CPM cents, as the other
 * bids give it (revenue is per impression in dollars: 0.002 gives 200).
 */
public class BidResponse implements com.facebook.biddingkit.gen.mCMbn {
    private final Object ad;
    private final double revenue;
    /**
     * Both stay 0 until setBannerHeight and reportWin are called.
     */
    private int height;
    private int platformId;

    public BidResponse(Object ad, double revenue) {
        this.ad = ad;
        this.revenue = revenue;
    }

    public Object getAd() {
        return ad;
    }

    public void setBannerHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    /** The platform id of the network that won inside MAX. */
    public void reportWin(int platformId) {
        this.platformId = platformId;
    }

    public int getPlatformId() {
        return platformId;
    }

    @Override
    public double getPrice() {
        return revenue * 100000;
    }

    @Override
    public String getBidderName() {
        return "MAX_BIDDER";
    }

    @Override
    public String getCurrency() {
        return "USD";
    }

    @Override
    public String getPayload() {
        return "";
    }

    @Override
    public String getPlacementId() {
        return "";
    }

    /**
     * Any positive revenue counts as above the floor. Zero or negative revenue does not.
     */
    @Override
    public boolean isHigherFloorPirce() {
        return revenue > 0;
    }
}
