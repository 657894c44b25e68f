/*
 * Base class for ad-network adapters. It holds the ad-unit and platform configs, builds the query
 * strings sent through AdReporter, and raises the matching statistic events. A request runs in
 * this order: startTimer clears the one-shot flags and schedules a timeout; reportRequestAd stamps
 * the start time; reportRequestAdScucess or reportRequestAdFail reports the outcome; reportShowAd
 * arms the click and video-complete flags; reportClickAd and reportVideoCompletedAd consume those
 * flags. Subclasses supply the notify* hooks and lifecycle methods, and an optional AdListener2
 * gets request, show and click callbacks.
 */
package com.ads.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.ConvertUtils;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.StatisticUtils;
import com.wedobest.common.statistic.EventLogger;
import com.wedobest.common.statistic.EventStatistic;
import com.wedobest.common.statistic.EventTracker;
import com.wedobest.common.statistic.StatisticManager;

import ads.close.AdLogger;
import ads.config.AdPlatConfig;
import ads.config.BaseAdzConfig;
import ads.config.BidPlatformConfig;
import ads.manager.AdReporter;
import ads.manager.AdsManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class BaseAdsAdapter {
    public static final int ADPLAT_ID = 0;     // ==== 广告平台ID ===
    public static final boolean IS_DBT_API = false;
    /**
     * These state values are plain static ints, and mState is compared against them; mState starts
     * at -1, the same value as FIRST_START.
     */
    public static int STATE_START = 0;        // 标志状态
    public static int STATE_SUCCESS = 1;      // 标志状态 成功
    public static int STATE_FAIL = 2;        // 标志状态 请求失败
    public static int STATE_REQUEST = 3;        // 标志状态 请求中
    public static int FIRST_START = -1;

    /**
     * Parallel to ads_clcik_levels: a running count equal to ads_clcik_nums[i] reports level
     * ads_clcik_levels[i], so the 10th action reports level 4 and the 1000th reports level 10.
     */
    private final static int[] ads_clcik_nums = new int[]{1, 3, 5, 10, 20, 50, 100, 200, 500, 1000};
    private final static int[] ads_clcik_levels = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
    protected Context ctx;
    /**
     * Set to true by the timeout task scheduled in startTimer, just before requestTimeOut() runs.
     */
    protected boolean isTimeOut = false;  // 是否反馈超时
    /**
     * The four canReport* flags make each report one-shot: a step arms a flag, the report clears
     * it, and startTimer clears all of them.
     */
    protected boolean canReportClick = false; // 是否上报统计点击
    protected boolean canReportVideoCompleted = false; // 是否上报统计视频播放完毕
    protected boolean canReportRequestError = false; // 是否上报统计fail事件
    protected boolean canReportShowError = false; // 是否上报统计展示失败事件
    /**
     * Default delay in milliseconds used by startTimer() with no argument.
     */
    protected int reqOutTime = 2000;      // requesr timeOut 请求超时时间
    protected BaseAdzConfig adzConfig;   // 广告单元配置表
    protected AdPlatConfig adPlatConfig; // 平台广告配置表
    protected boolean canReportData = true; // 发送统计打点事件
    protected int showOutTime = 2000;       // show timeOut 展示超时时间
    /**
     * Holds epoch milliseconds from reportRequestAd; reportRequest subtracts it to get the fill
     * time.
     */
    protected double startRequestTime = 0;   // 请求的时间
    protected int mState = -1;                // 返回的状态
    private AdListener2 mReaAdListener;
    protected ScheduledExecutorService reqTimeListenerTimer;
    /**
     * Indexed by event code: 0 request, 1 success, 2 show, 3 click, 4 showTimeOut, 5
     * videoComplete, 6 requestError, 7 showError.
     */
    private String[] dbt_ad_event = {"dbt_ad_request", "dbt_ad_success", "dbt_ad_show", "dbt_ad_click", "dbt_ad_showTimeOut", "dbt_ad_videoComplete", "dbt_ad_requestError", "dbt_ad_showError"};
    /**
     * Indexed by adzConfig.adzUnionType, so only 0 and 1 are valid there; any other value throws
     * ArrayIndexOutOfBoundsException while building an event.
     */
    private String[] jhsdk_key = {"dbt", "admob"};
    /**
     * Every entry is appended to the show report, and the "winPrice" entry is read as the bid
     * revenue; setWinMap replaces the whole map by reference.
     */
    HashMap<String, String> winPriceMap = new HashMap<String, String>();

    /**
     * Sends one level event to three statistic sinks. The logged and tracked name joins key and
     * level, so level 3 of "inters_click_level" becomes "inters_click_level_3".
     */
    private static void onEventByAdsClickNum(Context c, String key, int num) {
        AdLogger.LogD("onEventByAdsClickNum统计SDK-触发广告行为累计，事件名：" + key + "，等级：" + num);
        HashMap<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("level", num);
        EventStatistic.onEvent(key, dataMap, 1);
        String eventName = key + "_" + num;
        EventLogger.logEvent(eventName);
        EventTracker.trackEvent(eventName);
    }

    /**
     * Clears the map in place, so a map handed in through setWinMap is emptied too.
     */
    private void clearWinMap() {
        winPriceMap.clear();
    }

    // 累计广告行为次数，达到档位时上报 prefsKey : inters_show_level  inters_click_level  video_click_level
    private void handleAdsLevel(Context ctx, String prefsKey) {
        // The counter is kept in SharedPreferences, so it persists across runs. It is read,
        // incremented and written back before the threshold check. Only an exact match fires: the
        // counts 1, 3 and 5 report levels 1, 2 and 3, a count of 4 reports nothing, and counts
        // past 1000 never fire again.
        int ads_clcik_num = 0;
        SharedPreferencesUtil helper = SharedPreferencesUtil.getInstance();
        ads_clcik_num = helper.getInt(prefsKey, 0);
        ads_clcik_num++;

        helper.setInt(prefsKey, ads_clcik_num);

        for (int i = 0; i < ads_clcik_nums.length; i++) {
            if (ads_clcik_num == ads_clcik_nums[i]) {
                onEventByAdsClickNum(ctx, prefsKey, ads_clcik_levels[i]);
                break;
            }
        }
    }

    /**
     * Collects the ad-unit and platform identifiers, which AdReporter turns into a query string;
     * callers append "&upType=N". Both adzConfig and adPlatConfig must be set first.
     */
    private String getReportParam() {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("adzType", adzConfig.adzType);
        data.put("platformId", adPlatConfig.platId);
        data.put("adzId", adzConfig.adzId);
        data.put("setId", adzConfig.setId);
        data.put("flowGroupId", adzConfig.flowGroupId);
        data.put("rotaId", adzConfig.rotaId);
        data.put("adzReserved", adzConfig.adzReserved);
        data.put("setReserved", adzConfig.setReserved);
        data.put("flowGroupReserved", adzConfig.flowGroupReserved);
        data.put("rotaReserved", adzConfig.rotaReserved);
        return AdReporter.getInstance().getParam(data);
    }
    /**
     * Each entry becomes "&key=value" with no encoding, in HashMap iteration order, which is
     * unspecified; an empty map yields "".
     */
    private String getWinMapParem() {
        String param = "";
        Iterator<Map.Entry<String, String>> entries = winPriceMap.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, String> entry = entries.next();
            String key = entry.getKey();
            String value = entry.getValue();
            param += "&" + key + "=" + value;
        }
        AdLogger.LogD("getWinMapParem param : " + param);
        return param;
    }

    private void reportSever(String param) {
        AdReporter.getInstance().reportSever(param);
    }

    public abstract void finish();

    /**
     * Gives a shallow copy. If the runtime class does not implement Cloneable, the exception is
     * printed and null is returned.
     */
    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    public int getAdGroupId() {
        return adPlatConfig.groupId;
    }

    // 平台广告占比
    public double getAdPercent() {
        return adPlatConfig.percent;
    }

    // 获取广告平台id
    public int getAdPlatId() {
        return adPlatConfig.platId;
    }

    // 获取广告出价
    public Double getAdPrice() {
        return adPlatConfig.price;
    }

    // 平台广告优先级
    public int getAdPriority() {
        return adPlatConfig.priority;
    }

    public double getAdPriorityPercent() {
        // Builds a sort key. For priority 2, percent 0.3 and platId 108 it gives 2.3 * 100 +
        // 0.000108 = 230.000108; the tiny platId term separates platforms whose priority and
        // percent are equal.
        return (adPlatConfig.priority + adPlatConfig.percent) * 100.0 + adPlatConfig.platId / 1000000.0;
    }

    // 返回平台广告请求超时时间
    public int getReqOutTime() {
        return reqOutTime;
    }

    public int getRotaTimeOut() {
        // The custom value is compared with rotaTimeout before rotaTimeout is scaled. When the
        // custom value is larger it is returned unscaled; otherwise rotaTimeout goes from seconds
        // to milliseconds. With the default custom value 0, a rotaTimeout of 5 gives 5000.
        int costomOutTime = getCostomSkipOutTime();
        int rotaTimeOut = adPlatConfig.rotaTimeout;
        return costomOutTime > rotaTimeOut ? costomOutTime : rotaTimeOut * 1000;
    }

    public abstract void requestTimeOut();

    // 返回广告平台显示频率
    public Double getShowNumPercent() {
        // The base class reports no show-frequency share.
        return 0d;
    }

    // 返回广告单元展示超时时间
    public int getShowOutTime() {
        return showOutTime;
    }

    // 返回广告状态
    public int getState() {
        return mState;
    }

    // 返回广告是否处于 : 请求中状态
    public boolean getStateRequest() {
        return mState == STATE_REQUEST;
    }

    // 返回广告是否处于 : 请求成功状态
    public boolean getStateSuccess() {
        return mState == STATE_SUCCESS;
    }

    public abstract boolean handle(int paramInt);

    // 重新设置配置参数
    public void reSetConfig(BaseAdzConfig adzConfig2, AdPlatConfig adPlatConfig2) {
        adzConfig = adzConfig2;
        adPlatConfig = adPlatConfig2;
    }

    // 上报bidder出价胜出
    public void reportBidPriceHeigh() {
        String param = getReportParam();
        param += "&upType=15";
        AdLogger.LogDByDebug(adzConfig.adzType + "--- bidder出价胜出 15 param : ");
        AdReporter.getInstance().reportSever(param);
    }

    // 上报bidder出价
    public void reportBidPriceRequest() {
        String param = getReportParam();
        param += "&upType=17";
        AdLogger.LogDByDebug(adzConfig.adzType + "--- bidder出价请求 17 param : ");
        reportSever(param);
    }

    // 上报bidder出价失败
    public void reportBidPriceRequestFail(String strFail) {
        String param = getReportParam();
        // strFail is appended raw, with no URL encoding.
        param += "&upType=19&priceError=" + strFail;
        AdLogger.LogDByDebug(adzConfig.adzType + "--- bidder出价失败 19 param : ");
        AdReporter.getInstance().reportSever(param);
    }

    // 上报bidder出价成功
    public void reportBidPriceRequestSuccess() {
        String param = getReportParam();
        param += "&upType=18";
        AdLogger.LogDByDebug(adzConfig.adzType + "--- bidder出价成功 18 param : ");
        AdReporter.getInstance().reportSever(param);
    }

    // 获取banner广告点击位置
    public String getBannerClickPos() {
        return "";
    }

    // 上报广告点击
    protected void reportClick() {
        // With no armed click, meaning no show since the last counted click or timer start, only a
        // click event with reClick=1 is sent and no server report.
        if (canReportClick == false) {
            adsOnNewEvent(3, 1);
            return;
        }

        // Clearing the flag first makes later clicks on the same show count as repeat clicks.
        canReportClick = false;
        // Banners (adzType 0) add a "&pos=" value from getBannerClickPos; all other types send the
        // same upType 4 report without it.
        if (adzConfig.adzType == 0) {
            String clickPos = "&pos=" + getBannerClickPos();
            AdLogger.LogD("reportClickAd clickPos : " + clickPos);
            String param = getReportParam() + AdReporter.getInstance().getGameParam() + "&upType=4" + clickPos;
            AdLogger.LogD("reportClickAd param : " + param);
            reportSever(param);
            adsOnNewEvent(3);
        } else {
            AdLogger.LogD("reportClickAd clickPos : ");
            String param = getReportParam() + AdReporter.getInstance().getGameParam() + "&upType=4";
            AdLogger.LogD("reportClickAd param : " + param);
            reportSever(param);
            adsOnNewEvent(3);
        }

        // Only interstitials (adzType 1) advance the persistent click-level counter.
        if (adzConfig.adzType == 1) {
            handleAdsLevel(UserAppHelper.curApp(), "inters_click_level");
        }
    }

    /**
     * 上报广告点击并回调监听
     */
    protected void reportClickAd() {
        // The listener's ClickCallBack fires only for the first click after a show, because repeat
        // clicks return here.
        if (canReportClick == false) {
            adsOnNewEvent(3, 1);
            return;
        }
        if (mReaAdListener != null) {
            mReaAdListener.ClickCallBack();
        }

        if (canReportData) {
            reportClick();
        } else {
            // With reporting off, the flag is still cleared, so the click stays one-shot.
            canReportClick = false;
        }
    }

    protected void reportIntersClose(int itstCloseTime) {
        String param = getReportParam();
        // Sends upType 13 with the close time the caller passes in.
        param += "&upType=13&itstCloseTime=" + itstCloseTime;
        reportSever(param);
    }

    //上报广告展示价格
    public void reportPrice(String price, int priceType) {
        // adsRevenueOnNewEvent calls this with priceType 1 for a bid platform's revenue.
        String param = getReportParam() + "&showPrice=" + price + "&priceType=" + priceType + "&upType=22";
        AdLogger.LogE("DAUAdsAdapter reportPrice : " + param);
        AdReporter.getInstance().reportSever(param);
    }

    protected void reportRequest() {
        // Gives seconds rounded to one decimal; Locale.US forces a dot separator. A start at 1000
        // ms and a call at 3460 ms gives 2.46, shown as "2.5".
        double fillTime = (System.currentTimeMillis() - startRequestTime) / 1000.0;
        String fillTimeStr = String.format(Locale.US, "%.1f", fillTime);
        AdLogger.LogE(" 请求成功 耗时 : " + fillTimeStr);
        String param = getReportParam() + "&upType=2&fillTime=" + fillTimeStr;
        reportSever(param);
        // Code 1 is outside the 2..5 range that adsOnNewEvent sends, so this call produces no
        // event.
        adsOnNewEvent(1);
    }

    public void adsOnNewEvent(int paramInt) {
        adsOnNewEvent(paramInt, 0);
    }

    /**
     * Only codes 2 to 5 (show, click, showTimeOut, videoComplete) produce an event. reClick is
     * added only for clicks, and the common statistic parameters are merged last, so they
     * overwrite any key they share.
     */
    public void adsOnNewEvent(int paramInt, int reClick) {
        if (paramInt == 2 || paramInt == 3 || paramInt == 4 || paramInt == 5) {
            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("jhsdk", jhsdk_key[adzConfig.adzUnionType]);
            data.put("appId", AdsManager.getInstance().appId);
            data.put("adzId", adzConfig.adzId);
            data.put("platId", adPlatConfig.platId);
            data.put("adzCode", adzConfig.adzCode);
            data.put("setId", adzConfig.setId);
            data.put("flowGroupId", adzConfig.flowGroupId);
            data.put("rotaId", adzConfig.rotaId);
            if (paramInt == 3) {
                data.put("reClick", reClick);
            }
            data.putAll(StatisticManager.getInstance().getCommonParams());
            int eventType[] = {1, 4};
            StatisticUtils.onNewEvent(dbt_ad_event[paramInt], data, eventType);
        }
    }

    public void adsOnNewEventError(int paramInt, int paramInt2, String paramString) {
        // Request errors (code 6) are dropped when statistic reporting is disabled; show errors
        // (code 7) are always sent.
        if (paramInt == 6) {
            if (!StatisticManager.getInstance().isReportEnabled()) {
                return;
            }
        }
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("jhsdk", jhsdk_key[adzConfig.adzUnionType]);
        data.put("appId", AdsManager.getInstance().appId);
        data.put("adzId", adzConfig.adzId);
        data.put("platId", adPlatConfig.platId);
        data.put("adzCode", adzConfig.adzCode);
        data.put("setId", adzConfig.setId);
        data.put("flowGroupId", adzConfig.flowGroupId);
        data.put("rotaId", adzConfig.rotaId);
        // The error code and message are added on top of the same identifiers that adsOnNewEvent
        // sends.
        data.put("adzErrorCode", paramInt2);
        data.put("adzErrorMsg", paramString);
        data.putAll(StatisticManager.getInstance().getCommonParams());
        int eventType[] = {1, 4};
        StatisticUtils.onNewEvent(dbt_ad_event[paramInt], data, eventType);

    }

    public void adsRevenueOnNewEvent(String price) {
        // A platform counts as a bidder when its platId appears in adzConfig.bidPlatVirIds.
        if (adzConfig == null || adPlatConfig == null) {
            return;
        }

        boolean isBid = false;

        List<BidPlatformConfig> idsList2 = adzConfig.bidPlatVirIds;
        if (idsList2 != null && idsList2.size() > 0) {
            Iterator bidPlatConfigIterator = idsList2.iterator();
            while (bidPlatConfigIterator.hasNext()) {
                BidPlatformConfig bidPlatConfig = (BidPlatformConfig) bidPlatConfigIterator.next();
                if (bidPlatConfig.platformId == adPlatConfig.platId) {
                    isBid = true;
                    AdLogger.LogD("adsRevenue isBid: " + isBid + " platId:" + adPlatConfig.platId);
                    break;
                }
            }
        }

        double adsRevenue = isBid ? 0 : adPlatConfig.price;
        double sdkRevenue = ConvertUtils.toDouble(price);
        double inAdsRevenue = winPriceMap.containsKey("winPrice") ? ConvertUtils.toDouble(winPriceMap.get("winPrice")) : 0;

        // For a bidder, the SDK price wins, then the "winPrice" entry; there is no configured
        // fallback, and any non-zero result is also sent as upType 22. Example: SDK price 0 and
        // winPrice "1.2" gives 1.2.
        if (isBid) {
            adsRevenue = inAdsRevenue;
            adsRevenue = sdkRevenue != 0 ? sdkRevenue : adsRevenue;
            if (adsRevenue != 0) {
                reportPrice("" + adsRevenue, 1);
            }
        } else {
            // For a non-bidder, a zero SDK price falls back to the configured price, so SDK price
            // 0 with a configured price of 0.5 reports 0.5.
            adsRevenue = sdkRevenue != 0 ? sdkRevenue : adsRevenue;
        }

        if (adsRevenue == 0) {  // 没有获取到收益信息返回
            return;
        }

        AdLogger.LogD("adsRevenue revenue: " + adsRevenue);
        HashMap<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("revenue", adsRevenue);
        dataMap.put("platId", adPlatConfig.platId);
        dataMap.put("adzCode", adzConfig.adzCode);
        dataMap.put("rate", adPlatConfig.rate);
        // Revenue is always reported with the currency label "USD" and the platform's configured
        // rate.
        dataMap.put("currency", "USD");
        EventStatistic.onEvent("ads_revenue", dataMap, 1);
    }

    /**
     * Defaults that subclasses may override: requests are treated as cacheable, and isLoaded
     * reports false.
     */
    public boolean isCacheRequest() {
        return true;
    }

    public boolean isLoaded() {
        return false;
    }

    public void onShowDelay() {
    }

    protected void reportRequestAd() {
        // Stamps the start time for reportRequest and arms a single request-failure report. Code 0
        // is outside adsOnNewEvent's range, so no event is sent.
        startRequestTime = System.currentTimeMillis();
        canReportRequestError = true;
        reportSever(getReportParam() + "&upType=1");
        adsOnNewEvent(0);
    }

    public void resetBidShowNumCount() {

    }

    protected void reportRequestAdFail(String reason) {
        // The listener hears every failure, but the error event is sent only once per armed
        // request.
        if (mReaAdListener != null) {
            mReaAdListener.ReqCallBack(false);
        }

        if (!canReportRequestError) {
            return;
        }

        canReportRequestError = false;
        adsOnNewEventError(6, 0, reason);
    }

    protected void reportRequestAdScucess() {
        // Arms a single show-error report for the ad that just loaded.
        canReportShowError = true;
        if (mReaAdListener != null) {
            mReaAdListener.ReqCallBack(true);
        }

        if (canReportData) {
            reportRequest();
        }
    }

    /**
     * upType 10 is the request-timeout report; the startTimer task sends it first.
     */
    public void reportTimeOutFail() {
        String param = getReportParam();
        param += "&upType=10";
        reportSever(param);
    }

    public void reportVSplashClick() {
        // The VSplash reports touch none of the one-shot flags and raise no statistic events.
        String param = getReportParam() + "&upType=4&isVSplash=1";
        AdLogger.LogD("reportVSplashClick param : " + param);
        reportSever(param);
    }

    public void reportVSplashRequest() {
        String param = getReportParam() + "&upType=2&isVSplash=1";
        AdLogger.LogD("reportVSplashRequest param : " + param);
        reportSever(param);
    }

    public void reportVSplashShow() {
        String param = getReportParam() + "&upType=3&isVSplash=1";
        AdLogger.LogD("reportVSplashShow param : " + param);
        reportSever(param);
    }

    public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {

    }

    protected void reportVideoComplete() {
        // Runs at most once per show, because reportShow arms the flag and this method clears it.
        if (!canReportVideoCompleted) {
            return;
        }

        canReportVideoCompleted = false;
        String param = getReportParam() + AdReporter.getInstance().getGameParam() + "&upType=16";
        AdLogger.LogD("reportVideoComplete CompleteType : " + "&upType=16");
        reportSever(param);
        adsOnNewEvent(5);

        // Only adzType 4 advances the persistent "video_click_level" counter, counting
        // completions.
        if (adzConfig.adzType == 4) {
            handleAdsLevel(UserAppHelper.curApp(), "video_click_level");
        }
    }

    public boolean onBackPressed() {
        return false;
    }

    public abstract void onResume();

    public abstract void onPause();

    protected void reportVideoCompletedAd() {
        // Unlike a click, the flag stays armed here when canReportData is false.
        if (!canReportVideoCompleted) {
            return;
        }

        if (canReportData) {
            reportVideoComplete();
        }
    }

    protected void reportShowAd() {
        // Sends no price, so reportShow adds no showPrice parameters.
        reportShowAd(null, 0);
    }

    //上报广告展示数据
    protected void reportShowAd(String price, int priceType) {
        // The click flag is armed even when reporting is off. The video-complete flag is armed
        // only inside reportShow, so with canReportData false no completion is ever reported.
        canReportClick = true; // 是否上报统计点击
        if (mReaAdListener != null) {
            mReaAdListener.ShowCallBack();
        }

        if (canReportData) {
            reportShow(price, priceType);
        }
    }

    protected void reportShowAdError(int errorCode, String msg) {
        // At most one show error is reported per successful request or waterfall success.
        if (!canReportShowError) {
            return;
        }

        canReportShowError = false;

        if (canReportData) {
            adsOnNewEventError(7, errorCode, msg);
        }
    }

    /**
     * Behaves like a request success for the listener and the show-error flag, but sends no
     * fill-time report.
     */
    protected void reportWaterFallSuccess() {
        canReportShowError = true;
        if (mReaAdListener != null) {
            mReaAdListener.ReqCallBack(true);
        }
    }

    public void setReaAdListener(AdListener2 adListener) {
        mReaAdListener = adListener;
    }

    public void setReqOutTime(int paramInt) {
        reqOutTime = paramInt;
    }

    public void setWinMap(HashMap<String, String> map) {
        AdLogger.LogD("setWinMap winPriceMap : " + map);
        // Stores the caller's map itself, so later changes made by the caller show up in reports.
        winPriceMap = map;
    }

    public void startShowAd() {
    }

    //启动计时器
    public void startTimer() {
        AdLogger.LogDByDebug("DAUAdsAdapter startTimer reqOutTime : " + reqOutTime);
        startTimer(reqOutTime);
    }
    public void startTimer(int time) {
        // A negative delay is rejected; zero schedules the timeout to run immediately.
        if (time<0){
            AdLogger.LogE("startTimer time < 0");
            return;
        }

        // Clearing every one-shot flag means nothing from a previous request can be reported
        // against this one.
        canReportClick = false;// 是否上报统计点击
        canReportVideoCompleted = false;// 是否上报统计视频播放完毕
        canReportRequestError = false;// 是否上报统计fail事件
        canReportShowError = false; // 是否上报统计展示失败事件

        // Shutting down any earlier executor cancels its pending timeout, so only the latest timer
        // can fire.
        if (reqTimeListenerTimer != null) {
            reqTimeListenerTimer.shutdownNow();
            reqTimeListenerTimer = null;
        }
        reqTimeListenerTimer = Executors.newScheduledThreadPool(1);
        reqTimeListenerTimer.schedule(new Runnable() {
                                          // Runs on the executor thread rather than the caller's
                                          // thread. The order is: server timeout report, failure
                                          // notification, the isTimeOut flag, then the subclass
                                          // hook.
                                          @Override public void run() {
                                              reportTimeOutFail();
                                              notifyRequestAdFail("requestTimeOut");
                                              isTimeOut = true;
                                              requestTimeOut();
                                          }
                                      }, time, TimeUnit.MILLISECONDS);

    }

    //关闭Timer
    public void stopTimer() {
        // shutdownNow cancels a timeout that has not fired yet and interrupts one that is already
        // running.
        if (reqTimeListenerTimer != null) {
            reqTimeListenerTimer.shutdownNow();
            reqTimeListenerTimer = null;
        }
    }

    //上报广告展示数据
    protected void reportShow() {
        reportShowAd(null, 0);
    }

    protected void reportShow(String price, int priceType) {
        canReportClick = true; // 是否上报统计点击
        // Arms both the click and the video-complete reports for this show.
        canReportVideoCompleted = true;

        String winMapParam = getWinMapParem();
        String param = getReportParam() + AdReporter.getInstance().getGameParam() + "&upType=3" + winMapParam;
        // showPrice and priceType are added only when the price is non-empty and priceType is
        // non-zero.
        if (!TextUtils.isEmpty(price) && priceType != 0) {
            param = param + "&showPrice=" + price + "&priceType=" + priceType;
            AdLogger.LogE("showPrice : " + price + " priceType:" + priceType);
        }
        AdLogger.LogE("param : " + param);
        reportSever(param);
        // The raw price is handed on for revenue; a zero parsed value falls back as described in
        // adsRevenueOnNewEvent.
        adsRevenueOnNewEvent(price);

        if (adzConfig.adzType == 1) {
            handleAdsLevel(UserAppHelper.curApp(), "inters_show_level");
        }

        // Banner show events are skipped while statistic reporting is disabled; the server report
        // above is still sent.
        if (adzConfig.adzType == 0 && !StatisticManager.getInstance().isReportEnabled()) {
            return;
        }
        adsOnNewEvent(2);
    }

    public abstract void notifyClickAd();
    public abstract void notifyRequestAdFail(String eventType);
    public abstract void notifyRequestAdSuccess();
    public abstract void notifyShowAd();
    public abstract void notifyShowAdError(int errorCode, String msg);
    public void stopLoad() {
    }
    /**
     * getRotaTimeOut reads this value; the default 0 leaves the platform's rotaTimeout in charge.
     */
    public int getCostomSkipOutTime() {
        return 0;
    }

    /**
     * ReqCallBack gets true on a request or waterfall success and false on each failure;
     * ShowCallBack fires on every show; ClickCallBack fires only on the first click after a show.
     */
    public abstract static interface AdListener2 {
        public void ClickCallBack();
        public void ReqCallBack(Boolean isreqok);
        public void ShowCallBack();
    }
}
