/*
 * Reports the auction outcome for one Pangle bid back to the SDK ad it wraps. PangleBidder calls
 * setBid after the bid request, then either entry point passes the winning entry name and a price
 * to notifyWinner. When Pangle won, win is called on the ad. Otherwise loss is called with the
 * price divided by 100. Nothing is reported when no ad was loaded or the entry name is empty.
 */
package ads.pangle.bidder;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import app.ads.bidding.waterfall.AdSlot2;
import app.ads.bidding.waterfall.WinningEntry;
import app.ads.bidding.logging.Logger;
import adbidding.sdk.core.device.DeviceInfo;

class PangleNotifier implements com.facebook.biddingkit.bidders.ub {
    private PangleBid bid;

    public PangleNotifier(PangleBidder.BidderParams params) {

    }

    protected static String getEntryName(WinningEntry winner) {
        if (winner == null)
            return null;
        return winner.getEntryName();
    }

    /**
     * When Pangle won, the runner-up's price is used, or 0 if there is none; otherwise the
     * winner's own price is used. For example, a Pangle winner with a runner-up at 180 gives 180,
     * and another bidder winning at 250 gives 250.
     */
    protected static Double getPrice(WinningEntry winner, WinningEntry second) {
        Double result;
        if (winner == null) {
            result = 0.0;
        }
        else {
            if (PangleBidder.BIDDER_NAME.equals(winner.getEntryName())) {
                result = second == null ? 0.0 : second.getPrice();
            } else {
                result = winner.getPrice();
            }
        }
        return result;
    }


    protected void notifyWinner(String publisherId, @Nullable String entryName, Double price, boolean isDisplay) {
        Logger.debug("PangleNotifier","notifyWinner entryName "+entryName+" price "+price+" isDisplay "+isDisplay);
        Object ad = null;
        if(bid != null) {
            ad = bid.getAd();
        }
        if (ad == null) {
				return;
			 }
			 if (TextUtils.isEmpty(entryName)) {
            return;
        }
        if (entryName.equals(PangleBidder.BIDDER_NAME)) {
            Logger.debug("PangleNotifier","pangle win price ");
            if(ad instanceof TTNativeExpressAd) {
                ((TTNativeExpressAd) ad).win(0.0);
            } else if (ad instanceof TTFullScreenVideoAd) {
                ((TTFullScreenVideoAd) ad).win(0.0);
            } else if (ad instanceof TTRewardVideoAd) {
                ((TTRewardVideoAd) ad).win(0.0);
            }
        }else {
            // For example, a winning price of 250 is reported as a loss price of 2.5.
            Logger.debug("PangleNotifier", "pangle loss price " + price / 100);
            double price1 = price / 100;
            String s = "The bid lost the auction because the bid price was not high enough.";
            if (ad instanceof TTNativeExpressAd) {
                ((TTNativeExpressAd) ad).loss(price1, s, "");
            } else if (ad instanceof TTFullScreenVideoAd) {
                ((TTFullScreenVideoAd) ad).loss(price1, s, "");
            } else if (ad instanceof TTRewardVideoAd) {
                ((TTRewardVideoAd) ad).loss(price1, s, "");
            }
        }
    }

    @Override
    public void keJC(String publisherId, AdSlot2 auction) {
        // Indexes 0 and 1 are read as winner and runner-up, so the array needs at least two
        // elements.
        WinningEntry[] entries = DeviceInfo.getTopEntries(auction);
        notifyWinner(publisherId, getEntryName(entries[0]), getPrice(entries[0], entries[1]), false);
    }

    @Override
    public void mCMbn(String publisherId, WinningEntry winner) {
        // The winner's own price is passed here even when Pangle won, unlike the runner-up choice
        // in getPrice.
        notifyWinner(publisherId, getEntryName(winner), winner == null ? 0.0 : winner.getPrice(), true);
    }

    protected void setBid(PangleBid bid) {
        this.bid = bid;
    }
}
