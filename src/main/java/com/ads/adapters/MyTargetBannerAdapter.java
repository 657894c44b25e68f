/*
 * Loads a single myTarget 320x50 banner with auto-refresh off and places it in rootView.
 * startRequestAd initializes the SDK through MyTargetManager, reads the slot id from the second
 * comma-separated part of adIdVals, builds a fresh view and starts the load. The listener reports
 * load, show and no-ad to the base class. Each of those three is dropped when the request has
 * timed out or the Activity is gone, but clicks are always reported. onFinishClearCache destroys
 * the view on the UI thread and clears the listener field.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.my.target.ads.MyTargetView;

import ads.callback.AdPlatformListener;
import ads.config.AdPlatConfig;
import ads.config.BannerAdzConfig;
import ads.close.AdLogger;

public class MyTargetBannerAdapter extends BaseBannerAdapter {
    //平台标识id
    public static final int ADPLAT_ID = 726;
    /**
     * Replaced with a new view on each startRequestAd.
     */
    private MyTargetView adView; //banner广告控件


    public MyTargetBannerAdapter(ViewGroup rootLayout, Context context, BannerAdzConfig mAdzConfig, AdPlatConfig mAdPlatConfig, AdPlatformListener adListener) {
        super(rootLayout, context, mAdzConfig, mAdPlatConfig, adListener);
    }


    /**
     * Package-visible; onFinishClearCache sets it to null.
     */
    MyTargetView.MyTargetViewListener adListener = new MyTargetView.MyTargetViewListener() {
        @Override
        public void onLoad(@NonNull MyTargetView myTargetView) {
            // After a timeout, or once the Activity is finishing, a late load is neither reported
            // nor placed in the layout.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onLoad");
            // 有bannar广告
            notifyRequestAdSuccess();
            if (rootView != null && adView != null) {
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                param.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                // Everything already in rootView is removed so that only this banner remains,
                // centered horizontally at full width with its own height.
                rootView.removeAllViews();
                rootView.addView(adView, param);
            }
        }

        @Override
        public void onShow(@NonNull MyTargetView myTargetView) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onShow");
            // 广播bannar广告展示
            notifyShowAd();
        }

        @Override
        public void onClick(@NonNull MyTargetView myTargetView) {
            // Unlike the other callbacks, a click is reported with no timeout or Activity check.
            log("onClick");
            //点击广告
            notifyClickAd();
        }

        @Override
        public void onNoAd(@NonNull String s, @NonNull MyTargetView myTargetView) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // The SDK reason is prefixed with "onError:" and both logged and reported.
            String errMsg = "onError:" + s;
            log(errMsg);
            // 无bannar广告
            notifyRequestAdFail(errMsg);
        }
    };


    private void log(String msg) {
        AdLogger.LogDByDebug(adPlatConfig.platId + "------Mytarget Banner " + msg);
    }


    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        //清除这个适配器中关于广告使用的一些变量或者广告对象等等
        //需要用activity来运行，保证是在当前activity运行
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The view is destroyed, but adView itself still points to it.
                if (adView != null) {
                    adView.destroy();
                }
                if(adListener!=null){
                    adListener = null;
                }
            }
        });
    }

    @Override
    public void requestTimeOut() {
        // A timeout goes through finish(), the same path as a failed request; isTimeOut then makes
        // the listener ignore late results.
        log("requestTimeOut");
        //广告超时，按请求失败处理
        finish();
    }

    /**
     * 请求广告
     */
    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // Returns false before the SDK init below whenever AdRevenueReporter.isUnderAndroid6() is
        // true.
        if (AdRevenueReporter.getInstance().isUnderAndroid6()) {
            return false;
        }
        //初始化广告代码
        MyTargetManager.getInstance().initSDK(ctx);
        //获取广告id
        String[] adId = adPlatConfig.adIdVals.split(",");
        //检测id长度
        if (adId.length < 2) {
            // The SDK has already been initialized even when the ids are rejected. Only the second
            // part is used: "x,12345" loads slot 12345 and ignores "x".
            return false;
        }
        //广告id
        String slotId = adId[1];
        //检测广告id是否为null
        if (TextUtils.isEmpty(slotId) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        adView = new MyTargetView(ctx);
        // parseInt throws NumberFormatException for a non-numeric slot such as "abc", and the
        // exception propagates out of startRequestAd.
        adView.setSlotId(Integer.parseInt(slotId));
        adView.setAdSize(MyTargetView.AdSize.ADSIZE_320x50);
        // Auto-refresh is off, so each banner comes from one startRequestAd call.
        adView.setRefreshAd(false);
        adView.setListener(adListener);
        adView.load();
        // True means the load started; the outcome comes through adListener.
        return true;
    }



    /**
     * Pause and resume are left empty for this platform.
     */
    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
