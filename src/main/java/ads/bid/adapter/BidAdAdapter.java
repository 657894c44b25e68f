/*
 * Wraps one AdController and relays its ad lifecycle to the outer listener, adding the base
 * class's reporting and a full-screen touch-to-close overlay. Load, show, banner attach and
 * destroy calls go straight to mCurrentAdController, while adapterBidAdListener receives the
 * controller's events. Those events are forwarded to controllerBidAdListener and passed to the
 * report methods. Three flags, isLoadBack, isShowReported and isAdClosed, limit each load result,
 * show and close to one delivery. setConfig must run before any event arrives, and
 * mCurrentAdController must be set before any public method is used.
 */
package ads.bid.adapter;

import android.view.ViewGroup;

import com.facebook.biddingkit.gen.mCMbn;
import com.ads.adapters.BaseAdsAdapter;

import ads.close.AdLogger;
import ads.close.FullScreenViewUtil;
import ads.config.AdPlatConfig;
import ads.config.BaseAdzConfig;
import ads.config.BidPlatformConfig;
import applovin.bidding.token.AdController;

public class BidAdAdapter extends BaseAdsAdapter {
    String logTag = "DAUBidAdapter";
    protected String mAppId;
    protected String mPlacementId;
    protected boolean isCheck = false;
    protected BidPlatformConfig bidConfig;
    /**
     * Receives every call this adapter forwards; it must be assigned before setAdListener, loadAd,
     * showAd, setRootView or finish are called.
     */
    protected AdController mCurrentAdController;
    /**
     * Outer listener; may stay null, since every forward checks for null first.
     */
    protected applovin.bidding.token.AdListener2 controllerBidAdListener;
    long lastAdClickTime;
    /**
     * Set by the first close of a show and cleared only by addFullScreenView, so the outer
     * onAdClosed fires once per showAd.
     */
    private boolean isAdClosed;
    /**
     * True once a load result was delivered; later onAdLoaded or onAdLoadFailed calls return early
     * until loadAd, onAdRequest or onAdClosed clears it.
     */
    boolean isLoadBack = false;
    /**
     * Cleared by showAd, so only the first onAdShow of each show is forwarded and reported.
     */
    boolean isShowReported = false;

    public boolean isCheck() {
        return isCheck;
    }

    public void setAdListener(applovin.bidding.token.AdListener2 bidAdListener) {
        controllerBidAdListener = bidAdListener;
        // Registers the internal relay, not the given listener, so reporting and de-duplication
        // run before any event reaches the caller.
        this.mCurrentAdController.setListener(adapterBidAdListener);
    }

    public void loadAd(mCMbn bidRequest) {
        isLoadBack = false;
        this.mCurrentAdController.loadAd(bidRequest);
    }

    public void showAd() {
        // Flags are reset before the controller is asked to show, so a show event raised during
        // showAd already sees fresh state.
        isShowReported = false;
        addFullScreenView();
        this.mCurrentAdController.showAd();
    }

    public void setRootView(ViewGroup container) {
        this.mCurrentAdController.attachBanner(container);
    }

    @Override
    public void finish() {
        this.mCurrentAdController.destroy();
    }

    private void addFullScreenView() {
        // Reset here even when no overlay is added, so every type starts each show as not closed.
        isAdClosed = false;
        // only ad types 1 and 4 get the full-screen touch-to-close view
        if (adzConfig != null && (adzConfig.adzType == 1 || adzConfig.adzType == 4)) {
            FullScreenViewUtil.getInstance(ctx).addFullScreenView(new FullScreenViewUtil.TouchCloseCallback() {
                @Override
                public void onTouchCloseAd() {
                    customClose();
                }
            });
        }
    }
    private AdPlatConfig getPlatConfig(int pId) {
        // Only platId is set; every other field keeps the AdPlatConfig defaults.
        AdPlatConfig adPlatConfig = new AdPlatConfig();
        adPlatConfig.platId = pId;
        return adPlatConfig;
    }
    public void setLoadBack() {
        // Marks the load as answered, which drops any load callback that arrives later.
        isLoadBack = true;
    }

    public void setConfig(BaseAdzConfig adzConfig, int pId) {
        // log reads adzConfig.AdType, so this must run before the controller raises any event.
        this.adzConfig = adzConfig;
        this.adPlatConfig = getPlatConfig(pId);
    }


    @Override
    public boolean handle(int code) {
        return false;
    }

    @Override
    public void notifyClickAd() {

    }

    @Override
    public void notifyShowAd() {

    }

    @Override
    public void notifyRequestAdSuccess() {

    }

    @Override
    public void notifyRequestAdFail(String code) {

    }

    @Override
    public void notifyShowAdError(int code, String msg) {
        // The only notify hook with behaviour; the others leave the event ignored.
        reportShowAdError(code, msg);
    }

    @Override
    public void requestTimeOut() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }



    /**
     * Internal relay installed on the controller by setAdListener; each event is logged, filtered
     * by the flags, forwarded and then reported.
     */
    public applovin.bidding.token.AdListener2 adapterBidAdListener = new applovin.bidding.token.AdListener2() {
        @Override
        public void onAdRequest() {
            log(" onAdRequest ");
            if (controllerBidAdListener != null) {
                controllerBidAdListener.onAdRequest();
            }
            reportRequestAd();
            // Cleared after reporting so the result of this request is accepted even if
            // setLoadBack ran earlier.
            isLoadBack = false;
        }

        @Override
        public void onAdLoaded() {
            log(" onAdLoaded isLoadBack : " + isLoadBack);
            if (isLoadBack) {
                return;
            }
            // Set before forwarding, so an onAdLoadFailed for the same request is dropped.
            isLoadBack = true;
            if (controllerBidAdListener != null) {
                controllerBidAdListener.onAdLoaded();
            }
            reportRequest();
        }

        @Override
        public void onAdLoadFailed() {
            log(" onAdLoadFailed isLoadBack: " + isLoadBack);
            if (isLoadBack) {
                return;
            }
            isLoadBack = true;
            if (controllerBidAdListener != null) {
                controllerBidAdListener.onAdLoadFailed();
            }
        }

        @Override
        public void onAdShow() {
            log(" onAdShow ");
            if (isShowReported) {
                return;
            }
            isShowReported = true;
            // isShowReported is still set when the ad was already closed, so a late show after the
            // close is neither forwarded nor reported.
            if (isAdClosed) {
                return;
            }
            if (controllerBidAdListener != null) {
                controllerBidAdListener.onAdShow();
            }
            reportShow();
        }

        @Override
        public void onAdClick() {
            log(" onAdClick ");
            lastAdClickTime = System.currentTimeMillis();
            if (controllerBidAdListener != null) {
                controllerBidAdListener.onAdClick();
            }
            reportClick();
        }

        @Override
        public void onAdClosed() {
            log(" onAdClosed isAdClosed : " + isAdClosed);
            // Clearing the flag lets the next load's result through; the outer close goes through
            // customClose's once-only guard.
            isLoadBack = false;
            customClose();
        }

        @Override
        public void onAdCompleted() {
            log(" onAdCompleted ");
            if (controllerBidAdListener != null) {
                controllerBidAdListener.onAdCompleted();
            }
        }

        @Override
        public void onAdRewarded(String msg) {
            log(" onAdRewarded ");
            if (controllerBidAdListener != null) {
                controllerBidAdListener.onAdRewarded(msg);
            }
        }

        @Override
        public void onAdShowFailed(String msg) {
            log(" onAdShowFailed ");
            if (controllerBidAdListener != null) {
                controllerBidAdListener.onAdShowFailed(msg);
            }
        }

        @Override
        public void onAdBidPrice(int status) {

        }

        @Override
        public void onAdBidAuction() {

        }
    };

    private void log(String tag) {
        // For example, AdType "X" and tag " onAdShow " give "DAUBidAdapter-X- onAdShow ".
        String log = logTag + "-" + adzConfig.AdType + "-" +tag;
        AdLogger.LogDByDebug(log);
    }

    /**
     * Reached from both the controller's onAdClosed and a touch on the overlay; the first caller
     * sends onAdClosed and removes the overlay, and any later call in the same show returns early.
     */
    private void customClose() {
        if (isAdClosed) {
            return;
        }
        isAdClosed = true;
        if (controllerBidAdListener != null) {
            controllerBidAdListener.onAdClosed();
        }
        FullScreenViewUtil.getInstance(ctx).removeFullScreenView();
    }
}
