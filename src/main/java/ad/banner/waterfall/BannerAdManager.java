/*
 * Runs an ad waterfall. A RotationTask on a one-thread scheduled pool takes platform configs, one
 * at a time, from a copy of config.adPlatDistribConfigs, builds an adapter through the subclass
 * factory and starts its request. The adapter's callback either schedules a refresh after a fill,
 * or resubmits the same task to try the next platform, until the list empties or the total time
 * budget passes. When bidding from BidAdController is open, the waterfall price is compared with
 * the bid, and the bid may be loaded instead. AdCountLimiter records request, fill, show and click
 * counts, and mReqTime enforces per-platform request intervals.
 */
package ad.banner.waterfall;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.ads.adapters.BaseAdsAdapter;
import com.ads.adapters.BaseBannerAdapter;

import ads.close.AdCountLimiter;
import ads.close.AdLogger;
import ads.config.AdPlatConfig;
import ads.config.BannerAdzConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class BannerAdManager extends BidAdController {

    /**
     * Last request time in ms per platId, read and updated only by canReqInter; it is never
     * cleared, so intervals carry across rotations.
     */
    private HashMap<Integer, Long> mReqTime = new HashMap<>();
    /**
     * Created in init and used only by runRequestBid, so init must run before any rotation
     * finishes.
     */
    private Handler mHandler;


    /**
     * Replaced on every startRequestAd; the refresh and failure paths schedule on it only while it
     * is not shut down.
     */
    ScheduledExecutorService scheduler; //同步启动与关闭多个任务的线程执行者
    /**
     * One task object reused across refreshes; requestRefreshAd calls setDefault to refill its
     * queue before rescheduling it.
     */
    RotationTask refreshTask; //任务
    /**
     * Set by setHighMemorySDK; when true, adapters reporting isHighMemoryBanner are skipped during
     * rotation.
     */
    private boolean isHighMemorySDK = false;
    /**
     * Saved so checkRequestComplete can restart the rotation with the same count.
     */
    private int nativeReqCount;
    /**
     * Start time in ms of the current rotation, set on its first run and used by setBidShowSuccess
     * for success reporting.
     */
    double rotaStartTime = 0d;
    /**
     * Last fail delay reported by a banner adapter; setRequestFailAd uses the larger of this and
     * the configured refresh time.
     */
    private int bannerFailRefreshTime;

    /**
     * 获取轮转广告
     */
    private AdapterEntry getAdpaterRotate(List<AdPlatConfig> adPlatDistribConfigs) {
        AdLogger.LogDByDebug("getAdpaterRotate adPlatDistribConfigs.size() : " + adPlatDistribConfigs.size());
        // The chosen config is removed from the list in getPlatAdapterConfig, so every call
        // consumes one entry.
        AdPlatConfig adPlatDistribConfig = getRotaPlatConfig(adPlatDistribConfigs);
        return getPlatAdapterConfig(adPlatDistribConfigs, adPlatDistribConfig);
    }

    /**
     * The chosen config is removed whether or not an adapter class exists for its platId. When the
     * class is missing, this recurses through getAdpaterRotate until one resolves; it returns null
     * once the list is empty or no config was chosen.
     */
    private AdapterEntry getPlatAdapterConfig(List<AdPlatConfig> adPlatDistribConfigs, AdPlatConfig adPlatDistribConfig) {
        AdapterEntry adapterEntry = null;
        if (null != adPlatDistribConfig) {
            Class<?> adapter = getAdapterClass(adPlatDistribConfig.platId);
            AdLogger.LogDByDebug("getPlatAdapterConfig adPlatDistribConfig.platId : " + adPlatDistribConfig.platId);
            if (null != adapter) {
                adapterEntry = new AdapterEntry(adapter, adPlatDistribConfig);
                adPlatDistribConfigs.remove(adPlatDistribConfig);
            } else {
                adPlatDistribConfigs.remove(adPlatDistribConfig);
                if (adPlatDistribConfigs.size() > 0) {
                    AdLogger.LogDByDebug("getPlatAdapterConfig 高优先级适配器无法创建, 循环到次优先级");
                    adapterEntry = getAdpaterRotate(adPlatDistribConfigs);
                }
            }
        }
        return adapterEntry;
    }

    private boolean isHighMemory(BaseAdsAdapter adapter) {
        // True only when high-memory mode is on and the adapter is a banner adapter that reports
        // itself as high-memory.
        if (isHighMemorySDK && null != adapter && adapter instanceof BaseBannerAdapter) {
            return ((BaseBannerAdapter) adapter).isHighMemoryBanner();
        }
        return false;
    }


    /**
     * 检查平台请求间隔是否满足
     */
    public boolean canReqInter(AdPlatConfig config) {
        // Example: reqInter 30 and last request at 100000 ms. A call at 125000 gives 25000, which
        // is not above 30000, so it returns false and keeps the old stamp. A call at 131000
        // returns true and stamps 131000.
        int platId = config.platId;
        double reqInterTime = config.reqInter;
        // 小于1 一直可以请求

        if (reqInterTime < 1d) {
            mReqTime.put(platId, System.currentTimeMillis());
            return true;
        }

        if (mReqTime.containsKey(platId)) {
            long reqTime = mReqTime.get(platId);
            long thisTime = System.currentTimeMillis();
            AdLogger.LogDByDebug("canReqInter reqInter : " + reqInterTime);
            if ((thisTime - reqTime) > (reqInterTime * 1000d)) {
                mReqTime.put(platId, thisTime);
                return true;
            }
            return false;
        }

        mReqTime.put(platId, System.currentTimeMillis());
        return true;
    }


    /**
     * Pairs an adapter class with the platform config it was resolved from, for one rotation step.
     */
    class AdapterEntry {
        Class<?> adapterClass;
        AdPlatConfig platConfig;

        public AdapterEntry(Class<?> adapter, AdPlatConfig adPlatDistribConfig) {
            adapterClass = adapter;
            platConfig = adPlatDistribConfig;
        }

        public AdPlatConfig getAdPlatConfig() {
            return platConfig;
        }

        public Class<?> getAdpaterClass() {
            return adapterClass;
        }

        public void setAdPlatConfig(AdPlatConfig config) {
            platConfig = config;
        }

        public void setAdpaterClass(Class<?> cls) {
            adapterClass = cls;
        }
    }

    /**
     * Each run tries platforms until one is started. Platforms skipped for interval, cap, memory
     * or start failure recurse into run on the same thread. Adapter failures resubmit the task to
     * the scheduler.
     */
    class RotationTask implements Runnable {

        /**
         * Wrapped in a synchronized list because run consumes it while adapter callbacks read its
         * size.
         */
        List<AdPlatConfig> pendingConfigs; //广告平台队列   待请求平台
        int queryCount = 0;
        /**
         * Total rotation budget in ms; it can grow when a platform needs more time than
         * skipOutTimeMs.
         */
        int reqOutTimeMs;
        /**
         * Default per-platform timeout in ms given to adapters whose own timeout is not longer.
         */
        int skipOutTimeMs;
        /**
         * Rotation start in ms, -1 until the first run stamps it.
         */
        long dauReqRecordTime = -1;
        private int reqCount;

        public RotationTask() {
            setDefault();
        }

        /**
         * Refills the queue from config and resets queryCount so the next run restarts timing.
         * Example: reqOutTime 5 and skipOutTime 8 give 5000 < 8000, so both fall back to 9000 and
         * 3000.
         */
        private void setDefault() {
            pendingConfigs = Collections.synchronizedList(
                    new ArrayList<AdPlatConfig>(config.adPlatDistribConfigs));
            // intValue truncates, so 2.5 s becomes 2500 ms.
            reqOutTimeMs = new Double(config.reqOutTime * 1000d).intValue();
            skipOutTimeMs = new Double(config.skipOutTime * 1000d).intValue();
            if (skipOutTimeMs > reqOutTimeMs) {
                AdLogger.LogDByDebug("服务器配置异常");
                reqOutTimeMs = 9000;
                skipOutTimeMs = 3 * 1000;
            }

            queryCount = 0;
        }

        private void setReqListener(final AdapterEntry entry, final BaseAdsAdapter dauAdapter) {
            dauAdapter.setReaAdListener(new BaseAdsAdapter.AdListener2() {
                @Override
                public void ReqCallBack(Boolean result) {
                    // On success, reporting is skipped for adzType 1. Fill counters are bumped
                    // unless the limit string is null or "0,0,0,0". Then type 0 schedules a
                    // refresh from the adapter's refresh time and type 3 starts a bid request.
                    if (result) {
                        if (config.adzType != 1) {
                            reportRotaRequestAd();
                            reportRotaRequestAdSuccess(dauReqRecordTime);
                        }

                        String platTimesLimit = entry.platConfig.timesLimit;
                        if (platTimesLimit != null) {
                            if (!TextUtils.equals(platTimesLimit, "0,0,0,0")) {
                                // Key example: adzType 0 and platId 12 give "0_12_1". Suffixes 0,
                                // 1, 2 and 3 are written after handle succeeds, on fill, on show
                                // and on click respectively.
                                AdCountLimiter.getInstance().setNumCount(config.adzType + "_" + entry.platConfig.platId + "_1");
                            }
                        }

                        String adTimesLimit = config.timesLimit;
                        if (adTimesLimit != null) {
                            if (!TextUtils.equals(adTimesLimit, "0,0,0,0")) {
                                AdCountLimiter.getInstance().setNumCount(config.adzType + "_" + config.adzId + "_all_1");
                            }
                        }
                        if (config.adzType == 0) {
                            setRequestRefreshAd(dauAdapter);
                        } else if (config.adzType == 3) {
                            runRequestBid();
                        }
                    } else {

                        // The adapter's fail delay is recorded first so setRequestFailAd below can
                        // prefer it.
                        setRequestFailAdTime(dauAdapter);

                        // An empty queue ends the rotation: failure is reported and notified, then
                        // type 0 schedules a retry and type 3 a bid request.
                        if (pendingConfigs.size() == 0) {
                            if (pendingConfigs.size() == 0) {
                                AdLogger.LogDByDebug("适配器全部轮转完，退出轮转");
                            } else {
                                AdLogger.LogDByDebug("总时长超时，退出轮转");
                            }
                            if (config.adzType != 1) {
                                reportRotaRequestAd();
                                reportRotaRequestAdFail();
                            }

                            notifyReceiveAdFailed("No Ad Loaded 请求超时");
                            if (config.adzType == 0) {
                                // Example: banRefreshTime 30 gives 30000 ms.
                                int refreshTime = new Double(((BannerAdzConfig) config).banRefreshTime * 1000d).intValue();
                                AdLogger.LogDByDebug("else refreshTime : " + refreshTime);
                                setRequestFailAd(refreshTime);
                            } else if (config.adzType == 3) {
                                runRequestBid();
                            }
                        } else {
                            AdLogger.LogDByDebug("高优先级请求失败或者超时，轮转到次优先级广告");
                            // Resubmitting the same task lets it take the next queued platform;
                            // nothing runs if startRequestAd has already shut this scheduler down.
                            if (null != scheduler && !scheduler.isShutdown() && refreshTask != null) {
                                scheduler.execute(refreshTask);
                            }
                        }
                    }
                }

                @Override
                public void ShowCallBack() {
                    // Show counters use suffix 2, with the same null and "0,0,0,0" exemptions as
                    // the fill path.
                    String platTimesLimit = entry.platConfig.timesLimit;
                    if (platTimesLimit != null) {
                        if (!TextUtils.equals(platTimesLimit, "0,0,0,0")) {
                            AdCountLimiter.getInstance().setNumCount(config.adzType + "_" + entry.platConfig.platId + "_2");
                        }
                    }
                    String adTimesLimit = config.timesLimit;
                    if (adTimesLimit != null) {
                        if (!TextUtils.equals(adTimesLimit, "0,0,0,0")) {
                            AdCountLimiter.getInstance().setNumCount(config.adzType + "_" + config.adzId + "_all_2");
                        }
                    }

                    // Platform id 0x209 (521) also gets a separate show counter keyed
                    // "<adzType>_521_show".
                    if (entry.platConfig.platId == 0x209) {
                        AdCountLimiter.getInstance().setNumCount(config.adzType + "_521_show");
                    }
                }

                @Override
                public void ClickCallBack() {
                    // Click counters use suffix 3, with the same exemptions.
                    String platTimesLimit = entry.platConfig.timesLimit;
                    if (platTimesLimit != null) {
                        if (!TextUtils.equals(platTimesLimit, "0,0,0,0")) {
                            AdCountLimiter.getInstance().setNumCount(config.adzType + "_" + entry.platConfig.platId + "_3");
                        }
                    }
                    String adTimesLimit = config.timesLimit;
                    if (adTimesLimit != null) {
                        if (!TextUtils.equals(adTimesLimit, "0,0,0,0")) {
                            AdCountLimiter.getInstance().setNumCount(config.adzType + "_" + config.adzId + "_all_3");
                        }
                    }
                }
            });
        }

        @Override
        public void run() {
            // Only the first run of a rotation stamps the start, so recursive and resubmitted runs
            // share one budget.
            if (queryCount == 0) {
                dauReqRecordTime = System.currentTimeMillis();
                rotaStartTime = dauReqRecordTime;
            }

            // The entry is taken before the timeout check, so a timed-out run still consumes one
            // config.
            AdapterEntry entry = getAdpaterRotate(pendingConfigs);//获取配置以及适配器

            boolean isTimeout = false;
            // Example: a 9000 ms budget started at 0; at 9500 the run counts as timed out and the
            // entry is dropped.
            if (System.currentTimeMillis() - dauReqRecordTime > reqOutTimeMs) {
                //总时长超时
                isTimeout = true;
            }
            if (isTimeout) {
                reportReqOutAdFail();
                entry = null;
            }
            if (null == entry) { //无适配器则退出
                // With no entry and a successful bid, the bid is checked against price 0 and
                // platform -1. The method returns without failure reporting whether or not the bid
                // wins.
                if (isBidOpen() && isSuccessBid()) {

                    if (isBiddingWon(0, -1, true)) {
                        AdState = STATE_BIDDING_WIN;
                        AdLogger.LogDByDebug("no waterfall  isBiddingWon ");
                        loadBid();
                    }
                    return;
                }

                AdLogger.LogDByDebug("无适配器, 跳出循环");


                // Same failure handling as the empty-queue branch of the request callback.
                if (config.adzType != 1) {
                    reportRotaRequestAd();
                    reportRotaRequestAdFail();
                }


                notifyReceiveAdFailed("No Ad Loaded 请求超时");
                AdLogger.LogDByDebug("无适配器, 跳出循环 config.adzType : " + config.adzType);
                if (config.adzType == 0) {
                    int refreshTime = new Double(((BannerAdzConfig) config).banRefreshTime * 1000d).intValue();
                    AdLogger.LogDByDebug("run refreshTime : " + refreshTime);
                    setRequestFailAd(refreshTime);
                } else if (config.adzType == 3) {
                    runRequestBid();
                }
                return;
            }

            // run is called directly, so the next entry is tried at once; queryCount is not reset,
            // so the start stamp is kept.
            if (!canReqInter(entry.platConfig)) {//满足间隔配置
                AdLogger.LogDByDebug("请求间隔不足，轮转到次优先级广告");
                run();
                return;
            }
            // AdCountLimiter caps per platform and ad type; a capped platform is skipped like an
            // interval miss.
            if (!AdCountLimiter.getInstance().canReqMaxNum(entry.platConfig, config.adzType)) {
                AdLogger.LogDByDebug("请求or返回or展示or点击，超过上线，轮转到次优先级广告");
                run();
                return;
            }

            // 走到这一步表示能够加载这个平台了
            int reqOutTimeOfPlat;

            final BaseAdsAdapter dauAdapter = newDAUAdsdapter(entry.adapterClass, entry.platConfig);

            reqOutTimeOfPlat = dauAdapter.getRotaTimeOut();

            // 如果平台请求超时时间 大于　跳出轮循超时，那么重填平台时间以及总时长
            if (reqOutTimeOfPlat > skipOutTimeMs) {
                dauAdapter.setReqOutTime(reqOutTimeOfPlat);
                int curreqOutTime = reqOutTimeMs;
                if (curreqOutTime < 2 * reqOutTimeOfPlat) {
                    reqOutTimeMs = curreqOutTime + reqOutTimeOfPlat;
                    //重写配置里面的超时时间
                    config.reqOutTime = reqOutTimeMs / 1000;
                    AdLogger.LogDByDebug(" setReqOutTime reqOutTime: " + reqOutTimeMs);
                }
            } else {
                // Adapters whose own timeout fits within skipOutTimeMs get skipOutTimeMs instead.
                dauAdapter.setReqOutTime(skipOutTimeMs);
            }

            // Incremented before the high-memory check, so a skipped adapter still counts as a
            // query.
            queryCount++;
            AdLogger.LogDByDebug(String.format("开始查询第%s次", queryCount));

            if (isHighMemory(dauAdapter)) {
                AdLogger.LogDByDebug("该平台请求消耗cpu导致游戏卡顿，跳过此平台，轮转到次优先级广告");
                run();
                return;
            }
            // For types 0 and 3 with bidding open, a settled bid is compared with this adapter's
            // price. If the bid wins, it is loaded and the adapter is kept via setSelectAdapter
            // without being started. Otherwise the waterfall is marked the winner and receives the
            // win price map. If the bid has not settled, the adapter gets a default map built from
            // its own price.
            if (config.adzType == 0 || config.adzType == 3) {
                if (isBidOpen()) {
                    if (isSuccessBid() || isBidWonFailed()) {
                        if (isBiddingWon(dauAdapter.getAdPrice(), dauAdapter.getAdPlatId(), true)) {
                            AdState = STATE_BIDDING_WIN;
                            AdLogger.LogDByDebug("isSuccessBid  isBiddingWon ");
                            loadBid();

                            setSelectAdapter(dauAdapter);
                            return;
                        } else {
                            AdState = STATE_WATERFALL_WIN;
                            dauAdapter.setWinMap(getWinPriceMap());
                        }
                    } else {
                        AdLogger.LogDByDebug("isSuccessBid  false ");
                        dauAdapter.setWinMap(getDefaultPriceMap(dauAdapter.getAdPrice()));
                    }
                }
            }


            // The listener is attached before handle so callbacks raised by the request are not
            // missed.
            setReqListener(entry, dauAdapter);
            // A true result counts a request under suffix 0; false moves straight to the next
            // platform.
            if (dauAdapter.handle(reqCount)) {
                String platTimesLimit = entry.platConfig.timesLimit;
                if (platTimesLimit != null) {
                    if (!TextUtils.equals(platTimesLimit, "0,0,0,0")) {
                        AdCountLimiter.getInstance().setNumCount(config.adzType + "_" + entry.platConfig.platId + "_0");
                    }
                }
                String adTimesLimit = config.timesLimit;
                if (adTimesLimit != null) {
                    if (!TextUtils.equals(adTimesLimit, "0,0,0,0")) {
                        AdCountLimiter.getInstance().setNumCount(config.adzType + "_" + config.adzId + "_all_0");
                    }
                }

            } else {
                AdLogger.LogDByDebug("高优先级启动失败，轮转到次优先级广告");
                run();
            }
        }

        /**
         * Passed to handle on every adapter start within this task.
         */
        public void setReqCount(int reqCount) {
            this.reqCount = reqCount;
        }
    }

    /**
     * Only banner adapters refresh. A refresh time of 600000 ms (10 minutes) or more schedules
     * neither a refresh nor a bid request.
     */
    private void setRequestRefreshAd(BaseAdsAdapter adapter) {
        if (null != adapter && adapter instanceof BaseBannerAdapter) {
            int refreshTime = getRefreshTime(adapter);
            AdLogger.LogDByDebug("setRequestRefreshAd refreshtime ： " + refreshTime);
            if (refreshTime < 10 * 60 * 1000) {
                requestRefreshAd(refreshTime);
            }
        }
    }

    /**
     * The queue is reset before scheduling so the refresh rotation starts from the full platform
     * list. runRequestBid runs even when the scheduler is gone.
     */
    private void requestRefreshAd(int refreshTime) {
        AdLogger.LogDByDebug("requestRefreshAd refreshtime ： " + refreshTime);
        if (null != scheduler && !scheduler.isShutdown()) {
            if (null != refreshTask) {
                refreshTask.setDefault();
                AdLogger.LogDByDebug("requestRefreshAd reqTimer ： " + scheduler);
                scheduler.schedule(refreshTask, refreshTime, TimeUnit.MILLISECONDS);
            }
        }
        runRequestBid();

    }

    /**
     * Each call shuts down the previous pool with shutdownNow, which cancels its delayed
     * refreshes, then starts a fresh task. No adapters gives a failure notice; a null config
     * returns silently.
     */
    public void startRequestAd(int sumAmount) {
        nativeReqCount = sumAmount;
        if (null == adapters || adapters.size() == 0) {
            AdLogger.LogDByDebug("无适配器");
            notifyReceiveAdFailed("无适配器");
            return;
        }
        if (null == config) {
            return;
        }

        if (null != scheduler) {
            scheduler.shutdownNow();
            scheduler = null;
        }
        //创建线程执行者
        scheduler = Executors.newScheduledThreadPool(1);
        if (null != refreshTask) {
            refreshTask = null;
        }
        //创建任务
        refreshTask = new RotationTask();
        refreshTask.setReqCount(sumAmount);
        scheduler.execute(refreshTask);
    }

    /**
     * Called whenever a rotation ends without a fill.
     */
    protected abstract void notifyReceiveAdFailed(String message);

    /**
     * Builds the adapter instance for a resolved class and platform config.
     */
    protected abstract BaseAdsAdapter newDAUAdsdapter(Class<?> cls2, AdPlatConfig config2);

    private int getRefreshTime(BaseAdsAdapter adapter) {
        // Callers check first that the adapter is a BaseBannerAdapter.
        return ((BaseBannerAdapter) adapter).getBannerRefreshTime();
    }


    /**
     * The lowest priority value wins; ties are split by percent*100 weights. The list is not
     * modified, a single entry is returned directly, and null or empty gives null.
     */
    static AdPlatConfig getRotaPlatConfig(List<AdPlatConfig> adPlatDistribConfigs) {
        AdPlatConfig platConfig = null;
        if (adPlatDistribConfigs != null && adPlatDistribConfigs.size() != 0) {
            if (adPlatDistribConfigs.size() == 1) {
                platConfig = adPlatDistribConfigs.get(0);
            } else {
                if (adPlatDistribConfigs.size() > 1) {
                    List<AdPlatConfig> sameWeight = new ArrayList();
                    int priority = adPlatDistribConfigs.get(0).priority;
                    sameWeight.add(adPlatDistribConfigs.get(0));
                    int sumWeights = (new Double(adPlatDistribConfigs.get(0).percent * 100.0D)).intValue();

                    int curPrio;
                    for (int i = 1; i < adPlatDistribConfigs.size(); ++i) {
                        curPrio = adPlatDistribConfigs.get(i).priority;
                        if (curPrio < priority) {
                            sameWeight.clear();
                            sameWeight.add(adPlatDistribConfigs.get(i));
                            sumWeights = (new Double(adPlatDistribConfigs.get(i).percent * 100.0D)).intValue();
                            priority = curPrio;
                        } else if (curPrio == priority) {
                            sameWeight.add(adPlatDistribConfigs.get(i));
                            sumWeights += (new Double(adPlatDistribConfigs.get(i).percent * 100.0D)).intValue();
                        }
                    }

                    if (sameWeight.size() == 1) {
                        platConfig = sameWeight.get(0);
                    } else if (sameWeight.size() > 1) {
                        // Example: tied percents 0.3 and 0.7 give weights 30 and 70. randNum 0..29
                        // picks the first and 30..99 the second.
                        Random random = new Random();
                        int randNum = random.nextInt(sumWeights);
                        int countWeight = 0;

                        for (int k = 0; k < sameWeight.size(); ++k) {
                            platConfig = sameWeight.get(k);
                            countWeight += (new Double(platConfig.percent * 100.0)).intValue();
                            if (randNum < countWeight) {
                                break;
                            }
                        }
                    }
                    sameWeight.clear();
                }
            }
        }
        return platConfig;
    }


    @Override
    public void init(Context appContext) {
        // The no-argument Handler binds to the calling thread's Looper, so init must run on a
        // thread that has one.
        mHandler = new Handler();
        super.init(appContext);
    }

    public void setHighMemorySDK(boolean highMemorySDK) {
        isHighMemorySDK = highMemorySDK;
    }


    /**
     * Notifies before the winner immediately, then requests the bid 3 s later only if bidding is
     * still open at that time.
     */
    private void runRequestBid() {

        notifyBeforeWinner();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isBidOpen()) {

                    AdLogger.LogDByDebug("runRequestBid  ");
                    setRequestBid();

                }
            }
        }, 3 * 1000);

    }

    /**
     * Restarts the whole rotation with the count saved by the last startRequestAd.
     */
    public void checkRequestComplete() {
        startRequestAd(nativeReqCount);
    }

    @Override
    public boolean isBidShow() {
        return super.isBidShow();
    }

    @Override
    public BaseAdsAdapter getBidAdapter() {
        return super.getBidAdapter();
    }


    /**
     * Unlike runRequestBid, this applies the bid config and requests at once, without the 3 s
     * delay.
     */
    public void startRequestBid() {
        notifyBeforeWinner();

        setBidConifig();
        AdLogger.LogDByDebug("startRequestAd isBidOpen : " + isBidOpen());
        setRequestBid();
    }

    /**
     * Reports success timed from rotaStartTime and schedules the next refresh. The cast means
     * config must be a BannerAdzConfig.
     */
    public void setBidShowSuccess() {
        onBidAdStarted();
        reportRotaRequestAd();
        reportRotaRequestAdSuccess(rotaStartTime);
        int refreshTime = new Double(((BannerAdzConfig) config).banRefreshTime * 1000d).intValue();
        AdLogger.LogDByDebug("run setBidShowSuccess : " + refreshTime);
        requestRefreshAd(refreshTime);
    }

    /**
     * Example: refreshTime 30000 and bannerFailRefreshTime 60000 give a 60000 ms delay.
     */
    private void setRequestFailAd(int refreshTime) {
        int reqTime = refreshTime;
        if (bannerFailRefreshTime > refreshTime) {
            reqTime = bannerFailRefreshTime;
        }
        requestRefreshAd(reqTime);
    }


    /**
     * The value persists until another failed banner adapter overwrites it; non-banner adapters
     * leave it unchanged.
     */
    private void setRequestFailAdTime(BaseAdsAdapter adapter) {
        if (null != adapter && adapter instanceof BaseBannerAdapter) {
            bannerFailRefreshTime = ((BaseBannerAdapter) adapter).getBannerFailTime();
            AdLogger.LogDByDebug("setRequestFailAdTime bannerFailRefreshTime ： " + bannerFailRefreshTime);
        }
    }


}
