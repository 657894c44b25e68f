/*
 * Turns one AppLovin MAX ad load into a bid. quateRio resets bid, starts a banner, interstitial or
 * rewarded load on a background executor according to the configured format, and waits on a
 * one-count latch. Each load listener builds a BidResponse from the loaded ad's revenue inside a
 * block synchronized on the bidder, and counts the latch down on success, on failure or on a null
 * ad. The same listeners keep forwarding click, show, close and completion events to the
 * AdListener2 held in BidderConfig after the auction ends.
 */
package app.ads.bidding.max;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdkUtils;
import com.facebook.biddingkit.bidders.keJC;
import com.facebook.biddingkit.gen.mCMbn;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import app.ads.bidding.waterfall.AdSlot2;
import app.ads.bidding.waterfall.WinningEntry;
import app.ads.bidding.util.BackgroundExecutor;
import app.ads.bidding.config.AppBiddingKitConfig;
import app.ads.bidding.logging.Logger;
import applovin.bidding.token.AdListener2;

/**
 * A bidder that runs a real AppLovin MAX load and uses the loaded ad's revenue as its bid price.
 * Only quateRio does any work; the other overrides are empty or return null.
 */
public class MaxBidder implements keJC {
    /**
     * This is the name getBidderName returns for every instance.
     */
    public static String BIDDER_NAME = "MAX_BIDDER";

    /**
     * Banner height in pixels, computed by startMaxBannerAuction before its load starts and copied
     * into the banner bid; it stays 0 for the other formats.
     */
    int bannerHeight = 0;
    /**
     * bid is shared between the caller's thread and the SDK callbacks and is set and read while
     * holding this bidder's lock. A callback that arrives after its request has returned does not
     * set it.
     */
    BidResponse bid;
    /**
     * Supplies the ad unit id, the Activity context, the format and the listener used by each
     * load.
     */
    protected final BidderConfig params;

    public MaxBidder(BidderConfig params) {
        this.params = params;
    }

    @Override
    public String getBidderName() {
        return BIDDER_NAME;
    }

    @Override
    public void keJC(String publisherId, @Nullable AdSlot2 slot, String auctionId) {

    }

    @Override
    public void ub(String publisherId, @Nullable WinningEntry winner, String auctionId) {

    }

    @Override
    public JSONObject mCMbn(String auctionId) {
        return null;
    }

    /**
     * Blocks the calling thread until one load callback counts the latch down or
     * AppBiddingKitConfig.getTimeout() milliseconds pass, then returns bid, or null if no ad qualified
     * in time. For example, with a 3000 ms timeout, a load that finishes in 3500 ms returns null.
     */
    @Override
    public mCMbn quateRio(String auctionId) {
        Logger.log("MaxBidder", "requestBid start");
        // bid is reset before the load starts, so a result left over from an earlier request is
        // not returned for this one.
        bid = null;
        // A single count lets the first of load success, load failure or a null ad release the
        // waiting thread.
        CountDownLatch latch = new CountDownLatch(1);
        // The load runs off the calling thread, so this thread can time out on the latch even if
        // the SDK never calls back.
        BackgroundExecutor.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // 0: banner, 1: interstitial, 4: rewarded video
                int format = params.getFormat();
                // Any other format starts no load, so nothing counts the latch down; the call
                // waits the full timeout and then returns null.
                if (format == 0) {
                    startMaxBannerAuction(latch);
                } else if (format == 1) {
                    startMaxInterstitialAuction(latch);
                } else if (format == 4) {
                    startMaxRewardedAuction(latch);
                }
            }
        });

        try {
            // The boolean result is ignored; on timeout, control simply falls through to read bid.
            latch.await(AppBiddingKitConfig.getTimeout(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // An interrupt is only printed, and the call still returns whatever bid holds;
            // catching InterruptedException leaves the thread's interrupt flag cleared.
            e.printStackTrace();
        }
        Logger.log("MaxBidder", "requestBid retrun bid");
        synchronized (this) {
            // Closes this request, so that a later callback for it no longer sets bid.
            latch.countDown();
            return bid;
        }
    }

    /**
     * Loads an adaptive MAX banner; if its revenue qualifies, the hidden, non-refreshing view and
     * bannerHeight are wrapped into bid.
     */
    private void startMaxBannerAuction(CountDownLatch latch) {

        String adUntitId = params.getAdUnitId();
        Context context = params.getContext();
        AdListener2 bannerAdController = params.getListener();
        Logger.log("MaxBidder", " startAuctionBanner ");

        // The context must be an Activity; the cast throws ClassCastException otherwise.
        MaxAdView adView = new MaxAdView(adUntitId, (Activity)context);
        adView.setListener(new MaxAdViewAdListener() {

            @Override
            public void onAdDisplayed(MaxAd ad) {
                Logger.log("MaxBidder", " onAdDisplayed ");
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {

            }

            @Override
            public void onAdClicked(MaxAd ad) {
                Logger.log("MaxBidder", " onAdClicked ");
                // Click events keep arriving after the auction and are forwarded to the listener
                // from BidderConfig.
                if (bannerAdController != null) {
                    bannerAdController.onAdClick();
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Logger.log("MaxBidder", " onAdLoadFailed error" + error.getMessage());
                // A failed load ends the wait at once instead of after the timeout, and bid stays
                // null.
                latch.countDown();
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                Logger.log("MaxBidder", " onAdLoaded ");


                // A null ad also releases the waiting thread without setting a bid.
                if (ad == null) {
                    latch.countDown();
                    return;
                }

                final String revenuePrecision = ad.getRevenuePrecision();
                double price = ad.getRevenue();
                String networkName = ad.getNetworkName();

                synchronized (MaxBidder.this) {
                    // latch.getCount() > 0 accepts a result only while quateRio is still waiting.
                    // Because && binds tighter than ||, the test reads exact || (estimated && the
                    // one network name checked here). For example, an estimated price from any
                    // other network is discarded, and the call returns null.
                    if (latch.getCount() > 0 && (revenuePrecision.equals("exact") || revenuePrecision.equals("estimated") && ad.getNetworkName().equals("Facebook"))) {
                        Logger.log("MaxBidder", "Max auction success price " + price + " network " + networkName);
                        // These steps run inside the lock, so quateRio cannot return bid before
                        // the view has been hidden and its refresh paused.
                        adView.setVisibility(View.GONE);
                        adView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
                        adView.stopAutoRefresh();
                        bid = new BidResponse(adView, price);
                        bid .setBannerHeight(bannerHeight);
                        // This runs while the lock is held, so bid is already set when reportWin
                        // is called on it.
                        reportWinningNetwork(networkName);
                    }
                }
                // The latch is counted down after the lock is released, whether or not the ad
                // qualified; if quateRio has already counted it down, this has no effect.
                latch.countDown();
            }

            @Override
            public void onAdExpanded(MaxAd ad) {

            }

            @Override
            public void onAdCollapsed(MaxAd ad) {

            }

        });



        // In portrait, the adaptive banner height is taken for the Activity's width; in landscape,
        // it is taken for a 360 dp width. The next line then converts that dp value to pixels.
        bannerHeight = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? MaxAdFormat.BANNER.getAdaptiveSize((Activity) context).getHeight() : MaxAdFormat.BANNER.getAdaptiveSize(360, context).getHeight();
        bannerHeight = AppLovinSdkUtils.dpToPx(context, bannerHeight);

        // bannerHeight is set before loadAd, so onAdLoaded copies the already computed height into
        // the bid.
        adView.setExtraParameter("adaptive_banner", "true");
        adView.loadAd();

    }

    /**
     * Loads a MAX interstitial; a qualifying ad object itself becomes the bid, and its show,
     * click, close and display-failure events go to the configured listener.
     */
    private void startMaxInterstitialAuction(CountDownLatch latch) {

        String adUntitId = params.getAdUnitId();
        Context context = params.getContext();
        AdListener2 interstitialAdController = params.getListener();
        Logger.log("MaxBidder", " startAuctionInter ");
        MaxInterstitialAd interstitialAd = new MaxInterstitialAd(adUntitId, (Activity) context);

        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdClicked(MaxAd ad) {
                Logger.log("MaxBidder", " onAdClicked ");
                if (interstitialAdController != null) {
                    interstitialAdController.onAdClick();
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                Logger.log("MaxBidder", " onAdHidden ");
                if (interstitialAdController != null) {
                    interstitialAdController.onAdClosed();
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                Logger.log("MaxBidder", " onAdShow ");
                if (interstitialAdController != null) {
                    interstitialAdController.onAdShow();
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Logger.log("MaxBidder", " onAdLoadFailed " + error.getMessage());
                latch.countDown();
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                Logger.log("MaxBidder", " onAdLoaded ");

                if (ad == null) {
                    latch.countDown();
                    return;
                }

                final String revenuePrecision = ad.getRevenuePrecision();
                double price = ad.getRevenue();
                String networkName = ad.getNetworkName();

                synchronized (MaxBidder.this) {
                    // The same rule as for banners applies: a result counts only while the caller
                    // is still waiting, and only with an exact price or an estimated one from the
                    // named network.
                    if (latch.getCount() > 0 && (revenuePrecision.equals("exact") || revenuePrecision.equals("estimated") && ad.getNetworkName().equals("Facebook"))) {
                        Logger.log("MaxBidder", "Max auction success price " + price + " networkName " + networkName);
                        bid = new BidResponse(interstitialAd, price);
                        reportWinningNetwork(networkName);
                    }
                }
                latch.countDown();
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Logger.log("MaxBidder", " onAdDisplayFailed ");
                if (interstitialAdController != null) {
                    interstitialAdController.onAdShowFailed(error.getMessage());
                }
            }
        });

        interstitialAd.loadAd();
    }

    /**
     * Reports a win on bid with a fixed code for each of two network names; any other network
     * reports nothing. Callers must hold the lock and must have just set bid, since bid is
     * dereferenced here.
     */
    private void reportWinningNetwork(String networkName) {
        // A switch on a String throws NullPointerException if the ad's network name is null.
        switch (networkName) {
            case "APPLOVIN_EXCHANGE":
                bid.reportWin(871);
                break;
            case "AppLovin":
                bid.reportWin(859);
                break;
            default:
                break;
        }
    }

    /**
     * Loads a MAX rewarded ad obtained through MaxRewardedAd.getInstance; a qualifying instance
     * becomes the bid, and video start, completion, close, click and display failure go to the
     * configured listener.
     */
    private void startMaxRewardedAuction(CountDownLatch latch) {

        String adUntitId = params.getAdUnitId();
        Context context = params.getContext();
        AdListener2 videoAdController = params.getListener();
        Logger.log("MaxBidder", " startAuctionInter ");

        MaxRewardedAd rewardedAd = MaxRewardedAd.getInstance(adUntitId, (Activity)context);

        rewardedAd.setListener(new MaxRewardedAdListener() {

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                // A reward is only logged; the configured listener is not told.
                Logger.log("MaxBidder", " onUserRewarded ");
            }

            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
                Logger.log("MaxBidder", " onRewardedVideoStarted ");

                // For this format, video start, not onAdDisplayed, is what reports onAdShow.
                if (videoAdController != null) {
                    videoAdController.onAdShow();
                }
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
                Logger.log("MaxBidder", " onRewardedVideoCompleted ");
                if (videoAdController != null) {
                    videoAdController.onAdCompleted();
                }
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                Logger.log("MaxBidder", " onAdLoaded ");
                if (ad == null) {
                    latch.countDown();
                    return;
                }

                final String revenuePrecision = ad.getRevenuePrecision();
                double price = ad.getRevenue();
                String networkName = ad.getNetworkName();

                synchronized (MaxBidder.this) {
                    // The same qualifying rule and lock apply here as in the banner and
                    // interstitial loads.
                    if (latch.getCount() > 0 && (revenuePrecision.equals("exact") || revenuePrecision.equals("estimated") && ad.getNetworkName().equals("Facebook"))) {
                        Logger.log("MaxBidder", "Max auction success price " + price + " networkName " + networkName);
                        bid = new BidResponse(rewardedAd, price);
                        reportWinningNetwork(networkName);

                    }
                }
                latch.countDown();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Logger.log("MaxBidder", " onAdLoadFailed " + error.getMessage());
                latch.countDown();
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                Logger.log("MaxBidder", " onAdDisplayed ");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                Logger.log("MaxBidder", " onAdHidden ");
                if (videoAdController != null) {
                    videoAdController.onAdClosed();
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                Logger.log("MaxBidder", " onAdClicked ");
                if (videoAdController != null) {
                    videoAdController.onAdClick();
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Logger.log("MaxBidder", " onAdDisplayFailed ");
                if (videoAdController != null) {
                    videoAdController.onAdShowFailed(error.getMessage());
                }
            }

        });

        rewardedAd.loadAd();

    }

    /**
     * Fixed after construction except for the listener, which withListener sets before returning
     * this for chaining; the listener is null until then, and every callback checks for that.
     */
    public static class BidderConfig {

        private Context context;
        private String adUnitId;
        private AdListener2 adController;
        private int format;

        /**
         * context must be an Activity for any load to start, and format selects the load in
         * quateRio (0, 1 or 4).
         */
        public BidderConfig(Context context, String adUnitId, int format) {
            this.context = context;
            this.adUnitId = adUnitId;
            this.format = format;
        }

        public String getAdUnitId(){
            return adUnitId;
        }

        public Context getContext(){
            return context;
        }

        public int getFormat() {
            return format;
        }

        /**
         * Each call returns a new bidder that shares this config, so a later withListener call is
         * seen by those bidders on their next load.
         */
        public com.facebook.biddingkit.bidders.mCMbn createBidder() {
            return new MaxBidder(this);
        }

        public AdListener2 getListener() {
            return adController;
        }

        public BidderConfig withListener(AdListener2 adController) {
            this.adController = adController;
            return this;
        }
    }
}
