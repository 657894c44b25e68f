/*
 * Obtains one InMobi bid synchronously for the bidding framework. quateRio hands the work to a
 * background executor, which picks a banner, interstitial or video path from the request's ad
 * type. Each path builds the SDK ad on the UI thread and preloads it. The fetch-success callback
 * stores an InmobiBid in the shared bid field, and either fetch callback releases a one-count
 * latch that the calling thread waits on for up to the configured timeout. Later load, display,
 * click and close events go to the request's optional AdListener2.
 */
package bidding.inmobi;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.biddingkit.bidders.keJC;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.weltaria.common.utils.CommonUtil;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import app.ads.bidding.config.AppBiddingKitConfig;
import app.ads.bidding.logging.Logger;
import app.ads.bidding.util.BackgroundExecutor;
import app.ads.bidding.waterfall.AdSlot2;
import app.ads.bidding.waterfall.WinningEntry;
import applovin.bidding.token.AdListener2;

public class InmobiBidder implements keJC {
    protected final BidRequest request;
    /**
     * Static and public, so every instance shares it and InmobiBid.getBidderName reads it.
     * getBidderName overwrites it from the request's ad type, so the name any bid reports follows
     * the last bidder whose name was asked for.
     */
    public static String bidderName = "INMOBI_BIDDER";
    public InmobiBidder(BidRequest request) {
        this.request = request;
    }

    /**
     * Shared between the calling thread and UI-thread callbacks, set and read while holding this
     * bidder's lock; each request resets it, and a fetch that arrives after its request has
     * returned does not set it.
     */
    InmobiBid bid;
    /**
     * Blocks the caller until a fetch callback counts the latch down or the timeout passes, then
     * returns whatever bid holds. That is null on fetch failure, on timeout, or for an ad type
     * other than 0, 1 or 4. The auctionId argument is not used.
     */
    @Override
    public com.facebook.biddingkit.gen.mCMbn quateRio(final String auctionId) {
        Logger.debug("DAU-Bidding-InmobiBidder", "requestBid start");
        // Cleared before dispatching so a bid left from an earlier call is not returned by this
        // one.
        bid = null;
        // Each call gets its own latch. Callbacks capture it, so a callback from an older request
        // checks that request's latch and not this one.
        final CountDownLatch latch = new CountDownLatch(1);
        BackgroundExecutor.executor.execute(new Runnable() {
            @Override
            public void run() {
                // Ad type 0 goes to the banner path, 1 to the interstitial path and 4 to the video
                // path. Any other value starts no request, so the wait below always runs to the
                // full timeout.
                switch (request.getAdType()) {
                    case 0:
                        startAuctionBanner(latch);
                        break;
                    case 1:
                        startAuctionInterstitial(latch);
                        break;
                    case 4:
                        startAuctionVideo(latch);
                        break;
                }



            }
        });

        try {
            // The boolean result is ignored: whether the latch opened or the timeout elapsed, the
            // method goes on to read bid.
            latch.await(AppBiddingKitConfig.getTimeoutMs(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // An interrupt is only printed. The thread's interrupted flag stays cleared, and the
            // method still returns the current bid.
            e.printStackTrace();
        }
        Logger.debug("DAU-Bidding-InmobiBidder", "requestBid retrun bid");
        // Taking the lock orders this read after any callback that is inside its own synchronized
        // block setting bid.
        synchronized (this) {
            // Closes this request, so that a later callback for it no longer sets bid.
            latch.countDown();
            return bid;
        }
    }

    @Override
    public void keJC(String publisherId, @Nullable AdSlot2 request, String auctionId) {

    }

    @Override
    public void ub(String publisherId, @Nullable WinningEntry winner, String auctionId) {

    }

    private void startAuctionVideo(final CountDownLatch latch) {
        final String placementId = request.getPlacementId();
        final Context context = request.getContext();
        final AdListener2 listener = request.getListener();
        Logger.debug("DAU-Bidding-InmobiBidder", " startAuctionVideo ");
        // This runs on the executor thread. A non-numeric placement id throws here, or the cast
        // below fails if the context is not an Activity. In either case no callback fires, and
        // quateRio waits out its timeout.
        final Long placement = Long.parseLong(placementId);
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The video path uses the same interstitial ad class as startAuctionInterstitial.
                // It differs only in also forwarding display failures and reward unlocks to the
                // listener.
                InMobiInterstitial interstitialAd =  new InMobiInterstitial(context, placement, new InterstitialAdEventListener() {
                    /** Notifies the ad load failed
                     *
                     *
                     * @param inMobiAdRequestStatus The status of the ad request
                     * @param inMobiInterstitial The Ad instance for which the callback is fired
                     */
                    @Override
                    public void onAdLoadFailed(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
                        Logger.debug("DAU-Bidding-InmobiBidder", " onAdLoadFailed ");
                        if (listener != null){
                            // Load results go only to the listener. They never touch bid or the
                            // latch, which only the fetch callbacks drive.
                            listener.onAdLoadFailed();
                        }
                    }

                    @Override
                    public void onAdLoadSucceeded(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo info) {
                        Logger.debug("DAU-Bidding-InmobiBidder", " onAdLoadSucceeded ");
                        if (listener != null){
                            listener.onAdLoaded();
                        }
                    }

                    @Override
                    public void onAdFetchSuccessful(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo info) {
                        Logger.debug("DAU-Bidding-InmobiBidder", " onAdFetchSuccessful ");
                        Logger.debug("DAU-Bidding-InmobiBidder", "inmobi auction success price " + info.getBid());
                        synchronized (InmobiBidder.this) {
                            // A count above zero means quateRio has not yet closed this request.
                            // Once it has, a late fetch is dropped instead of overwriting the bid
                            // seen by a newer call.
                            if (latch.getCount() > 0) bid = new InmobiBid(inMobiInterstitial, info);
                        }
                        // This is counted down outside the lock. If quateRio has already closed
                        // the latch, countDown does nothing.
                        latch.countDown();
                    }

                    /** Notifies the ad request failed
                     *
                     * @param inMobiInterstitial The Ad instance for which the callback is fired
                     * @param inMobiAdRequestStatus The status of the ad request
                     */
                    @Override
                    public void onAdFetchFailed(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
                        Logger.debug("DAU-Bidding-InmobiBidder", " onAdFetchFailed inMobiAdRequestStatus " + inMobiAdRequestStatus.getMessage());
                        // A fetch failure releases the waiting thread early with bid still null,
                        // so the caller does not wait for the timeout.
                        latch.countDown();
                    }

                    /** Notifies the ad was displayed.
                     *
                     * @param inMobiInterstitial The Ad instance for which the callback is fired.
                     */
                    @Override
                    public void onAdDisplayed(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo info) {
                        Logger.debug("DAU-Bidding-InmobiBidder", " onAdDisplayed ");
                        if (listener != null){
                            listener.onAdShow();
                        }
                    }

                    /** Notifies the ad failed to display.
                     *
                     * @param inMobiInterstitial The Ad instance for which the callback is fired.
                     */
                    @Override
                    public void onAdDisplayFailed(@NonNull InMobiInterstitial inMobiInterstitial) {
                        Logger.debug("DAU-Bidding-InmobiBidder", " onAdDisplayFailed ");
                        if (listener != null){
                            // This callback carries no status object, so the listener receives an
                            // empty message.
                            listener.onAdShowFailed("");
                        }
                    }

                    /** Notifies the ad was dismissed
                     *
                     * @param inMobiInterstitial The Ad instance for which the callback is fired
                     */
                    @Override
                    public void onAdDismissed(@NonNull InMobiInterstitial inMobiInterstitial) {
                        Logger.debug("DAU-Bidding-InmobiBidder", " onAdDismissed ");
                        if (listener != null){
                            listener.onAdClosed();
                        }
                    }

                    /** Notifies the user has been rewarded; reported as a completed ad.
                     *
                     * @param  inMobiInterstitial The Ad instance for which the callback is fired.
                     * @param rewards The rewards which should be given to the user
                     */
                    @Override
                    public void onRewardsUnlocked(@NonNull InMobiInterstitial inMobiInterstitial, Map<Object, Object> rewards) {
                        Logger.debug("DAU-Bidding-InmobiBidder", " onRewardsUnlocked ");
                        if (listener != null){
                            // A reward unlock is reported to the listener as onAdCompleted. The
                            // rewards map is not passed on.
                            listener.onAdCompleted();
                        }
                    }

                    /** Notifies the ad was clicked
                     *
                     * @param inMobiInterstitial The Ad instance for which the callback is fired
                     * @param params Contains the params of the ad which was clicked
                     */
                    @Override
                    public void onAdClicked(@NonNull InMobiInterstitial inMobiInterstitial, Map<Object, Object> params) {
                        Logger.debug("DAU-Bidding-InmobiBidder", " onAdClicked ");
                        if (listener != null){
                            listener.onAdClick();
                        }
                    }
                });
                // Preloading starts the fetch whose callbacks release the latch. If this line is
                // never reached, quateRio waits for its timeout.
                interstitialAd.getPreloadManager().preload();
            }
        });


    }

    private void startAuctionBanner(final CountDownLatch latch) {
        final String placementId = request.getPlacementId();
        final Context context = request.getContext();
        final AdListener2 listener = request.getListener();
        Logger.debug("DAU-Bidding-InmobiBidder", " startAuctionBanner ");
        // The same parse and Activity cast as the video path, with the same timeout outcome on bad
        // input.
        final Long placement = Long.parseLong(placementId);
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InMobiBanner inMobiBanner = new InMobiBanner(context, placement);
                // With auto refresh off, the banner does not swap in a different ad after the one
                // whose price was bid.
                inMobiBanner.setEnableAutoRefresh(false);
                inMobiBanner.setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF);
                // The banner and its container are both sized 320 by 50 dp. CommonUtil.dip2px
                // converts each dimension to pixels for the current screen.
                inMobiBanner.setBannerSize(CommonUtil.dip2px(context, 320), CommonUtil.dip2px(context, 50));
                // The banner sits centered inside a new RelativeLayout. That layout, not the
                // banner itself, is what the bid exposes through getView.
                final RelativeLayout layout = new RelativeLayout(context);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(CommonUtil.dip2px(context, 320), CommonUtil.dip2px(context, 50));
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                layout.addView(inMobiBanner, params);
                inMobiBanner.setListener(new BannerAdEventListener() {
                    @Override
                    public void onAdLoadFailed(@NonNull InMobiBanner inMobiBanner, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
                        Logger.debug("DAU-Bidding-InmobiBidder", " onAdLoadFailed ");
                        if (listener != null) {
                            listener.onAdLoadFailed();
                        }
                    }

                    @Override
                    public void onAdLoadSucceeded(@NonNull InMobiBanner inMobiBanner, @NonNull AdMetaInfo info) {
                        Logger.debug("DAU-Bidding-InmobiBidder", " onAdLoadSucceeded ");
                        if (listener != null) {
                            listener.onAdLoaded();
                        }
                    }

                    @Override
                    public void onAdFetchSuccessful(@NonNull InMobiBanner inMobiBanner, @NonNull AdMetaInfo info) {
                        Logger.debug("DAU-Bidding-InmobiBidder", " onAdFetchSuccessful ");
                        Logger.debug("DAU-Bidding-InmobiBidder", "inmobi auction success price " + info.getBid());
                        synchronized (InmobiBidder.this) {
                            if (latch.getCount() > 0) {
                                // setView runs while the lock is still held, so quateRio never
                                // returns a banner bid without its layout.
                                bid = new InmobiBid(inMobiBanner, info);
                                bid.setView(layout);
                            }
                        }
                        // As in the other paths, the latch is released whether or not the bid was
                        // kept.
                        latch.countDown();
                    }

                    @Override
                    public void onAdFetchFailed(@NonNull InMobiBanner inMobiBanner, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
                        Logger.debug("DAU-Bidding-InmobiBidder", " onAdFetchFailed inMobiAdRequestStatus " + inMobiAdRequestStatus.getMessage());
                        latch.countDown();
                    }

                    @Override
                    public void onAdDisplayed(@NonNull InMobiBanner inMobiBanner) {
                        // Display and dismiss are only logged. The banner path forwards just load
                        // results and clicks to the listener.
                        Logger.debug("DAU-Bidding-InmobiBidder", " onAdDisplayed ");
                    }

                    @Override
                    public void onAdDismissed(@NonNull InMobiBanner inMobiBanner) {
                        Logger.debug("DAU-Bidding-InmobiBidder", " onAdDismissed ");
                    }

                    @Override
                    public void onAdClicked(@NonNull InMobiBanner inMobiBanner, Map<Object, Object> map) {
                        Logger.debug("DAU-Bidding-InmobiBidder", " onAdClicked ");
                        if (listener != null) {
                            listener.onAdClick();
                        }
                    }

                });
                Logger.debug("DAU-Bidding-InmobiBidder", "banner preload ");
                inMobiBanner.getPreloadManager().preload();
            }
        });
    }

    private void startAuctionInterstitial(final CountDownLatch latch) {
        final String placementId = request.getPlacementId();
        final Context context = request.getContext();
        final AdListener2 listener = request.getListener();
        Logger.debug("DAU-Bidding-InmobiBidder", " startAuctionInter ");
        final Long placement = Long.parseLong(placementId);
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike the video path, this listener does not override the display-failure or
                // reward callbacks, so those events are not forwarded.
                InMobiInterstitial interstitialAd =  new InMobiInterstitial(context, placement, new InterstitialAdEventListener() {
                    /** Notifies the ad load succeeded.
                     *
                     * @param inMobiInterstitial The Ad instance for which the callback is fired
                     */
                    @Override
                    public void onAdLoadSucceeded(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo info) {
                        Logger.debug("DAU-Bidding-InmobiBidder", " onAdLoadSucceeded ");
                        if (listener != null){
                            listener.onAdLoaded();
                        }
                    }

                    /** Notifies the ad load failed
                     *
                     *
                     * @param inMobiAdRequestStatus The status of the ad request
                     * @param inMobiInterstitial The Ad instance for which the callback is fired
                     */
                    @Override
                    public void onAdLoadFailed(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
                        Logger.debug("DAU-Bidding-InmobiBidder", " onAdLoadFailed ");
                        if (listener != null){
                            listener.onAdLoadFailed();
                        }
                    }

                    /** Notifies the ad was displayed.
                     *
                     * @param inMobiInterstitial The Ad instance for which the callback is fired.
                     */
                    @Override
                    public void onAdDisplayed(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo info) {
                        Logger.debug("DAU-Bidding-InmobiBidder", " onAdDisplayed ");
                        if (listener != null){
                            listener.onAdShow();
                        }
                    }

                    /** Notifies the ad was dismissed
                     *
                     * @param inMobiInterstitial The Ad instance for which the callback is fired
                     */
                    @Override
                    public void onAdDismissed(@NonNull InMobiInterstitial inMobiInterstitial) {
                        Logger.debug("DAU-Bidding-InmobiBidder", " onAdDismissed ");
                        if (listener != null){
                            listener.onAdClosed();
                        }
                    }

                    /** Notifies the ad was clicked
                     *
                     * @param inMobiInterstitial The Ad instance for which the callback is fired
                     * @param params Contains the params of the ad which was clicked
                     */
                    @Override
                    public void onAdClicked(@NonNull InMobiInterstitial inMobiInterstitial, Map<Object, Object> params) {
                        Logger.debug("DAU-Bidding-InmobiBidder", " onAdClicked ");
                        if (listener != null){
                            listener.onAdClick();
                        }
                    }


                    @Override
                    public void onAdFetchSuccessful(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo info) {
                        Logger.debug("DAU-Bidding-InmobiBidder", " onAdFetchSuccessful ");
                        Logger.debug("DAU-Bidding-InmobiBidder", "inmobi auction success price " + info.getBid());
                        synchronized (InmobiBidder.this) {
                            // The same guard as the other paths: only a fetch that arrives while
                            // quateRio is still waiting becomes the bid.
                            if (latch.getCount() > 0) bid = new InmobiBid(inMobiInterstitial, info);
                        }
                        latch.countDown();
                    }

                    /** Notifies the ad request failed
                     *
                     * @param inMobiInterstitial The Ad instance for which the callback is fired
                     * @param inMobiAdRequestStatus The status of the ad request
                     */
                    @Override
                    public void onAdFetchFailed(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
                        Logger.debug("DAU-Bidding-InmobiBidder", " onAdFetchFailed inMobiAdRequestStatus " + inMobiAdRequestStatus.getMessage());
                        latch.countDown();
                    }
                });
                interstitialAd.getPreloadManager().preload();
            }
        });
    }

    /**
     * Fixes the context, placement id and ad type at construction. The listener is optional and
     * set afterwards; when it is null, SDK events are logged but not forwarded.
     */
    public static class BidRequest {
        private Context context;
        private AdListener2 listener;
        private String placementId;
        private int adType;

        public BidRequest(Context context, String placementId,  int adType) {
            this.context = context;
            this.placementId = placementId;
            this.adType = adType;
        }


        public Context getContext() {
            return context;
        }

        public AdListener2 getListener() {
            return listener;
        }


        /**
         * Each call wraps this same request in a new InmobiBidder, so bidders made from one
         * request share its context, placement id and listener.
         */
        public com.facebook.biddingkit.bidders.mCMbn createBidder() {
            return new InmobiBidder(this);
        }

        /**
         * Returns this request so the call can be chained before createBidder. Set the listener
         * before the bidder runs, because each start method reads it once when its request begins.
         */
        public BidRequest setListener(AdListener2 listener) {
            this.listener = listener;
            return this;
        }


        public int getAdType() {
            return adType;
        }

        public String getPlacementId() {
            return placementId;
        }
    }

    @Override
    public JSONObject mCMbn(String auctionId) {
        return null;
    }

    @Override
    public String getBidderName() {
        // With no request, the static name is returned unchanged. Ad types below 10 map to
        // INMOBI_BIDDER and 10 or above to INMOBI_NATIVE_BIDDER; for example, adType 4 gives
        // INMOBI_BIDDER.
        if(request != null){
            if (request.adType < 10) {
                bidderName = "INMOBI_BIDDER";
            } else {
                bidderName = "INMOBI_NATIVE_BIDDER";
            }
        }
        return bidderName;
    }
}
