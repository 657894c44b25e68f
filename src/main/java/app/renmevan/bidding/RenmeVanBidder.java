/*
 * Runs one price auction against the HyBid SDK. quateRio posts a job to a background executor,
 * which picks the banner, interstitial or rewarded path from the request format, and each path
 * builds and loads its ad on the Activity's UI thread. When the ad loads, its bid points become a
 * RenmeVanBid stored in the shared bid field, and each load outcome counts down a latch. quateRio
 * waits on that latch for the configured timeout, then returns whatever bid is set, or null. The
 * load listeners stay attached after the auction and pass impression, click, reward and close
 * events to the request's optional listener.
 */
package app.renmevan.bidding;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.pubnative.lite.sdk.interstitial.HyBidInterstitialAd;
import net.pubnative.lite.sdk.rewarded.HyBidRewardedAd;
import net.pubnative.lite.sdk.views.HyBidAdView;

import org.json.JSONObject;

import applovin.bidding.token.AdListener2;
import app.ads.bidding.waterfall.AdSlot2;
import app.ads.bidding.waterfall.WinningEntry;
import app.ads.bidding.logging.Logger;
import app.ads.bidding.config.AppBiddingKitConfig;
import app.ads.bidding.util.BackgroundExecutor;

/**
 * Bidder for RenmeVan placements: loads an ad of the requested format, then reads its bid points as
 * the price. Each instance serves one BidRequest, and one bid at a time, because the result is
 * kept in a shared field.
 */
public class RenmeVanBidder implements com.facebook.biddingkit.bidders.keJC {

    /**
     * Returned by both this bidder and every RenmeVanBid it creates, so the two report the same
     * name.
     */
    public static String BIDDER_NAME = "RENMEVAN_BIDDER";
    protected final BidRequest request;
    /**
     * Result of the current auction: reset to null at the start of quateRio, written only by a
     * load callback under this bidder's lock while the latch is still open, and read by quateRio
     * under the same lock.
     */
    RenmeVanBid bid;

    /**
     * Hold the current interstitial and rewarded ads; each auction of that format replaces the
     * stored one.
     */
    HyBidInterstitialAd interstitialAd = null;
    HyBidRewardedAd rewardedAd = null;
    public RenmeVanBidder(BidRequest request) {
        this.request = request;
    }


    @Override
    public String getBidderName() {
        return BIDDER_NAME;
    }

    /**
     * Blocks the caller for up to the configured timeout; if called on the Activity's UI thread,
     * the posted load could not run until this returned, so the result would be null.
     */
    @Override
    public com.facebook.biddingkit.gen.mCMbn quateRio(String auctionId) {
        Logger.log("RenmevanBidder", "requestBid start");
        // Clears any earlier result so that a failed or timed-out auction returns null rather than
        // the previous bid.
        bid = null;
        // A count of one means the first load outcome, success or failure, ends the wait.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        BackgroundExecutor.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // 0 = banner, 1 = interstitial, 4 = rewarded video
                switch (request.getFormat()) {

                    case 0:
                        startBannerAuction(countDownLatch);
                        break;
                    case 1:
                        startInterstitialAuction(countDownLatch);
                        break;
                    // Formats other than 0, 1 and 4 start no auction, so no callback counts the
                    // latch down: the wait runs the full timeout and null is returned.
                    case 4:
                        startRewardedAuction(countDownLatch);
                        break;
                }
            }
        });
        try {
            // The return value is ignored. A callback that arrives after the timeout no longer sets
            // the bid field.
            countDownLatch.await(AppBiddingKitConfig.getTimeout(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // An interrupt ends the wait early, and the method still returns whatever bid was set
            // by then.
            e.printStackTrace();
        }
        Logger.log("RenmevanBidder", "requestBid retrun bid");
        // The bid is written on the UI thread and read here while holding this bidder's lock.
        synchronized (this) {
            // Closes this request, so that a later callback for it no longer sets bid.
            countDownLatch.countDown();
            // Null when the format is unsupported, the load failed, the bid points were not above
            // zero, or the load had not finished before this block ran.
            return bid;
        }
    }

    /**
     * Ignores the publisher id, winner and auction id.
     */
    @Override
    public void ub(String publisherId, @Nullable WinningEntry winner, String auctionId) {

    }

    /**
     * Returns null for every auction id.
     */
    @Override
    public JSONObject mCMbn(String auctionId) {
        return null;
    }

    /**
     * Ignores all of its arguments.
     */
    @Override
    public void keJC(String publisherId, @Nullable AdSlot2 adSlot2, String auctionId) {

    }


    /**
     * Carries the inputs for one auction; the context must be an Activity because each auction
     * path casts it to post work to its UI thread.
     */
    public static class BidRequest {
        private int format;
        private Context context;
        private AdListener2 listener;
        private String placementId;

        public BidRequest(Context context, String placementId, int format) {
            this.context = context;
            this.placementId = placementId;
            this.format = format;
        }

        public String getPlacementId() {
            return this.placementId;
        }

        public Context getContext() {
            return this.context;
        }

        public int getFormat() {
            return this.format;
        }

        /**
         * Optional, and returns this request so that calls can be chained; with no listener, show,
         * click, reward and close events are only logged.
         */
        public RenmeVanBidder.BidRequest setListener(AdListener2 listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call builds a new bidder for this request, so bidders share the request and its
         * listener but each keeps its own bid.
         */
        public com.facebook.biddingkit.bidders.mCMbn createBidder() {
            return new RenmeVanBidder(this);
        }

        public AdListener2 getListener() {
            return listener;
        }
    }

    /**
     * Runs on the executor thread and only posts the banner work; the latch is counted down later
     * by the load callbacks on the UI thread.
     */
    private void startBannerAuction(CountDownLatch countDownLatch) {
        String placementId = request.getPlacementId();
        Context context = request.getContext();
        AdListener2 listener = request.getListener();
        Logger.log("RenmevanBidder"," startAuctionBanner ");
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HyBidAdView adView = new HyBidAdView(context);
                // The banner is loaded only to read its bid points here; the loaded view is kept
                // in the bid and returned by its getAd.
                adView.setAutoShowOnLoad(false);
                adView.load(placementId,
                        new HyBidAdView.Listener() {
                            @Override
                            public void onAdLoaded() {
                                Integer point = adView.getBidPoints();
                                Logger.log("RenmevanBidder"," onAdLoaded point "+point);
                                // Bid points of zero or less make no bid, but the latch is still
                                // counted down below, so quateRio returns null without waiting out
                                // the timeout.
                                if(point > 0){

                                    // Points are divided by 1000: 1500 points gives a price of
                                    // 1.5, which RenmeVanBid stores as 150.0.
                                    double price = point/1000.0;
                                    Logger.log("RenmevanBidder", "renmevan auction success price " + price);
                                    synchronized (RenmeVanBidder.this) {
                                        // Checking the count under the lock stops this callback
                                        // from setting bid once quateRio has counted the latch
                                        // down and left its lock.
                                        if (countDownLatch.getCount() > 0) bid = new RenmeVanBid(adView, price);
                                    }
                                }

                                // Releases quateRio whether or not a bid was made.
                                countDownLatch.countDown();
                            }

                            @Override
                            public void onAdLoadFailed(Throwable error) {
                                Logger.log("RenmevanBidder"," onAdLoadFailed "+error.getMessage());

                                // A failed load also ends the wait early and leaves bid null.
                                countDownLatch.countDown();
                            }

                            @Override
                            public void onAdImpression() {
                                Logger.log("RenmevanBidder"," onAdShow ");
                                // The listener was read from the request when this auction
                                // started, so a listener set later does not reach these callbacks.
                                if (listener != null){
                                    listener.onAdShow();
                                }
                            }

                            @Override
                            public void onAdClick() {
                                Logger.log("RenmevanBidder"," onAdClicked ");
                                if (listener != null){
                                    listener.onAdClick();
                                }
                            }
                        });
            }
        });

    }
    private void startInterstitialAuction(CountDownLatch countDownLatch) {
        String placementId = request.getPlacementId();
        Context context = request.getContext();
        AdListener2 listener = request.getListener();
        // Drops the ad from any earlier auction before the new one is built on the UI thread.
        interstitialAd = null;

        Logger.log("RenmevanBidder"," startAuctionInter ");
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Assigned to the field rather than a local because the listener passed in here
                // reads the ad's bid points, and a local could not be used inside its own
                // initializer.
                interstitialAd = new HyBidInterstitialAd(context,
                        placementId,
                        new HyBidInterstitialAd.Listener() {
                            @Override
                            public void onInterstitialImpression() {
                                Logger.log("RenmevanBidder"," onInterstitialImpression ");
                                if (listener != null){
                                    listener.onAdShow();
                                }
                            }

                            @Override
                            public void onInterstitialLoaded() {
                                Integer point = interstitialAd.getBidPoints();
                                Logger.log("RenmevanBidder"," onAdLoaded point "+point);
                                if(point > 0){

                                    // Same pricing as the banner path: points divided by 1000,
                                    // then multiplied by 100 inside RenmeVanBid.
                                    double price = point/1000.0;
                                    Logger.log("RenmevanBidder", "renmevan auction success price " + price);
                                    synchronized (RenmeVanBidder.this) {
                                        if (countDownLatch.getCount() > 0) bid = new RenmeVanBid(interstitialAd, price);
                                    }
                                }

                                countDownLatch.countDown();
                            }

                            @Override
                            public void onInterstitialLoadFailed(Throwable e) {
                                Logger.log("RenmevanBidder"," onAdLoadFailed "+e.getMessage());
                                countDownLatch.countDown();
                            }

                            // A dismissed interstitial is reported to the listener as a close.
                            @Override
                            public void onInterstitialDismissed() {
                                Logger.log("RenmevanBidder"," onInterstitialDismissed ");
                                if (listener != null){
                                    listener.onAdClosed();
                                }
                            }

                            @Override
                            public void onInterstitialClick() {
                                Logger.log("RenmevanBidder"," onInterstitialClick ");
                                if (listener != null){
                                    listener.onAdClick();
                                }
                            }
                        });

                // Load the ad.
                interstitialAd.load();
            }
        });

    }
    /**
     * Same flow as the interstitial path, except that the field is not cleared first, so
     * rewardedAd keeps the previous ad until the UI thread assigns the new one.
     */
    private void startRewardedAuction(CountDownLatch countDownLatch) {
        String placementId = request.getPlacementId();
        Context context = request.getContext();
        AdListener2 listener = request.getListener();
        Logger.log("RenmevanBidder"," startAuctionVideo ");
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                rewardedAd = new HyBidRewardedAd(context, placementId, new HyBidRewardedAd.Listener() {
                    @Override
                    public void onRewardedLoaded() {
                        Integer point = rewardedAd.getBidPoints();
                        Logger.log("RenmevanBidder"," onAdLoaded point "+point);
                        if(point > 0){

                            double price = point/1000.0;
                            Logger.log("RenmevanBidder", "renmevan auction success price " + price);
                            synchronized (RenmeVanBidder.this) {
                                if (countDownLatch.getCount() > 0) bid = new RenmeVanBid(rewardedAd, price);
                            }
                        }
                        // Counts the latch down on every successful load, whether or not a bid was
                        // made.
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onRewardedLoadFailed(Throwable e) {
                        Logger.log("RenmevanBidder"," onRewardedLoadFailed "+e.getMessage());
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onRewardedOpened() {
                        Logger.log("RenmevanBidder"," onRewardedOpened ");
                        if (listener != null){
                            listener.onAdShow();
                        }
                    }

                    @Override
                    public void onRewardedClick() {
                        Logger.log("RenmevanBidder"," onRewardedClick ");
                        if (listener != null){
                            listener.onAdClick();
                        }
                    }

                    // Earning the reward is reported to the listener as a completed ad.
                    @Override
                    public void onReward() {
                        Logger.log("RenmevanBidder"," onReward ");
                        if (listener != null){
                            listener.onAdCompleted();
                        }
                    }

                    @Override
                    public void onRewardedClosed() {
                        Logger.log("RenmevanBidder"," onRewardedClosed ");
                        if (listener != null){
                            listener.onAdClosed();
                        }
                    }
                });

                // Load the ad.
                rewardedAd.load();
            }
        });


    }

}
