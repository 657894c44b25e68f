/*
 * Sets up a Chartboost bid participant from the platform config. initAdapter splits the ids, picks
 * the ad format from the slot type and creates the matching controller once. When all three ids
 * are present, it also registers this adapter's delegate with the shared Chartboost manager and
 * starts the SDK. buildBidder then makes a ChartboostBidder from the same ids, format and floor
 * price, so it must run after initAdapter. The delegate forwards the SDK's cache, fail, display,
 * click, complete and dismiss callbacks to the bid listener without looking at the location.
 */
package chartboost.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.ads.adapters.ChartboostAdsManager;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.facebook.biddingkit.chartboost.bidder.ChartboostBidder;
import com.facebook.biddingkit.gen.ChartboostAdFormat;

import ads.bid.adapter.BidAdAdapter;
import ads.chartboost.controller.ChartboostAdControllerFactory;
import ads.chartboost.controller.ChartboostBannerAdController;
import ads.config.BaseAdzConfig;
import ads.config.BidPlatformConfig;

/**
 * Chartboost in the bid round. The interstitial and rewarded controllers cache and show through
 * Chartboost's static API under the locations "Default" and "Game Over"; this adapter starts the
 * SDK and hands the SDK's callbacks for those locations on to the bid listener.
 */
public class ChartboostAdapter extends BidAdAdapter {
    /**
     * Chosen on the first initAdapter call and kept after that, even if a later config carries a
     * different adzType.
     */
    private ChartboostAdFormat adFormat;
    private String appSignature;

    public ChartboostAdapter(Context context) {
        this.ctx = context;
    }

    /**
     * adIdVals is "appId,appSignature,location", as for the waterfall adapters; adzType 0 bids for
     * a banner, 1 for an interstitial, any other for a rewarded video.
     */
    public void initAdapter(BaseAdzConfig adzConfig, BidPlatformConfig bidPlatformConfig) {
        setConfig(adzConfig, bidPlatformConfig.platformId);
        bidConfig = bidPlatformConfig;
        // For example, "app,sig,loc" fills all three ids. "app,sig," splits into only two parts
        // because trailing empty parts are dropped, so the ids and isCheck keep whatever values
        // they had before.
        String[] ids = bidConfig.adIdVals.split(",");
        if (ids.length >= 3) {
            mAppId = ids[0];
            appSignature = ids[1];
            mPlacementId = ids[2];
            // "app,,loc" still has three parts but leaves isCheck false, because the signature is
            // empty.
            isCheck = !TextUtils.isEmpty(mAppId) && !TextUtils.isEmpty(appSignature) && !TextUtils.isEmpty(mPlacementId);
        }
        if (adFormat == null) {
            adFormat = bidConfig.adzType == 0 ? ChartboostAdFormat.BANNER
                    : bidConfig.adzType == 1 ? ChartboostAdFormat.INTERSTITIAL : ChartboostAdFormat.REWARDED_VIDEO;
            // The controller is created together with the format, so a second call reuses both of
            // them.
            mCurrentAdController = ChartboostAdControllerFactory.getInstance().createController(adFormat, ctx);
        }
        // A banner controller receives the location as its placement id on every call, including
        // repeat calls.
        if (mCurrentAdController instanceof ChartboostBannerAdController) {
            ((ChartboostBannerAdController) mCurrentAdController).setPlacementId(mPlacementId);
        }
        if (isCheck) {
            ChartboostAdsManager manager = ChartboostAdsManager.getInstance();
            if (adFormat == ChartboostAdFormat.INTERSTITIAL) {
                // Only the interstitial and rewarded formats register a delegate. Banner events
                // therefore never reach the bid listener through this adapter's delegate.
                manager.addInterstitialDelegate("Default", delegate);
            } else if (adFormat == ChartboostAdFormat.REWARDED_VIDEO) {
                manager.addRewardedDelegate("Game Over", delegate);
            }
            // Runs on every initAdapter call that has valid ids, not only the first one.
            manager.initChartboost(ctx, mAppId, appSignature, mPlacementId, null);
        }
    }

    public com.facebook.biddingkit.bidders.mCMbn buildBidder() {
        // Reads bidConfig, so calling this before initAdapter throws a NullPointerException.
        return new ChartboostBidder(mAppId, mPlacementId, adFormat, bidConfig.floorPrice);
    }

    private final ChartboostDelegate delegate = new ChartboostDelegate() {
        @Override
        public void didCacheInterstitial(String location) {
            adapterBidAdListener.onAdLoaded();
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            // The CBError detail is dropped, so the listener only learns that the load failed, not
            // why.
            adapterBidAdListener.onAdLoadFailed();
        }

        @Override
        public void didDisplayInterstitial(String location) {
            adapterBidAdListener.onAdShow();
        }

        @Override
        public void didClickInterstitial(String location) {
            adapterBidAdListener.onAdClick();
        }

        @Override
        public void didDismissInterstitial(String location) {
            adapterBidAdListener.onAdClosed();
        }

        @Override
        public void didCacheRewardedVideo(String location) {
            adapterBidAdListener.onAdLoaded();
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            adapterBidAdListener.onAdLoadFailed();
        }

        @Override
        public void didDisplayRewardedVideo(String location) {
            adapterBidAdListener.onAdShow();
        }

        @Override
        public void didClickRewardedVideo(String location) {
            adapterBidAdListener.onAdClick();
        }

        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            // The reward amount is dropped, and only rewarded video reports completion, because
            // the interstitial side has no matching callback.
            adapterBidAdListener.onAdCompleted();
        }

        @Override
        public void didDismissRewardedVideo(String location) {
            adapterBidAdListener.onAdClosed();
        }
    };
}
