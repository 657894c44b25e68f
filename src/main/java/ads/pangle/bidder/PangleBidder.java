/*
 * Runs one Pangle bid per request. quateRio registers a notifier under the auction id, starts the
 * ad load for the configured ad type on a background executor, and blocks on a latch until a load
 * callback fires or the configured timeout passes. A load callback that gets an ad with media
 * extra info wraps it in a PangleBid and stores it in winningBid, but only while its latch is
 * still currentLatch. The resulting bid, possibly null, is handed to that notifier and returned.
 * Later, ub passes the displayed winner to the same notifier, which reports the win or loss to the
 * SDK.
 */
package ads.pangle.bidder;

import android.content.Context;

import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.weltaria.common.utils.ConvertUtils;

import app.ads.bidding.waterfall.AdSlot2;
import app.ads.bidding.waterfall.WinningEntry;
import app.ads.bidding.logging.Logger;
import app.ads.bidding.config.AppBiddingKitConfig;
import app.ads.bidding.util.BackgroundExecutor;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class PangleBidder implements com.facebook.biddingkit.bidders.keJC {

    /**
     * Every PangleBid reports this name. PangleNotifier compares the winning entry name against it
     * to tell a Pangle win from a loss, so waterfall entries for Pangle must carry exactly this
     * string.
     */
    public static String BIDDER_NAME = "PANGLE_BIDDER";

    protected final BidderParams params;

    /**
     * Written by SDK callbacks and read by the requesting thread after the latch wait; a single
     * field shared by all requests, so callbacks only write it while their latch is the current one.
     */
    PangleBid winningBid;

    /**
     * Latch of the latest bid request; guarded by this bidder's lock together with winningBid.
     */
    private CountDownLatch currentLatch;

    /**
     * Notifiers per bid request. Each one receives the loaded ad and reports the win or loss
     * of the corresponding bid to the Pangle SDK.
     */
    private Map<String, PangleNotifier> notifiers;

    public PangleBidder(BidderParams params) {
        this.params = params;
        // The synchronized wrapper makes each single put or get atomic. quateRio adds entries and
        // ub reads them, both keyed by auction id.
        notifiers = Collections.synchronizedMap(new HashMap<String, PangleNotifier>());
    }

    /**
     * Holds the settings for one bidder: the context used to create the SDK loader, the placement
     * id sent as the slot code id, and an ad type code that quateRio maps to banner, interstitial
     * or reward video. createBidder builds a new PangleBidder around this same instance.
     */
    public static class BidderParams {

        private Context context;
        private String placementId;
        private int adType;

        public BidderParams(Context context, String placementId, int adType) {
            this.context = context;
            this.placementId = placementId;
            this.adType = adType;
        }

        public String getPlacementId() {
            return placementId;
        }

        public int getAdType() {
            return adType;
        }

        public com.facebook.biddingkit.bidders.mCMbn createBidder() {
            return new PangleBidder(this);
        }

        public Context getContext() {
            return context;
        }
    }

    private AdSlot createRewardSlot(String placementId) {
        AdSlot adSlot = null;

        adSlot = new AdSlot.Builder()
                .setCodeId(placementId)
                .setImageAcceptedSize(1080, 1920)
                .build();

        return adSlot;
    }

    /**
     * Every callback path counts the latch down, so the waiting quateRio thread wakes at once
     * instead of waiting out the timeout.
     */
    private void auctionBanner(final CountDownLatch latch) {
        String placementId = params.getPlacementId();
        Context context = params.getContext();
        Logger.debug("PangleBidder"," startAuctionBanner ");
        TTAdManager adManager = TTAdSdk.getAdManager();
        adManager.createAdNative(context).loadBannerExpressAd(createBannerSlot(placementId), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                Logger.debug("PangleBidder"," onError code " + i+" msg "+s);
                latch.countDown();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // The banner slot asks for a single ad, so only the first list element is used.
                TTNativeExpressAd ttNativeExpressAd = list.get(0);
                Logger.debug("PangleBidder"," onNativeExpressAdLoad ");
                // Without media extra info there is no price to read, so the load counts as no bid
                // and winningBid stays null.
                if (ttNativeExpressAd.getMediaExtraInfo() == null) {
                    Logger.debug("PangleBidder", "pangle auction fail ");
                    latch.countDown();
                    return;
                }
                Logger.debug("PangleBidder","pangle auction success price "+ ConvertUtils.toDouble(ttNativeExpressAd.getMediaExtraInfo().get("price")));
                // This locks on PangleBidder.this rather than the listener, so it shares the lock
                // quateRio takes when it swaps currentLatch. The identity check drops results from
                // a request that has since been replaced.
                synchronized (PangleBidder.this) {
                    if (latch == currentLatch) winningBid = new PangleBid(ttNativeExpressAd);
                }
                latch.countDown();
            }
        });
    }

    /**
     * Follows the same flow as the banner auction, for a reward video ad. onRewardVideoCached only
     * logs and does not count down, since the load callback has already done so.
     */
    private void auctionRewardVideo(final CountDownLatch latch) {
        String placementId = params.getPlacementId();
        Context context = params.getContext();
        Logger.debug("PangleBidder"," startAuctionVideo ");
        TTAdManager adManager = TTAdSdk.getAdManager();
        adManager.createAdNative(context).loadRewardVideoAd(createRewardSlot(placementId), new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                Logger.debug("PangleBidder"," onError code " + i+" msg "+s);
                latch.countDown();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                Logger.debug("PangleBidder"," onRewardVideoAdLoad ");
                if (ttRewardVideoAd.getMediaExtraInfo() == null) {
                    latch.countDown();
                    return;
                }

                Logger.debug("PangleBidder","pangle auction success price "+ConvertUtils.toDouble(ttRewardVideoAd.getMediaExtraInfo().get("price")));
                synchronized (PangleBidder.this) {
                    if (latch == currentLatch) winningBid = new PangleBid(ttRewardVideoAd);
                }
                latch.countDown();
            }

            @Override
            public void onRewardVideoCached() {
                Logger.debug("PangleBidder"," onRewardVideoCached ");
            }
        });
    }

    /**
     * Requests exactly one ad at a 320 by 50 express view size, which the banner load callback
     * relies on.
     */
    private AdSlot createBannerSlot(String adId) {
        AdSlot adSlot = null;

        adSlot = new AdSlot.Builder()
                .setCodeId(adId)
                .setAdCount(1)
                .setExpressViewAcceptedSize(320, 50)
                .build();

        return adSlot;
    }

    private AdSlot createFullScreenSlot(String adId) {
        AdSlot adSlot = null;

        adSlot = new AdSlot.Builder()
                .setCodeId(adId)
                .setImageAcceptedSize(1080, 1920)
                .build();

        return adSlot;

    }

    /**
     * Follows the same flow as the banner auction, for a full-screen video ad, which is used when
     * the ad type is 1.
     */
    private void auctionInterstitial(final CountDownLatch latch) {
        String placementId = params.getPlacementId();
        Context context = params.getContext();
        Logger.debug("PangleBidder"," startAuctionInter ");
        TTAdManager adManager = TTAdSdk.getAdManager();
        adManager.createAdNative(context).loadFullScreenVideoAd(createFullScreenSlot(placementId), new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                Logger.debug("PangleBidder"," onError code " + i+" msg "+s);
                latch.countDown();
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                Logger.debug("PangleBidder"," onFullScreenVideoAdLoad ");
                if (ttFullScreenVideoAd.getMediaExtraInfo() == null) {
                    latch.countDown();
                    return;
                }
                Logger.debug("PangleBidder","pangle auction success price "+ConvertUtils.toDouble(ttFullScreenVideoAd.getMediaExtraInfo().get("price")));
                synchronized (PangleBidder.this) {
                    if (latch == currentLatch) winningBid = new PangleBid(ttFullScreenVideoAd);
                }
                latch.countDown();
            }

            @Override
            public void onFullScreenVideoCached() {
                Logger.debug("PangleBidder"," onFullScreenVideoAdLoad ");
            }
        });
    }


    @Override
    public String getBidderName() {
        return BIDDER_NAME;
    }

    @Override
    public com.facebook.biddingkit.gen.mCMbn quateRio(final String auctionId) {
        Logger.debug("PangleBidder","requestBid start");
        // The notifier is registered before the load starts so that it exists once the bid is
        // known. A repeated auction id replaces the earlier notifier.
        notifiers.put(auctionId, new PangleNotifier(params));
        final CountDownLatch latch = new CountDownLatch(1);
        // The latch is swapped and winningBid cleared under one lock, so callbacks holding an
        // older latch fail the check and cannot fill this request's result.
        synchronized (this) {
            currentLatch = latch;
            winningBid = null;
        }
        BackgroundExecutor.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int adType = params.getAdType();
                // 0: banner, 1: interstitial, 4: reward video
                switch (adType) {
                    case 0:
                        auctionBanner(latch);
                        break;
                    case 1:
                        auctionInterstitial(latch);
                        break;
                    case 4:
                        auctionRewardVideo(latch);
                        break;
                }
            }
        });

        try {
            // The wait returns early when a callback counts down. Otherwise it gives up after the
            // configured timeout, and winningBid holds whatever was set so far.
            latch.await(AppBiddingKitConfig.getTimeoutMillis(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // An interrupt also ends the wait, and the method goes on with the current winningBid.
            e.printStackTrace();
        }
        Logger.debug("PangleBidder", "requestBid retrun bid");
        // once the request is complete, hand the winning bid to the notifier registered for this request
        if (notifiers.containsKey(auctionId)) {
            // The notifier keeps the bid, or null when nothing loaded, so later win or loss
            // reports reach the ad that was actually bid.
            notifiers.get(auctionId).setBid(winningBid);
        } else {
            Logger.debug("PangleBidder", "Failed to find bidder in notifiers list");
        }
        // Null means no bid: the load failed, lacked extra info, did not finish before the
        // timeout, or the ad type was not handled.
        return winningBid;
    }

    @Override
    public void ub(String publisherId, @Nullable WinningEntry winner, String auctionId) {
        // With no winner there is nothing to report, so no notifier is called.
        if (winner == null) {
            Logger.warn("PangleBidder", "Received null winner entry to notify in display winner");
            return;
        }
        // The notifier is looked up by the auction id, the key bid requests register it under.
        PangleNotifier notifier = notifiers.get(auctionId);
        if (notifier != null) {
            // The notifier reports a win when the winner's entry name equals BIDDER_NAME, and
            // otherwise a loss at that winner's price.
            notifier.mCMbn(publisherId, winner);
        } else {
            Logger.error("PangleBidder", "Pangle Bidder did not get to initialize notifier", new Throwable());
        }
    }

    @Override
    public void keJC(String publisherId, @Nullable AdSlot2 auction, String auctionId) {

    }

    @Override
    public JSONObject mCMbn(String auctionId) {
        return null;
    }
}
