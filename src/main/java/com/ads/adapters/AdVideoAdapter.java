package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.weltaria.common.utils.SharedPreferencesUtil;

import ads.callback.RewardedVideoListener;
import ads.close.AdCountLimiter;
import ads.close.AdLogger;
import ads.close.FullScreenViewUtil;
import ads.config.AdPlatConfig;
import ads.config.InterstitialAdzConfig;

public abstract class AdVideoAdapter extends BaseAdsAdapter {
    /**
     * Incremented by setLoadFail on each failure or timeout and reset to 0 on success;
     * startloadVideo stops once it exceeds mMaxReqFailTimes.
     */
    private int mFailTime = 0; // 当前请求失败次数

    /**
     * Effectively unlimited unless the platform config gives a positive maxReqFailTimes. Because
     * startloadVideo compares with >, a limit of 3 still allows a fourth attempt and blocks only
     * after the fourth failure.
     */
    private double mMaxReqFailTimes = 9999999;// 最大失败次数
    /**
     * Minimum gap between requests in seconds; startloadVideo multiplies it by 1000, and zero or
     * less disables the gap check.
     */
    protected double mReqInter = 0;// 请求间隔
    protected RewardedVideoListener coreListener;
    /**
     * Set when a request actually starts. It is the base for the 500 ms minimum callback delay
     * and, unless isFailedReload is true, for the request interval; zero means no request yet.
     */
    private long mFirstRequestTime; // 最近一次请求的时间
    /**
     * Keeps customCloseAd to one close per show; subclasses reset it to false before showing.
     */
    protected boolean isVideoClose;
    /**
     * Once stopLoad sets it, every later startloadVideo call fails its gate; only the constructor
     * sets it false.
     */
    private boolean mStopLoad = false;

    public AdVideoAdapter(Context context, InterstitialAdzConfig adzConfig, AdPlatConfig adPlatConfig, RewardedVideoListener coreListener) {
        this.ctx = context;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = coreListener;
        mHandler = new Handler();
        // Values of zero or less keep the default limit.
        double maxReqFailTimes = adPlatConfig.maxReqFailTimes;

        if (maxReqFailTimes > 0) {
            mMaxReqFailTimes = maxReqFailTimes;
        }

        // If neither the subclass delay nor a positive reqInter applies, the interval stays 0.
        if (getDelayReqTime() != 0) {    // 如果廣告平台有固定的請求間隔，則設置廣告
            mReqInter = getDelayReqTime();
        } else if (adPlatConfig.reqInter > 0) {    // 可通過配置後台配置請求間隔
            mReqInter = adPlatConfig.reqInter;
        }
        mStopLoad = false;
    }

    @Override
    public abstract void startShowAd();

    public abstract boolean startRequestAd();

    @Override
    public abstract boolean isLoaded();

    @Override
    public void notifyShowAd() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Runs at most once per show, whichever of the touch overlay, SDK dismiss or resume handling
     * calls it first. It notifies the listener and triggers the next load, then removes the
     * full-screen overlay.
     */
    public void customCloseAd() {
        if (isVideoClose) {
            return;
        }
        isVideoClose = true;
        notifyCloseVideoAd();
        FullScreenViewUtil.getInstance(ctx).removeFullScreenView();
    }

    public abstract void onFinishClearCache();

    @Override
    public void stopLoad() {
        // Removing all callbacks with null also drops the pending timeout and any success or
        // failure runnables already posted; results posted after this call still run.
        mStopLoad = true;
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void resetBidShowNumCount() {
        // Counts a show (type 2) the same way notifyVideoStarted does, but without reporting or
        // notifying the listener.
        setNumCount(2);
    }


    /**
     * 返回成功
     */
    private void delaySuccess() {
        // A timeout or earlier result has already moved mState out of STATE_REQUEST, so late or
        // duplicate success callbacks are ignored.
        if (mState != STATE_REQUEST) {
            AdLogger.LogD(getClass().getSimpleName() + "video notifyRequestVideoAdSuccess 已触发过回调，不重复接收");
            return;
        }

        AdLogger.LogD(getClass().getSimpleName() + " notifyRequestVideoAdSuccess");

        // A success clears the failure streak, so mMaxReqFailTimes limits only consecutive
        // failures.
        mFailTime = 0;
        mState = STATE_SUCCESS;
        mHandler.removeCallbacks(TimeDownRunnable);
        if (isCacheRequest()) {
            reportRequestAdScucess();
        }
        // Type 1 records a successful load.
        setNumCount(1);
        if (coreListener != null) {
            coreListener.onVideoAdLoaded(this);
        }
    }

    /**
     * 返回失败
     */
    private void delayFail(String code) {
        if (mState != STATE_REQUEST) {
            AdLogger.LogD(getClass().getSimpleName() + "video notifyRequestVideoAdFail 已触发过回调，不重复接收");
            return;
        }
        AdLogger.LogD(getClass().getSimpleName() + " notifyRequestVideoAdFail:" + code);
        mHandler.removeCallbacks(TimeDownRunnable);
        reportRequestAdFail(code);
        // Stores the failure time for isFailedReload, sets STATE_FAIL and bumps mFailTime.
        setLoadFail("fail");
        if (coreListener != null) {
            coreListener.onVideoAdFailedToLoad(this, code);
        }
    }

    private Handler mHandler;

    @Override
    public boolean handle(int num) {
        // Always returns false after starting the load; the outcome arrives later through
        // coreListener.
        startloadVideo();
        return false;
    }

    /**
     * Each gate that fails leaves mState at STATE_FAIL with no listener callback.
     */
    public void startloadVideo() {
        mState = STATE_START;

        // ctx is cast to Activity here and in later checks, so the adapter must be built with an
        // Activity context or a ClassCastException follows.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            mState = STATE_FAIL;
            return;
        }

        if (mFailTime > mMaxReqFailTimes) { // 如果已经达到最大失败多数，停止取请求
            mState = STATE_FAIL;
            return;
        }

        if (mStopLoad) {
            mState = STATE_FAIL;
            return;
        }

        // Example: mReqInter 30 and a last request 10 s ago leave 20000 ms to wait, so this
        // attempt fails rather than being scheduled for later.
        if (mReqInter > 0) {
            long delayMills = (long) (mReqInter * 1000);
            long requestDelayTime = getRequestDelayTime(delayMills);
            if (requestDelayTime > 0) { // 没有达到间隔时间
                mState = STATE_FAIL;
                return;
            }
        }

        // Asks AdCountLimiter whether the request cap held for adPlatConfig still allows another
        // request.
        if (!canReaVideo()) {
            mState = STATE_FAIL;
            return;
        }

        // mState must be STATE_REQUEST before startRequestAd runs, since delaySuccess, delayFail
        // and the timeout act only in that state.
        mFirstRequestTime = System.currentTimeMillis();
        mState = STATE_REQUEST;
        mHandler.postDelayed(TimeDownRunnable, getReqOutTime());
        boolean isLoadSuccess = startRequestAd();
        // A false return means the request never started, so the timeout is cancelled and no
        // listener callback follows.
        if (!isLoadSuccess) {
            mHandler.removeCallbacks(TimeDownRunnable);
            mState = STATE_FAIL;
        } else {
            if (isCacheRequest()) {
                reportRequestAd();
            }
            // Type 0 records a started request.
            setNumCount(0);
        }
    }


    /**
     * Fires getReqOutTime() ms after a request starts. If no result has been handled by then, it
     * counts as a failure, and the state check then drops the late SDK result.
     */
    private Runnable TimeDownRunnable = new Runnable() {

        @Override
        public void run() {
            AdLogger.LogDByDebug("TimeDownRunnable run video : " + adPlatConfig.platId);
            if (mState != STATE_REQUEST) {
                AdLogger.LogD(getClass().getSimpleName() + "video time out 已触发过回调，不重复接收");
                return;
            }
            setLoadFail("time out");
            String code = "time out";
            reportTimeOutFail();
            if (coreListener != null) {
                coreListener.onVideoAdFailedToLoad(AdVideoAdapter.this, code);
            }
        }
    };

    @Override
    public abstract void onPause();

    @Override
    public abstract void onResume();

    @Override
    public void notifyRequestAdSuccess() {
        // Holds the result so the listener never hears back within 500 ms of the request. A result
        // after 200 ms waits a full 500 ms more (700 ms in total), while one after 600 ms runs on
        // the next handler pass. Posting through mHandler also moves it onto the thread whose
        // Looper built the adapter.
        long offset = System.currentTimeMillis() - mFirstRequestTime;
        long minDelayTime = (offset >= 500) ? 0 : 500;

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delaySuccess();
            }
        }, minDelayTime);
    }

    @Override
    public void notifyRequestAdFail(final String msg) {
        // Same 500 ms rule as notifyRequestAdSuccess.
        long offset = System.currentTimeMillis() - mFirstRequestTime;
        long minDelayTime = (offset >= 500) ? 0 : 500;

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayFail(msg);
            }
        }, minDelayTime);
    }

    /**
     * Cancels only the timeout; pending delayed results still run.
     */
    public void notifyCallbacks() {
        if (mHandler != null) {
            mHandler.removeCallbacks(TimeDownRunnable);
        }
    }

    public void notifyVideoStarted(String mediaId, int payFlags) {
        AdLogger.LogD(getClass().getSimpleName() + " notifyVideoStarted");
        reportShowAd(mediaId, payFlags);
        // Type 2 counts a show; getShowNumPercent reads this count back.
        setNumCount(2);
        if (coreListener != null) {
            coreListener.onVideoStarted(this);
        }
    }

    public void notifyVideoStarted() {
        notifyVideoStarted(null, 0);
    }

    @Override
    public void notifyClickAd() {
        AdLogger.LogD(getClass().getSimpleName() + " notifyClickAd");
        reportClickAd();
        setNumCount(3);
        if (coreListener != null) {
            coreListener.onVideoAdClicked(this);
        }
    }

    private void closeAd() {
        AdLogger.LogD(getClass().getSimpleName() + " notifyCloseVideoAd");
        mState = BaseAdsAdapter.STATE_START;

        if (coreListener != null) {
            coreListener.onVideoAdClosed(this);
        }

        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startloadVideo();
                }
            });

        }
    }

    public void notifyCloseVideoAd() {
        AdLogger.LogD(getClass().getSimpleName() + " notifyCloseVideoAd");
        // Resetting to STATE_START and posting startloadVideo to the UI thread starts loading the
        // next video right after a close; if the activity is finishing no reload happens.
        mState = BaseAdsAdapter.STATE_START;

        if (coreListener != null) {
            coreListener.onVideoAdClosed(this);
        }

        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startloadVideo();
                }
            });

        }
    }

    public void notifyVideoCompleted() {
        AdLogger.LogD(getClass().getSimpleName() + " notifyVideoCompleted");

        reportVideoCompletedAd();
        // Type 16 records a completed view.
        setNumCount(16);
        if (coreListener != null) {
            coreListener.onVideoCompleted(this);
        }
    }

    public void notifyVideoRewarded(String type) {
        AdLogger.LogD(getClass().getSimpleName() + " notifyVideoRewarded");
        // Rewards are passed on without counting or reporting.
        if (coreListener != null) {
            coreListener.onVideoRewarded(this, type);
        }
    }

    private boolean canReaVideo() {
        return AdCountLimiter.getInstance().canReqMaxNum(adPlatConfig, 4);
    }

    private void setNumCount(int type) {
        // Platform keys read adzType_platId_type and zone keys 4_adzId_all_type; with adzType 4,
        // platId 709 and type 2 the platform key is 4_709_2. Shows are always counted per
        // platform, other types only when a timesLimit other than 0,0,0,0 is set. Zone counts need
        // a zone timesLimit, and platform 521 also bumps 4_521_show on every call, whatever the
        // type.
        if (type == 2 || (adPlatConfig.timesLimit != null && !TextUtils.equals(adPlatConfig.timesLimit, "0,0,0,0"))) {
            AdCountLimiter.getInstance().setNumCount(adzConfig.adzType + "_" + adPlatConfig.platId + "_" + type);
        }
        if (adzConfig.timesLimit != null && !TextUtils.equals(adzConfig.timesLimit, "0,0,0,0")) {
            AdCountLimiter.getInstance().setNumCount("4_" + adzConfig.adzId + "_all" + "_" + type);
        }
        if (adPlatConfig.platId == 521) {
            AdCountLimiter.getInstance().setNumCount("4_521_show");
        }
    }


    @Override
    public void finish() {
        onFinishClearCache();

        coreListener = null;
    }

    @Override
    public double getAdPriorityPercent() {
        // Ranks by priority plus percent scaled by 100, with the platform id as a tiny fraction to
        // order equal ranks; priority 1, percent 0.5 and platId 709 give 150.000709.
        return (adPlatConfig.priority + adPlatConfig.percent) * 100.0 + adPlatConfig.platId / 1000000.0;
    }

    public void reSetConfig(InterstitialAdzConfig adList, AdPlatConfig adPlatConfig) {
        // Replaces the configs in place; the fail limit and request interval read in the
        // constructor are not recomputed.
        this.adzConfig = adList;
        this.adPlatConfig = adPlatConfig;
    }

    @Override
    public int getAdPlatId() {
        return adPlatConfig.platId;
    }


    @Override
    public Double getShowNumPercent() {
        AdLogger.LogDByDebug("adPlatConfig.percent : " + adPlatConfig.percent);
        // Counted shows divided by the configured percent; 6 shows at percent 0.3 give 20.
        return AdCountLimiter.getInstance().getNumCount(adzConfig.adzType + "_" + adPlatConfig.platId + "_2") / adPlatConfig.percent;
    }

    @Override
    public void notifyShowAdError(int errorCode, String error) {
        reportShowAdError(errorCode, error);
    }

        /**************************** 缓存方式 start ****************************************/
    /**
     * 是否为失败刷新模式。如果是true，则根据上次记录的失败时间来进行缓存广告
     */
    public boolean isFailedReload() {
        // With false, the request interval is measured from mFirstRequestTime; subclasses
        // returning true measure it from the stored failure time instead.
        return false;
    }

    /**
     * 广告请求的延迟时间
     */
    public long getDelayReqTime() {
        // A nonzero value from a subclass overrides the configured reqInter, and the constructor
        // is the only place it is read.
        return 0;
    }

    public int getDelayBackTime() {
        return 0;
    }

    /**
     * 根据上次请求（或失败）的时间计算距离下次缓存广告还需等待的时间
     */
    private long getRequestDelayTime(long time) {

        // Returns the milliseconds still to wait, clamped to 0; a zero base time (no request or
        // stored failure yet) never delays.
        long requestTime = mFirstRequestTime;

        if (isFailedReload()) {
            requestTime = getLastFailedTime();
        }

        long currTime = System.currentTimeMillis();

        if (requestTime == 0) { // 首次请求
            return 0;
        }

        long diffTime = requestTime + time - currTime;
        if (diffTime < 0) {
            diffTime = 0;
        } else {
            AdLogger.LogDByDebug("getFirstRequestDelayTime 间隔请求 ");
        }

        return diffTime;
    }

    /**
     * 最近失败的时间
     */
    private long getLastFailedTime() {
        // The failure time is kept in whole seconds under one fixed key, so every video adapter
        // instance shares it; multiplying by 1000 restores milliseconds for comparison with
        // currentTimeMillis.
        int lastRequestTimes = SharedPreferencesUtil.getInstance().getInt(KEY_FAILED_LOAD_TIME, 0);
        AdLogger.LogDByDebug("getLastFailedTime failedTime : " + lastRequestTimes);
        return lastRequestTimes * 1000L;
    }

    private void setLoadFail(String code) {
        AdLogger.LogDByDebug("setLoadFail  adapter: " + this);
        // Stored as whole seconds cast to int, so sub-second precision is lost when
        // getLastFailedTime scales it back.
        long currentTime = System.currentTimeMillis() / 1000;
        SharedPreferencesUtil.getInstance().setInt(KEY_FAILED_LOAD_TIME, (int) (currentTime));
        mState = STATE_FAIL;
        mFailTime++;
    }


    private static final String KEY_FAILED_LOAD_TIME = "key_failed_load_video_time";

    /**************************** 缓存方式 end ****************************************/
}
