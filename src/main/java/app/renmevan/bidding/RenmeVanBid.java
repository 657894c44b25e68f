/*
 * Holds one auction result from the bidder, the loaded ad object and its price, with empty
 * currency, payload and placement id, and reports the bidder's fixed name.
 */
package app.renmevan.bidding;

public class RenmeVanBid implements com.facebook.biddingkit.gen.mCMbn {

    private String currency;
    private String payload;
    private double price;
    private String placementId;
    private Object ad;

    protected RenmeVanBid(Object ad, double price){
        this.payload = "";
        this.placementId = "";
        this.currency = "";
        this.ad = ad;
        // The bidder passes bid points divided by 1000, so 250 points arrive as 0.25 and are
        // stored as 25.0.
        this.price = price *100.0;
    }

    @Override
    public boolean isHigherFloorPirce() {
        return true;
    }

    @Override
    public String getBidderName() {
        return RenmeVanBidder.BIDDER_NAME;
    }

    @Override
    public String getCurrency() {
        return this.currency;
    }

    @Override
    public String getPayload() {
        return this.payload;

    }

    @Override
    public String getPlacementId() {

        return this.placementId;
    }

    @Override
    public double getPrice() {
        return price;
    }

    public Object getAd() {
        return ad;
    }

}
