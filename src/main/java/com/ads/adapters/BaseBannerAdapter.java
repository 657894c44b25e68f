/*
 * Supplies the shared flow for banner adapters. handle starts a timeout timer and asks the
 * subclass to request an ad. The subclass answers through the notify methods, which stop the
 * timer, record the outcome and forward it to the AdPlatformListener. Once isTimeOut is set,
 * request results and shows are ignored, while clicks and closes still pass through. The remaining
 * helpers place a loaded view, turn config seconds into milliseconds and express the last touch
 * position as fractions of the banner size.
 */
package com.ads.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import ads.callback.AdPlatformListener;
import ads.close.AdLogger;
import ads.config.AdPlatConfig;
import ads.config.BannerAdzConfig;
import ads.touch.ui.TouchTrackingLayout;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * 类功能描述: 广告平台adapter抽象类
 */

public abstract class BaseBannerAdapter extends BaseAdsAdapter {

    /**
     * Hosts the banner and supplies the touch coordinates used by getBannerClickPos.
     */
    protected TouchTrackingLayout rootView;

    /**
     * Set to null by finish, after which every notify method skips the callback.
     */
    protected AdPlatformListener coreListener;

    public boolean showCloseBtn = true;

    public BaseBannerAdapter(final ViewGroup adView, Context _ctx, BannerAdzConfig _adzConfig, AdPlatConfig _adPlatConfig, AdPlatformListener listener) {

        ctx = _ctx;
        adzConfig = _adzConfig;
        adPlatConfig = _adPlatConfig;
        // Throws ClassCastException if the given ViewGroup is not a TouchTrackingLayout.
        rootView = (TouchTrackingLayout) adView;
        coreListener = listener;
    }

    /*********************banner 使用到的辅助方法*******************/

    /**
     * 广告已加载的逻辑处理
     *
     */
    public void addAdView(View adView) {

        // A view that arrives after the timeout is dropped, so a late load does not replace what
        // the framework moved on to.
        if (isTimeOut) {

            AdLogger.LogDByDebug("请求超时 舍弃 不加载");
            return;
        }

        if (adView == null) {
            AdLogger.LogDByDebug(this.getClass().getSimpleName() + "addAdView adView is null");
            return;
        }

        if (rootView == null) {
            AdLogger.LogDByDebug(this.getClass().getSimpleName() + "addAdView rootView is null");
            return;
        }

        RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        //初始化布局容器参数
        rlp1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        // Clearing first keeps at most one banner in the container when a refresh delivers a new
        // view.
        rootView.removeAllViews();
        rootView.addView(adView, rlp1);
        // The show is reported only once the view is attached, through the two-argument
        // notifyShowAd with no material.
        notifyShowAd();
    }

    /**
     * ______________ 广告开放平台 __________________
     */

    @Override
    public void finish() {
        // Subclass cleanup runs before the listener is dropped.
        onFinishClearCache();
        coreListener = null;
    }

    /**
     * 调用子类清理Ad缓存
     */
    public abstract void onFinishClearCache();

    /**
     * 请求广告逻辑方法
     */
    public abstract boolean startRequestAd();

    /**
     * 广告开放平台触发广告handle
     */
    @Override
    public boolean handle(int pos) {
        // The timer starts before the request, so a request that never answers still ends in a
        // timeout.
        startTimer();
        boolean request = startRequestAd();
        if (request) {
            // Only cache-style adapters record the request at this point; others report it from
            // their own callbacks.
            if (isCacheRequest()) {
                reportRequestAd();
            }

            return true;
        } else {
            // A request that could not start stops the timer at once and returns false to the
            // caller.
            stopTimer();
            return false;
        }
    }

    public void hideCloseBtn() {
        showCloseBtn = false;
    }

    @Override
    public abstract void onPause();

    @Override
    public abstract void onResume();

    /**
     * ________________ 回调方法 ___________________
     */

    @Override
    public void notifyRequestAdSuccess() {

        if (isTimeOut) {
            return;
        }
        AdLogger.LogD(this.getClass().getSimpleName() + " notifyRequestAdSuccess");
        // Stopping the timer here prevents a timeout from firing after a successful load.
        stopTimer();
        // The same success is recorded as a cache load or as a waterfall step, depending on
        // isCacheRequest.
        if (isCacheRequest()) {
            reportRequestAdScucess();
        } else {
            reportWaterFallSuccess();
        }

        if (coreListener != null) {
            coreListener.onReceiveAdSuccess(this);
        }
    }

    @Override
    public void notifyRequestAdFail(String msg) {

        if (isTimeOut) {
            return;
        }
        AdLogger.LogD(this.getClass().getSimpleName() + " notifyRequestAdFail:" + msg);
        stopTimer();
        reportRequestAdFail(msg);
        if (coreListener != null) {

            coreListener.onReceiveAdFailed(this, msg);
        }
    }

    @Override
    public void notifyClickAd() {
        // Clicks are not filtered by isTimeOut, so they are still reported after a timeout.
        AdLogger.LogD(this.getClass().getSimpleName() + " notifyClickAd");
        reportClickAd();
        if (coreListener != null) {

            coreListener.onClickAd(this);
        }

    }

    @Override
    public void notifyShowAdError(int statusCode, String errCode) {
        reportShowAdError(statusCode, errCode);
    }

    @Override
    public void notifyShowAd() {
        notifyShowAd(null, 0);
    }

    /**
     * Null material and type 0 are what the no-argument overload passes.
     */
    public void notifyShowAd(String adsMaterial, int adsMaterialType) {

        if (isTimeOut) {
            return;
        }
        AdLogger.LogD(this.getClass().getSimpleName() + " notifyShowAd");
        reportShowAd(adsMaterial, adsMaterialType);
        if (coreListener != null) {

            coreListener.onShowAd(this);
        }
    }

    public void notifyCloseAd() {

        AdLogger.LogD(this.getClass().getSimpleName() + " notifyCloseAd");
        if (coreListener != null) {

            coreListener.onCloseAd(this);
        }
    }

    @Override
    public String getBannerClickPos() {
        // Width, height and density are only logged; the result depends only on the touch
        // coordinates and the view size.
        int width = rootView.getWidth();
        int height = rootView.getHeight();
        float scale = ctx.getResources().getDisplayMetrics().density;

        AdLogger.LogD("getBannerClickPos width : " + width);
        AdLogger.LogD("getBannerClickPos height : " + height);
        AdLogger.LogD("getBannerClickPos scale : " + scale);

        float width_x = rootView.getBanner_X() / rootView.getWidth();
        float height_y = rootView.getBanner_Y() / rootView.getHeight();
        AdLogger.LogD("getBannerClickPos width_x : " + width_x);
        AdLogger.LogD("getBannerClickPos height_y : " + height_y);

        // Three decimals with an explicit '.' separator, so a locale that uses ',' cannot break
        // the comma-joined pair; e.g. ratios 0.5 and 0.25 give "0.500,0.250".
        String formatStr = "0.000";
        DecimalFormat df = new DecimalFormat(formatStr);
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(dfs);

        String clickPos = df.format(width_x) + "," + df.format(height_y);

        return clickPos;
    }

    public int getBannerRefreshTime() {
        // Config values are in seconds, e.g. banRefreshTime 30 gives 30000 ms, and a positive
        // banShowTime on the platform config overrides it.
        int refreshTime = new Double(((BannerAdzConfig) adzConfig).banRefreshTime * 1000.0).intValue();
        if (adPlatConfig.banShowTime > 0) {
            // The cast binds before the multiplication, so any fractional part of banShowTime is
            // dropped before converting to milliseconds.
            refreshTime = (int) adPlatConfig.banShowTime * 1000;
        }
        return refreshTime;
    }

    public int getBannerFailTime() {
        // Unlike getBannerRefreshTime, this ignores the platform banShowTime.
        int refreshTime = new Double(((BannerAdzConfig) adzConfig).banRefreshTime * 1000.0).intValue();
        return refreshTime;
    }

    public int getBannerCloseTime() {
        int clsTime = new Double(((BannerAdzConfig) adzConfig).banCloseTime * 1000.0).intValue();
        AdLogger.LogDByDebug("getBannerCloseTime clsTime : " + clsTime);
        return clsTime;
    }

    public boolean isHighMemoryBanner() {
        // This default applies to every banner unless a subclass overrides it.
        return false;
    }

}
