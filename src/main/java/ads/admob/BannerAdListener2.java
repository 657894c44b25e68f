/*
 * Receives AdMob banner events and turns them into state changes on the shared AdmobAdsManager,
 * report calls and callbacks to the game's SimpleAdListener. A load records the loaded flag, the
 * mediation adapter name and a new start time, and shows the banner if the game already asked for
 * it. A failure clears the loaded flag and posts a BannerLoadTask on the manager's handler to
 * retry after 15 seconds. Direct request, success, show and click reports are sent only when the
 * adapter name matches ADMOB_ADAPTER_NAME, while rotation reports are sent for every result.
 */
package ads.admob;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import ads.callback.SimpleAdListener;
import ads.close.AdLogger;
import ads.close.ErrorMsgManager;
import ads.config.BannerAdzConfig;

class BannerAdListener2 extends AdListener {
    final AdmobAdsManager manager;
    final Context context;
    final BannerAdzConfig config;
    final SimpleAdListener simpleListener;

    BannerAdListener2(final AdmobAdsManager manager, final BannerAdzConfig config, final SimpleAdListener listener, final Context context) {
        this.manager = manager;
        this.config = config;
        this.simpleListener = listener;
        this.context = context;
    }

    @Override
    public void onAdLoaded() {
        AdLogger.LogDByDebug("Admob Banner Loaded");
        this.manager.mBannerLoaded = true;
        // Shows at AdmobAdsManager.mAdPos only when the game has requested a banner, which covers
        // a request made before loading finished.
        if (this.manager.mGameShowBanner) {
            AdLogger.LogDByDebug("admob loaded\u663e\u793aBanner");
            this.manager.showBanner(AdmobAdsManager.mAdPos);
        }
        // Cleared first so that a load without response info leaves an empty name, which fails the
        // adapter check below and skips the direct reports.
        this.manager.mBannerLoadName = "";
        if (this.manager.mBanner.getResponseInfo() != null) {
            this.manager.mBannerLoadName = this.manager.mBanner.getResponseInfo().getMediationAdapterClassName();
        }
        AdLogger.LogDByDebug("Admob Banner Loaded name : " + this.manager.mBannerLoadName);
        if (TextUtils.equals(this.manager.mBannerLoadName, AdmobAdsManager.ADMOB_ADAPTER_NAME)) {
            this.manager.reportRequestAd(this.config);
            // bannerStartTime still holds the moment this request started, so the success report
            // carries the load duration.
            this.manager.reportRequestAdScucess(this.config, this.manager.bannerStartTime);
            this.manager.reportShowAd(this.config);
        }
        this.manager.reportRotaRequestAd(this.config);
        this.simpleListener.onReceiveAdSuccess();
        this.manager.reportRotaRequestAdSuccess(this.config, this.manager.bannerStartTime);
        // Restarts the timer after the success report has used it, so the next load's duration is
        // measured from here.
        this.manager.bannerStartTime = System.currentTimeMillis();
        // Reopens click reporting for the newly loaded creative, so its first click is counted
        // once.
        this.manager.mHasBannerClick = false;
        this.simpleListener.onShowAd();
        ErrorMsgManager.getInstance().reportAdSuccess();
    }

    @Override
    public void onAdFailedToLoad(LoadAdError errorCode) {
        this.manager.mBannerLoaded = false;
        AdLogger.LogDByDebug("Admob Banner FailedToLoad = " + errorCode.getCode());
        // Retry loading the banner after 15 seconds.
        this.manager.mHandler.postDelayed(new BannerLoadTask(this), 15000L);
        // A failed attempt still counts as a request in both the direct and the rotation report
        // streams.
        this.manager.reportRequestAd(this.config);
        this.manager.reportRotaRequestAd(this.config);
        this.manager.reportRotaRequestAdFail(this.config);
        this.manager.reportRequestAdError(this.config, errorCode.getCode(), errorCode.getMessage());
        this.simpleListener.onReceiveAdFailed("Admob Banner FailedToLoad = " + errorCode.getCode());
        ErrorMsgManager.getInstance().reportErrorMsg(new ErrorMsgManager.ErrorMsg(errorCode.getCode(), errorCode.getMessage()));
    }

    @Override
    public void onAdOpened() {
        AdLogger.LogDByDebug("Admob Banner onAdOpened  mHasBannerClick : " + this.manager.mHasBannerClick);
        // onAdOpened and onAdClicked can both fire for one tap; the shared flag makes only the
        // first of them report the click.
        if (!this.manager.mHasBannerClick) {
            this.manager.mHasBannerClick = true;
            if (TextUtils.equals(this.manager.mBannerLoadName, AdmobAdsManager.ADMOB_ADAPTER_NAME)) {
                this.manager.reportClickAd(this.config);
            }
            this.simpleListener.onClickAd();
        }
    }

    @Override
    public void onAdClosed() {
        AdLogger.LogDByDebug("Admob Banner Closed");
        this.simpleListener.onCloseAd();
    }

    @Override
    public void onAdClicked() {
        AdLogger.LogDByDebug("Admob Banner onAdClicked mHasBannerClick : " + this.manager.mHasBannerClick);
        // Same guard as onAdOpened, so whichever callback arrives first reports the click and the
        // other is ignored.
        if (!this.manager.mHasBannerClick) {
            this.manager.mHasBannerClick = true;
            if (TextUtils.equals(this.manager.mBannerLoadName, AdmobAdsManager.ADMOB_ADAPTER_NAME)) {
                this.manager.reportClickAd(this.config);
            }
            this.simpleListener.onClickAd();
        }
    }

    @Override
    public void onAdImpression() {
        // Not reported, because the show was already reported when the banner loaded.
        AdLogger.LogDByDebug("Admob Banner onAdImpression");
    }
}
