/*
 * Wraps an ad object loaded by the Pangle SDK as a bid whose price comes from the "price" entry of
 * the ad's media extra info. The bidder creates one when a load callback succeeds and returns it
 * from a bid request. The notifier later calls getAd to report a win or loss on that same ad
 * object. Currency, payload and placement id stay empty strings because nothing in the class
 * assigns them.
 */
package ads.pangle.bidder;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.weltaria.common.utils.ConvertUtils;

public class PangleBid implements com.facebook.biddingkit.gen.mCMbn {

    private double price;
    private String payload = "";
    private String placementId = "";
    private String currency = "";
    private Object ad;

    /**
     * Only the three ad types below carry a price, and any other object leaves it at 0. For
     * example, an extra-info price of 1.5 is stored as 150.
     */
    protected PangleBid(Object ad) {
        this.ad = ad;
        price = 0;
        if (ad instanceof TTNativeExpressAd) {
            price = ConvertUtils.toDouble(((TTNativeExpressAd) ad).getMediaExtraInfo().get("price"));
        } else if (ad instanceof TTFullScreenVideoAd) {
            price = ConvertUtils.toDouble(((TTFullScreenVideoAd) ad).getMediaExtraInfo().get("price"));
        } else if (ad instanceof TTRewardVideoAd) {
            price = ConvertUtils.toDouble(((TTRewardVideoAd) ad).getMediaExtraInfo().get("price"));
        }
        // the price is kept scaled by 100; it is divided back when a loss is reported
        price = price * 100;
    }

    @Override
    public String getBidderName() {
        return PangleBidder.BIDDER_NAME;
    }

    @Override
    public boolean isHigherFloorPirce() {
        return true;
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

    public Object getAd() {
        return ad;
    }
}
