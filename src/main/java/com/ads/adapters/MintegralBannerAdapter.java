/*
 * Shows a Mintegral banner in the shared root view. startRequestAd checks the three
 * comma-separated ids and posts a MintegralLoadTask to the UI thread. That task either loads at
 * once or initialises the SDK first and loads from MintegralInitCallback. loadAd builds and sizes
 * the MBBannerView and attaches the adapter's single bannerAdListener, which turns load results
 * into success, failure and show notifications unless the timeout flag is set or the activity is
 * finishing. Pause, resume and cache clearing forward to whichever view loadAd last created.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.CommonUtil;

import ads.callback.AdPlatformListener;
import ads.close.AdLogger;
import ads.config.AdPlatConfig;
import ads.config.BannerAdzConfig;

public class MintegralBannerAdapter extends BaseBannerAdapter{
    public static final int ADPLAT_ID = 661;//平台id
    /**
     * Static and rebuilt on every log call from adPlatConfig.platId, so this initial value only
     * holds until the first message.
     */
    private static String TAG = ADPLAT_ID + "------Mintegral Banner ";
  /**
   * Created in loadAd and null until the first load task reaches it, which is why the lifecycle
   * methods check it.
   */
  private MBBannerView mMBBannerView;

    public MintegralBannerAdapter(ViewGroup rootView, Context ctx, BannerAdzConfig adzConfig, AdPlatConfig adPlatConfig, AdPlatformListener listener) {
        super(rootView, ctx, adzConfig, adPlatConfig, listener);
    }


    /**
     * One listener per adapter, reused by each view loadAd creates.
     */
    BannerAdListener bannerAdListener = new BannerAdListener() {

        @Override
        public void showFullScreen(MBridgeIds ids) {

            log( "id: " + ids + " ==showFullScreen==" );
        }

        @Override
        public void closeFullScreen(MBridgeIds ids) {

            log("id: " + ids + " ==showFullScreen==" );
        }

        @Override
        public void onLeaveApp(MBridgeIds ids) {

            log( "id: " + ids + " ==onLeaveApp==" );
        }

        /**
         * The banner ad is clicked.
         *
         * @param ids          id
         */
        @Override
        public void onClick(MBridgeIds ids) {
            log( "id: " + ids + " onAdClicked 点击广告" );

            notifyClickAd();
        }

        /**
         * The banner ad is closed.
         *
         * @param ids          id
         */
        @Override
        public void onCloseBanner(MBridgeIds ids){

            log( "id: " + ids + " onAdDismissed 关闭广告" );
            notifyCloseAd();

        }

        /**
         * The banner ad fails to be loaded.
         *
         * @param ids          id
         * @param errMsg       failure message
         */
        @Override
        public void onLoadFailed(MBridgeIds ids, String errMsg) {
            // Results that arrive after the timeout flag is set, or while the activity is
            // finishing, are dropped without any notification.
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            StringBuilder sb = new StringBuilder();
            sb.append("id: ").append(ids).append(" onAdLoadFailed 请求失败  ");
            sb.append("msg:").append(errMsg);
            String msg = sb.toString();
            log(msg);
            // The whole log message, including the ids and the SDK text, is passed as the failure
            // reason.
            notifyRequestAdFail(msg);
        }

        /**
         * The banner ad is loaded successfully.
         *
         * @param ids          id
         */
        @Override
        public void onLoadSuccessed(MBridgeIds ids) {
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            log("id: " + ids + " onAdLoadSuccess 请求成功");
            // Success is notified on the callback's thread, while the view is inserted on the UI
            // thread. notifyShowAd fires only when a root view exists and addView didn't throw.
            notifyRequestAdSuccess();

            ((Activity) ctx).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (rootView != null) {
                            rootView.removeAllViews();
                            rootView.addView(mMBBannerView);
                            notifyShowAd();
                        }
                    } catch (Exception e) {
                        log("addView err:" + e);
                    }
                }
            });
        }

        /**
         * The banner ad impression is logged.
         *
         * @param ids          id
         */
        @Override
        public void onLogImpression(MBridgeIds ids) {
            log( "id: " + ids + " ==onLogImpression==" );

        }
    };
  
  /**
   * Package-private so that MintegralLoadTask, or MintegralInitCallback after SDK init, can call
   * it. Each call replaces the field with a new view sized to full width by 56dp, with refresh
   * time 0.
   */
  final void loadAd(final String unitId) {
            mMBBannerView = new MBBannerView(ctx);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(UserAppHelper.curApp(), 56));
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            mMBBannerView.setLayoutParams(layoutParams);
            // The requested size matches the layout params: screen width by 56dp, converted to
            // pixels.
            mMBBannerView.init(new BannerSize(BannerSize.DEV_SET_TYPE, CommonUtil.getScreenWidth(UserAppHelper.curApp()), CommonUtil.dip2px(UserAppHelper.curApp(), 56)), "", unitId); // 初始化广告视图对象、声明广告宽高
            mMBBannerView.setAllowShowCloseBtn(false); // 设置不显示 Banner 自带的关闭按钮
            mMBBannerView.setRefreshTime(0); // 关闭自动刷新时间
            mMBBannerView.setBannerAdListener(bannerAdListener);
            mMBBannerView.load();
        }

    private void log(String s) {
        TAG = adPlatConfig.platId + "------Mintegral Banner ";
        AdLogger.LogDByDebug(TAG + s);
    }

    @Override
    public void onFinishClearCache() {
        // Skipped when the activity is finishing. The view is released, but the field keeps its
        // reference, so onPause and onResume still reach it afterwards.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        log(" onFinishClearCache");
        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mMBBannerView != null) {
                    mMBBannerView.release();
                }
            }
        });
    }

    @Override
    public void onPause() {
        if(mMBBannerView != null){
            mMBBannerView.onPause();
        }
    }

    @Override
    public void onResume() {
        if(mMBBannerView != null){
            mMBBannerView.onResume();
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut 请求超时");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // Refused outright when the reporter says the system is below Android 6.
        if(AdRevenueReporter.getInstance().isUnderAndroid6()){
            return false;
        }

        // Expects "appId,appKey,unitId", for example "A,K,U". Fewer than three parts fails, and
        // only appId and unitId are checked for emptiness.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if(ids.length < 3){
            return false;
        }
        String appId = ids[0];
        String appKey = ids[1];
        String unitId = ids[2];
        log( " unitid: " + unitId);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(unitId)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }


        ((Activity) ctx).runOnUiThread(new MintegralLoadTask(this, unitId, appId, appKey));

        // Returns true once the task is posted; the load itself, and any SDK initialisation,
        // happen later.
        return true;
    }
 
}
