/*
 * Loads and shows a Mintegral banner from a bid payload and reports its lifecycle to an
 * AdListener2. loadAd takes the placement id from the third comma part of the bid config's
 * adIdVals, replaces any earlier banner view and starts a bid load. attachBanner stores the
 * parent, and showAd then adds the view to it. View removal, addition and release are posted to
 * the UI thread, so the context must be an Activity.
 */
package bidding.mintegral.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.biddingkit.gen.mCMbn;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;

import applovin.bidding.token.AdController;
import applovin.bidding.token.AdListener2;
import ads.config.BidPlatformConfig;

public class MintegralBannerController implements AdController {

    private Context context;

    private BidPlatformConfig bidConfig;

    private static String TAG = "DAU-Bidding-MintegralBannerAdController";

    private MBBannerView bannerView;
    private ViewGroup container;
    private AdListener2 listener;

    public MintegralBannerController(Context context) {
        this.context = context;
    }

    public void setBidConfig(BidPlatformConfig config) {
        this.bidConfig = config;
    }

    @Override
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd(mCMbn bid) {
        Log.d(TAG, " loadAd ");
        if (listener != null) {
            listener.onAdRequest();
        }
        String mBidConfigAdIDVals = bidConfig.adIdVals;
        String[] mAdIDValsArr = mBidConfigAdIDVals.split(",");
        Log.d(TAG, " setIDVals 0 : " + mAdIDValsArr[0]);
        Log.d(TAG, " setIDVals 1 : " + mAdIDValsArr[1]);
        Log.d(TAG, " setIDVals 2 : " + mAdIDValsArr[2]);
        String placementId = mAdIDValsArr[2];

        // The old view is kept in a local because the field is cleared right away; its removal and
        // release run later on the UI thread while the new view is already being built.
        if (bannerView != null) {
            final MBBannerView oldView = bannerView;
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (oldView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) oldView.getParent()).removeView(oldView);
                    }
                    oldView.release();
                }
            });
            bannerView = null;
        }
        bannerView = new MBBannerView(context);
        // The view is sized to the full screen width and 56 dp high, with an empty string as the
        // first id and the configured placement id as the second.
        bannerView.init(new BannerSize(BannerSize.DEV_SET_TYPE, CommonUtil.getScreenWidth(context),
                CommonUtil.dip2px(context, 56)), "", placementId);
        bannerView.setAllowShowCloseBtn(false);// 设置是否允许展示关闭按钮
        bannerView.setRefreshTime(0 );

        // Only click, load failure, load success and impression reach the listener, as onAdClick,
        // onAdLoadFailed, onAdLoaded and onAdShow; full-screen, close and leave-app events are
        // ignored, and a null listener is skipped in every callback.
        bannerView.setBannerAdListener(new BannerAdListener() {

            @Override
            public void closeFullScreen(MBridgeIds ids) {
            }

            @Override
            public void onClick(MBridgeIds ids) {
                Log.d(TAG, "banner Clicked");
                if (listener != null) listener.onAdClick();
            }

            @Override
            public void onCloseBanner(MBridgeIds ids) {
            }

            @Override
            public void onLeaveApp(MBridgeIds ids) {
            }

            @Override
            public void onLoadFailed(MBridgeIds ids, String msg) {
                Log.e(TAG, "onLoadFailed: " + msg);
                if (listener != null) listener.onAdLoadFailed();
            }

            @Override
            public void onLoadSuccessed(MBridgeIds ids) {
                Log.d(TAG, "onLoadSuccessed");
                if (listener != null) listener.onAdLoaded();
            }

            @Override
            public void onLogImpression(MBridgeIds ids) {
                Log.d(TAG, "onLogImpression");
                if (listener != null) listener.onAdShow();
            }

            @Override
            public void showFullScreen(MBridgeIds ids) {
            }
        });

        // load
        bannerView.loadFromBid(bid.getPayload());
    }

    @Override
    public void attachBanner(ViewGroup container) {
        this.container = container;
    }

    @Override
    public void destroy() {
        freeAd();
    }

    /**
     * Does nothing if attachBanner has not supplied a container or no view has been loaded;
     * otherwise the view is centered in the container with full width and 56 dp height, matching
     * the size it was loaded with.
     */
    @Override
    public void showAd() {
        Log.d(TAG, " showAdView ");
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (MintegralBannerController.this.container != null) {
                    RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            CommonUtil.dip2px(UserApp.curApp(), 56));
                    rl.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    if (bannerView != null) {
                        bannerView.setLayoutParams(rl);
                        container.addView(bannerView);
                    }
                }
            }
        });
    }

    /**
     * bannerView is cleared inside the posted runnable, not at once, so it still holds the view
     * until the UI thread runs it; the view is removed from the container first if one was
     * attached.
     */
    private void freeAd() {
        Log.d(TAG, " freeAd");
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerView != null) {
                    if (container != null) {
                        container.removeView(bannerView);
                    }
                    bannerView.release();
                    bannerView = null;
                }
            }
        });
    }
}
