/*
 * Runs the waterfall of one full-screen slot with a bid beside it. requestAdapters opens a round
 * over a copy of the slot's platform configs, and requestNext draws them one at a time. For each,
 * it builds or reuses an adapter, then either asks that adapter to load or hands the slot to the
 * bid. Adapter and bid callbacks all go through checkRequestComplete, which waits, moves on, falls
 * back to the bid, or ends the round with one success or failure report. pending, requesting and
 * inRound hold the round's state, and isLoaded and show read created and oldAdState.
 */
package ad.banner.waterfall;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import ads.close.AdLogger;
import ads.config.AdPlatConfig;

import com.ads.adapters.BaseAdsAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Waterfall of a full-screen slot (interstitial or video): the slot's adapters are asked one after
 * another, in order of priority, until one fills; a failing or refused one passes to the next. A
 * bid that beats the next adapter's price is loaded instead, and a loaded bid is shown first.
 */
public abstract class AdBase extends BidAdController {
    /**
     * Made in init on the calling thread's looper; onAdClosed drops every callback still queued on
     * it.
     */
    protected Handler mHandler;
    /**
     * The waterfall adapter that show put on screen; pause and resume reach it, and onAdClosed
     * clears it. A shown bid never sets it.
     */
    protected BaseAdsAdapter showingAdapter;
    protected boolean autoRequest = true;
    protected int defaultShowOutTime = 2000;

    /**
     * One adapter per platform config, built lazily by getAdapter and kept across rounds. The map
     * keeps creation order, so isWaterfallLoaded and onActivityResult walk the adapters in that
     * order.
     */
    private final Map<AdPlatConfig, BaseAdsAdapter> created = new LinkedHashMap<>();
    /**
     * Platforms of the current round not yet tried; requestAdapters fills it and requestNext
     * drains it.
     */
    private final List<AdPlatConfig> pending = new ArrayList<>();
    /**
     * The adapter whose load is in flight. It is null when the bid took over or when the round has
     * no platform left.
     */
    private BaseAdsAdapter requesting;
    /**
     * True from requestAdapters until the round is reported; it blocks a second round and keeps
     * each round's report to one.
     */
    private boolean inRound;
    private long roundStartTime;
    /**
     * AdState as copied by setOldAdState when the bid loads; only STATE_BIDDING_WIN here lets a
     * cached bid count as loaded.
     */
    private int oldAdState = -1;

    public interface ShowCallback {
        void onAdFailedToShow(String msg);

        void onAdSuccessShow();
    }

    public abstract BaseAdsAdapter newDAUAdsdapter(Class<?> cls, AdPlatConfig platConfig);

    public abstract void notifyReceiveAdFailed(String msg);

    private void log(String msg) {
        AdLogger.LogDByDebug("DAUAdBase-" + AdType + "-" + msg);
    }

    @Override
    public void init(Context context) {
        mHandler = new Handler();
        super.init(context);
    }

    public void load() {
        if (config == null) {
            return;
        }
        // The bid is set up first, then the waterfall round starts.
        setBidConifig();
        setRequestBid();
        requestAdapters();
    }

    /**
     * Starts a round over the slot's platforms, lowest priority value first, among equals a pick
     * weighted by percent (the banner's). Nothing happens while a round runs or an ad is loaded.
     */
    public void requestAdapters() {
        if (config == null || inRound || isLoaded()) {
            return;
        }
        pending.clear();
        // The config's list is copied, so removing tried platforms leaves the config itself
        // unchanged.
        pending.addAll(config.adPlatDistribConfigs);
        inRound = true;
        // Kept for the success report, which turns it into the fill time.
        roundStartTime = System.currentTimeMillis();
        reportRotaRequestAd();
        requestNext();
    }

    private void requestNext() {
        while (!pending.isEmpty()) {
            AdPlatConfig platConfig = BannerAdManager.getRotaPlatConfig(pending);
            // The pick is removed, so the next pass of the loop draws from the remaining
            // platforms.
            pending.remove(platConfig);
            BaseAdsAdapter dauAdapter = getAdapter(platConfig);
            if (dauAdapter == null) {
                // No adapter class serves this platform id, or construction failed; the platform
                // is skipped.
                continue;
            }
            if (isBidOpen()) {
                // The bid has answered, so its price is weighed against this adapter's. If the bid
                // wins, the bid loads instead and the rest stay pending. Otherwise the adapter
                // gets the win price map.
                if (isSuccessBid() || isBidWonFailed()) {
                    if (isBiddingWon(dauAdapter.getAdPrice(), dauAdapter.getAdPlatId(), false)) {
                        log("bid beats " + dauAdapter.getAdPlatId());
                        AdState = STATE_BIDDING_WIN;
                        setSelectAdapter(dauAdapter);
                        // Cleared so checkRequestComplete does not wait on a waterfall adapter
                        // while the bid loads.
                        requesting = null;
                        loadBid();
                        return;
                    }
                    AdState = STATE_WATERFALL_WIN;
                    dauAdapter.setWinMap(getWinPriceMap());
                } else {
                    // The bid has not answered yet, so the adapter's map is built from its own
                    // price.
                    dauAdapter.setWinMap(getDefaultPriceMap(dauAdapter.getAdPrice()));
                }
            }
            requesting = dauAdapter;
            log("request " + dauAdapter.getAdPlatId());
            dauAdapter.handle(0);
            // The adapter is loading or already filled, so the walk stops and its callback resumes
            // the round. An adapter that refused at once falls through to the next platform.
            if (dauAdapter.getStateRequest() || dauAdapter.getStateSuccess()) {
                return;
            }
        }
        requesting = null;
        // Every platform was used up or skipped; checkRequestComplete now chooses between the bid
        // and failure.
        checkRequestComplete();
    }

    private BaseAdsAdapter getAdapter(AdPlatConfig platConfig) {
        BaseAdsAdapter dauAdapter = created.get(platConfig);
        if (dauAdapter == null) {
            Class<?> cls = getAdapterClass(platConfig.platId);
            if (cls == null) {
                return null;
            }
            dauAdapter = newDAUAdsdapter(cls, platConfig);
            if (dauAdapter != null) {
                // A failed construction is not cached, so a later round tries that platform again.
                created.put(platConfig, dauAdapter);
            }
        }
        return dauAdapter;
    }

    /** A waterfall adapter or the bid answered; see whether the round is over. */
    public void checkRequestComplete() {
        checkRequestComplete(isWaterfallLoaded(), isBidCachedAd());
    }

    /**
     * The checks run in this order: a loaded ad ends the round; an adapter still in flight is
     * awaited; a pending platform is requested; a winning bid loads; anything else fails. Example:
     * platform A refuses inside handle, and platform B later calls back with a failure. Nothing is
     * then pending and no bid succeeded, so the round reports failure and the listener hears it
     * once.
     */
    public void checkRequestComplete(boolean waterfallLoaded, boolean bidLoaded) {
        if (waterfallLoaded || bidLoaded) {
            if (inRound) {
                inRound = false;
                reportRotaRequestAdSuccess(roundStartTime);
            }
            return;
        }
        if (requesting != null && requesting.getStateRequest()) {
            return;
        }
        if (!pending.isEmpty()) {
            requestNext();
            return;
        }
        // A last chance for a successful bid once the waterfall is spent; the arguments are price
        // 0 and id -1, since no waterfall adapter is left to compare.
        if (isBidOpen() && isSuccessBid() && isBiddingWon(0, -1, true)) {
            AdState = STATE_BIDDING_WIN;
            loadBid();
            return;
        }
        // Guarded by inRound, so late callbacks after a reported round neither report again nor
        // notify again.
        if (inRound) {
            inRound = false;
            reportRotaRequestAdFail();
            notifyReceiveAdFailed("No Ad Loaded");
        }
    }

    /** Keeps the state of the last price comparison for the show. */
    public void setOldAdState() {
        oldAdState = AdState;
    }

    public void setDefaultAdState() {
        // Resetting both makes isLoaded and show stop counting the bid after it fails or closes.
        AdState = -1;
        oldAdState = -1;
    }

    public boolean isWaterfallLoaded() {
        for (BaseAdsAdapter dauAdapter : created.values()) {
            // An adapter must be both in its success state and loaded to count.
            if (dauAdapter.getStateSuccess() && dauAdapter.isLoaded()) {
                return true;
            }
        }
        return false;
    }

    public boolean isLoaded() {
        return isWaterfallLoaded() || (oldAdState == STATE_BIDDING_WIN && isBidCachedAd());
    }

    public void onAdLoaded(BaseAdsAdapter dauAdapter) {
        // The adapter argument is not used: any adapter's load ends the round as a success.
        checkRequestComplete(true, false);
    }

    public void onAdClosed(BaseAdsAdapter dauAdapter) {
        if (mHandler != null) {
            // Drops every task still queued on the handler so none runs after the ad has closed.
            mHandler.removeCallbacksAndMessages(null);
        }
        showingAdapter = null;
    }

    /** Shows the loaded bid, else the loaded adapter of the highest priority. */
    public void show(ShowCallback callback) {
        // A loaded bid always takes precedence over the waterfall; the callback hears success
        // before the bid is shown.
        if (oldAdState == STATE_BIDDING_WIN && isBidCachedAd()) {
            adapter = getBidAdapter();
            callback.onAdSuccessShow();
            showBid();
            return;
        }
        BaseAdsAdapter best = null;
        for (BaseAdsAdapter dauAdapter : created.values()) {
            // A lower priority value wins; among equal values the first in creation order stays.
            // Example: loaded adapters with priorities 3 and 1 give the one with 1.
            if (dauAdapter.getStateSuccess() && dauAdapter.isLoaded() && (best == null || dauAdapter.getAdPriority() < best.getAdPriority())) {
                best = dauAdapter;
            }
        }
        if (best == null) {
            callback.onAdFailedToShow("No Ad Loaded");
            return;
        }
        showingAdapter = best;
        // Setting adapter as well lets onBackPressed reach the ad on screen.
        adapter = best;
        callback.onAdSuccessShow();
        best.startShowAd();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every created adapter gets the result, not only the one on screen.
        for (BaseAdsAdapter dauAdapter : created.values()) {
            dauAdapter.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onBackPressed() {
        if (adapter != null) {
            adapter.onBackPressed();
        }
    }

    public void pause() {
        if (showingAdapter != null) {
            showingAdapter.onPause();
        }
        // The bid is told in every case, whether or not a waterfall ad is showing.
        bidOnPause();
    }

    public void resume() {
        if (showingAdapter != null) {
            showingAdapter.onResume();
        }
        bidOnResume();
    }
}
