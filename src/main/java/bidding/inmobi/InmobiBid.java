/*
 * Holds one InMobi bid: the loaded ad object, a price taken from the SDK's meta info and, for
 * banners, the view that hosts the ad.
 */
package bidding.inmobi;

import android.view.ViewGroup;

import com.facebook.biddingkit.gen.mCMbn;
import com.inmobi.ads.AdMetaInfo;

public class InmobiBid implements mCMbn {
    private String payload = "";
    private String placementId = "";
    private double price;
    private String currency = "";
    private Object ad;



    protected InmobiBid(Object ad, AdMetaInfo info) {
        super();

        this.ad = ad;
        // The reported bid is scaled by 100, so a bid of 1.25 becomes a price of 125.0.
        this.price = info.getBid() * 100;
    }

    @Override
    public String getBidderName() {
        return InmobiBidder.bidderName;
    }

    @Override
    public String getCurrency() {
        return currency;
    }

    @Override
    public String getPayload() {
        return payload;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public double getPrice() {
        return price;
    }

    @Override
    public boolean isHigherFloorPirce() {
        return true;
    }

    /**
     * Only the banner path in InmobiBidder calls setView, so interstitial and video bids leave
     * this null.
     */
    private ViewGroup view;

    public ViewGroup getView() {
        return view;
    }

    public Object getAd() {
        return ad;
    }

    public void setView(ViewGroup view) {
        this.view = view;
    }
}
