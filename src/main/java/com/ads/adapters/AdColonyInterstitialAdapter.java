/*
 * Shows AdColony interstitials through the shared InterstitialAdapter flow. startRequestAd reads
 * an app id and a zone id from adIdVals and asks AdColonyManager to initialize the SDK. It then
 * requests an interstitial, passing the single listener held by this adapter. The fill callback
 * stores the ad and sets isLoad, and isLoaded and startShowAd both check these before anything is
 * shown. The other callbacks pass open, close, click and no-fill to the base class notify methods,
 * and onFinishClearCache destroys the stored ad and drops the listener.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;

import ads.callback.AdInstanceListener;
import ads.close.AdLogger;
import ads.config.AdPlatConfig;
import ads.config.VideoAdzConfig;

public class AdColonyInterstitialAdapter extends InterstitialAdapter {
    //平台标识id
    public static final int ADPLAT_ID = 757;
    //插屏广告对象
    private AdColonyInterstitial interstitialAd;
    //是否加载成功
    private boolean isLoad;
    //广告配置类
    private AdColonyAdOptions adOptions;

    public AdColonyInterstitialAdapter(Context context, VideoAdzConfig mAdzConfig, AdPlatConfig mAdPlatConfig, AdInstanceListener adListener) {
        super(context, mAdzConfig, mAdPlatConfig, adListener);
    }


    //广告回调
    private AdColonyInterstitialListener listener = new AdColonyInterstitialListener() {
        @Override
        public void onOpened(AdColonyInterstitial ad) {
            log("onOpened");
            //广告展示
            notifyShowAd();
        }

        @Override
        public void onExpiring(AdColonyInterstitial ad) {
            log("onExpiring");

        }

        @Override
        public void onRequestFilled(AdColonyInterstitial ad) {
            log("onRequestFilled");
            //加载成功，插屏广告可用
            notifyRequestAdSuccess();
            // The ad and the flag are set only after the success has been reported.
            isLoad = true;
            interstitialAd = ad;
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            log("onRequestNotFilled");
            // 请求失败
            notifyRequestAdFail("onRequestNotFilled");
        }

        @Override
        public void onClosed(AdColonyInterstitial ad) {
            log("onClosed");
            //广告关闭
            notifyCloseAd();
        }

        @Override
        public void onClicked(AdColonyInterstitial ad) {
            log("onClicked");
            //广告点击
            notifyClickAd();
        }

        @Override
        public void onLeftApplication(AdColonyInterstitial ad) {
            log("onLeftApplication");
        }
    };

    private void log(String msg) {
        AdLogger.LogDByDebug(adPlatConfig.platId + "------Adcolony Inter " + msg);
    }


    @Override
    public boolean isLoaded() {
        if (interstitialAd != null) {
            // Expiry is only logged here; an expired ad can still make isLoaded return true.
            log("isExpired " + interstitialAd.isExpired());
        }
        // Both the stored ad and the flag are needed. isLoad is cleared when each request starts,
        // so an ad kept from an earlier fill is not reported while a new request is pending.
        return interstitialAd != null && isLoad;
    }


    @Override
    public void onFinishClearCache() {
        // Ends the ad's SDK lifetime and clears both the ad reference and the listener field.
        log("onFinishClearCache");
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        if (listener != null) {
            listener = null;
        }
    }

    @Override
    public void requestTimeOut() {
        // A timeout goes through finish(), the same path as a failed request.
        log("requestTimeOut");
        //广告超时，按请求失败处理
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // Cleared first so that isLoaded stays false until this request's onRequestFilled arrives.
        isLoad = false;
        //获取广告id
        String[] adId = adPlatConfig.adIdVals.split(",");
        //检测id长度
        if (adId.length < 2) {
            // Java's split drops trailing empty parts, so "appA," gives one part and ends here
            // without a request.
            return false;
        }
        //appid
        String appid = adId[0];
        //广告id
        String mPid = adId[1];
        //日志输出
        log("appid " + appid);
        log("mPid " + mPid);
        //检测广告id是否为null
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(mPid) || ctx == null || ((Activity) ctx).isFinishing()) {
            // ",zoneB" splits into an empty app id and "zoneB", so it is rejected here. The cast
            // also needs ctx to be an Activity.
            return false;
        }

        // When init reports false, no request is made, but the method still returns true, so no
        // fill or no-fill callback follows from this call.
        boolean isThisInit = AdColonyManager.getInstance().init((Activity) ctx, appid, mPid);
        if (isThisInit) {
            // Built once and then reused by every later request, with the confirmation and results
            // dialogs turned off.
            if (adOptions == null) {
                adOptions = new AdColonyAdOptions()
                        .enableConfirmationDialog(false)
                        .enableResultsDialog(false);
            }

            // 请求广告
            AdColony.requestInterstitial(mPid, listener, adOptions);
        } else {
            log("sdk未初始化");
        }
        return true;
    }



    @Override
    public void startShowAd() {
        log("startShowAd");
        // A missing or finishing Activity means nothing is posted and nothing is shown.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread( new Runnable() {
            @Override
            public void run() {
                // Checked again on the UI thread, because the state can change between posting and
                // running.
                if (interstitialAd != null && isLoad) {
                   interstitialAd.show();
                }
            }
        });
    }
}
