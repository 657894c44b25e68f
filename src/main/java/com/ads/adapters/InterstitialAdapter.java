/*
 * Runs the request, show, click and close cycle for one ad platform inside an interstitial
 * waterfall and reports each step to the waterfall listener. handle calls startloadInter, which
 * checks the stop flag, the request interval and the count limit, then arms a timeout and asks the
 * subclass to request through startRequestAd. The subclass answers with notifyRequestAdSuccess or
 * notifyRequestAdFail. These and the timeout all share mState, and only the first of them to find
 * STATE_REQUEST reaches the listener. After a success, the first notifyShowAd reports the show,
 * and notifyCloseAd reports how long the ad stayed on screen, then returns the state to
 * STATE_START.
 */
package com.ads.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.weltaria.common.utils.SharedPreferencesUtil;

import ads.callback.AdInstanceListener;
import ads.close.AdCountLimiter;
import ads.close.AdLogger;
import ads.close.FullScreenViewUtil;
import ads.config.AdPlatConfig;
import ads.config.VideoAdzConfig;

public abstract class InterstitialAdapter extends BaseAdsAdapter {
	private boolean canReportShow = false;//是否可以上传插屏展示

	/**
	 * Kept in seconds since the epoch; 0 means no show is waiting for its close report.
	 */
	private long intersShowTime = 0;//插屏展示时间(用于上报停留时间)

	/**
	 * Set in the constructor; startloadInter multiplies it by 1000 for getFirstRequestDelayTime,
	 * so 2.5 means 2500 ms.
	 */
	protected double mReqInter = 0;// 每个广告请求间隔时间 单位：秒

	private boolean mStopLoad = false;// 停止加载
	protected boolean isInterClose; // 插屏是否关闭

	/**
	 * A single preferences key shared by every instance, so a failure on any interstitial platform
	 * moves the failure time that all of them read.
	 */
	private static final String KEY_FAILED_LOAD_TIME = "key_failed_load_inter_time";
	protected AdInstanceListener coreListener;
	/**
	 * new Handler() binds to the looper of the constructing thread, so the adapter must be built
	 * on a looper thread, and every delayed callback below runs there.
	 */
	private Handler mHandler;

	/**
	 * Request timeout; it only acts while the state is still STATE_REQUEST, so a late timeout
	 * after success or failure does nothing. The waterfall hears of it as a failure.
	 */
	private Runnable TimeDownRunnable = new Runnable() {

		@Override
		public void run() {
			AdLogger.LogDByDebug("TimeDownRunnable run inter : " + adPlatConfig.platId);
			if (mState != STATE_REQUEST) {
				AdLogger.LogD(getClass().getSimpleName() + "inter notifyRequestAdFail 已触发过回调，不重复接收");
				return;
			}
			mState = STATE_FAIL;
			reportTimeOutFail();
			if (coreListener != null) {
				coreListener.onReceiveAdFailed(InterstitialAdapter.this, "time out");
			}
		}
	};


	/**
	 * getDelayReqTime is called while the superclass is still being built, so an override must not
	 * read fields of its own subclass. A nonzero override wins; otherwise a positive reqInter from
	 * the config is used, and otherwise the interval stays 0.
	 */
	public InterstitialAdapter(Context ctx, VideoAdzConfig adzConfig,
							   AdPlatConfig adPlatConfig, AdInstanceListener listener) {
		this.ctx = ctx;
		this.adzConfig = adzConfig;
		this.adPlatConfig = adPlatConfig;
		this.coreListener = listener;

		mHandler = new Handler();
		mStopLoad = false;

		if (getDelayReqTime() != 0) {
			mReqInter = getDelayReqTime();
		} else {
			if (adPlatConfig.reqInter > 0) {
				mReqInter = adPlatConfig.reqInter;
			}
		}
	}

	/**
	 * 是否可以请求广告
	 * @return
	 */
	private boolean canRequstAd(){
		boolean canRequst = true;

		//判断是否到达了最大广告请求次数
		canRequst = AdCountLimiter.getInstance().canReqMaxNum(adPlatConfig, 1);

		return canRequst;
	}

	/**
	 * 通知外部广告请求失败
	 */
	@Override
	public void notifyRequestAdFail(final String msg) {
		// 保证回调距请求开始最少500ms
		long delayMills = 0;
		// A result that comes 200 ms after the request is delivered 500 ms later, at about 700 ms.
		// One that comes at 600 ms is posted with no delay, but it still goes through the handler,
		// so it never reaches the listener inside the SDK callback.
		if ((System.currentTimeMillis() - mFirstRequestTime) >= 500) {
			delayMills = 0;
		} else {
			delayMills = 500;
		}

		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				delayFail(msg);
			}
		}, delayMills);
	}

	private void delayFail(String msg){
		// Drops a failure that comes after the timeout, after a success or after a close reset the
		// state.
		if (mState != STATE_REQUEST) {
			AdLogger.LogD(getClass().getSimpleName() + "inter notifyRequestAdFail 已触发过回调，不重复接收");
			return;
		}
		mState = STATE_FAIL;

		// Stops the pending timeout, so the waterfall hears only one failure for this request.
		mHandler.removeCallbacks(TimeDownRunnable);

		AdLogger.LogD(getClass().getSimpleName() + " notifyRequestAdFail:"+msg);
		reportRequestAdFail(msg);
		if (coreListener != null) {
			coreListener.onReceiveAdFailed(InterstitialAdapter.this, msg);
		}

		// Writes the failure time read by getLastFailedTime. The STATE_FAIL it sets repeats the
		// one set above.
		setLoadFail("fail");
	}

	/**
	 * 通知外部广告请求成功
	 */
	@Override
	public void notifyRequestAdSuccess() {
		// 保证回调距请求开始最少500ms
		long delayMills = 0;
		if ((System.currentTimeMillis() - mFirstRequestTime) >= 500) {
			delayMills = 0;
		} else {
			delayMills = 500;
		}

		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				delaySuccess();
			}
		}, delayMills);
	}

	private void delaySuccess(){
		// Same guard as delayFail. A late success after the timeout is dropped, even if the SDK
		// actually has an ad.
		if (mState != STATE_REQUEST) {
			AdLogger.LogD(getClass().getSimpleName() + "inter notifyRequestAdSuccess 已触发过回调，不重复接收");
			return;
		}
		mState = STATE_SUCCESS;

		mHandler.removeCallbacks(TimeDownRunnable); // 停止超时对象
		AdLogger.LogD(getClass().getSimpleName() + " notifyRequestAdSuccess");
		if (coreListener != null) {
			coreListener.onReceiveAdSuccess(InterstitialAdapter.this);
		}

		if (isCacheRequest()) {
			reportRequestAdScucess();// 上传广告请求成功
		}

		// Arms the single show report for this loaded ad; notifyShowAd consumes it.
		canReportShow = true;
		this.setNumCount(1);// 记录请求
	}


	public void notifyShowAd(String type, int wayIndex){
		AdLogger.LogD(getClass().getSimpleName() + " notifyShowAd");
		// The show is counted on every call, even when the report below is skipped.
		this.setNumCount(2);// 记录展示

		if(!canReportShow)
			return;
		// Cleared before reporting, so a second show callback for the same load reports nothing
		// until the next success.
		canReportShow = false;
		intersShowTime = System.currentTimeMillis()/1000;
		reportShowAd(type, wayIndex);
		if (coreListener != null) {
			coreListener.onShowAd(InterstitialAdapter.this);
		}
	}

	public void notifyCloseAd(){
		AdLogger.LogD(getClass().getSimpleName() + "playinters: "+ ((VideoAdzConfig)adzConfig).playinters);
		// Whole seconds from the show to now. When no show is pending, intersShowTime is 0 and the
		// guard below skips the report.
		int closeTime = (int) (System.currentTimeMillis()/1000-intersShowTime);
		AdLogger.LogD(getClass().getSimpleName() + " closeTime : " + closeTime);
		AdLogger.LogD(getClass().getSimpleName() + " intersShowTime : " + intersShowTime);
		if(intersShowTime != 0 && closeTime >= 0){
			intersShowTime = 0;
			reportIntersClose(closeTime);
		}
		// Returning to STATE_START lets the next startloadInter pass, and any late request
		// callbacks are ignored.
		mState = STATE_START;
		AdLogger.LogD(getClass().getSimpleName() + " notifyCloseAd");
		if (coreListener != null) {
			coreListener.onCloseAd(InterstitialAdapter.this);
		}
	}

	private void closeAd(){
		int closeTime = (int) (System.currentTimeMillis()/1000-intersShowTime);
		AdLogger.LogD(getClass().getSimpleName() + " closeTime : " + closeTime);
		AdLogger.LogD(getClass().getSimpleName() + " intersShowTime : " + intersShowTime);
		if(intersShowTime != 0 && closeTime >= 0){
			intersShowTime = 0;
			reportIntersClose(closeTime);
		}
		mState = STATE_START;
		AdLogger.LogD(getClass().getSimpleName() + " notifyCloseAd");
		if (coreListener != null) {
			coreListener.onCloseAd(InterstitialAdapter.this);
		}
	}

	@Override
	public void notifyShowAdError(int code, String msg) {
		reportShowAdError(code, msg);
	}

	@Override
	public void notifyClickAd() {
		AdLogger.LogD(getClass().getSimpleName() + " notifyClickAd");
		reportClickAd();
		if (coreListener != null) {
			coreListener.onClickAd(InterstitialAdapter.this);
		}

		this.setNumCount(3);
	}

	@Override
	public double getAdPercent() {
		return adPlatConfig.percent;
	}

	@Override
	public int getAdPriority() {
		return adPlatConfig.priority;
	}

	@Override
	public double getAdPriorityPercent() {
		// Priority and percent dominate, and the platform id breaks ties as a tiny fraction. For
		// example, id 123 with priority 2 and percent 0.5 gives 250.000123. Ids of 1000000 or more
		// would reach the integer part.
		return adPlatConfig.platId/1000000.0 + (adPlatConfig.priority + adPlatConfig.percent)*100;
	}

	@Override
	public int getAdPlatId() {
		return adPlatConfig.platId;
	}
	
	@Override
	public int getAdGroupId() {
		return adPlatConfig.groupId;
	}

	@Override
	public boolean handle(int wakeType) {
		startloadInter();
		// Loading always starts asynchronously; the result reaches the listener through the notify
		// callbacks, never through this return value.
		return false;
	}

	private void setNumCount(int type){
		// Codes used here: 0 request, 1 success, 2 show, 3 click. Shows are always counted per
		// platform; other events only when the platform has a timesLimit other than "0,0,0,0".
		// Keys take the form adzType_platId_type.
		if(type != 2 && (adPlatConfig.timesLimit == null || TextUtils.equals(adPlatConfig.timesLimit, "0,0,0,0"))){

		}else{
			AdCountLimiter.getInstance().setNumCount(adzConfig.adzType + "_" + adPlatConfig.platId + "_" + type);
		}
		//处理广告归总
		if(adzConfig.timesLimit != null && !TextUtils.equals(adzConfig.timesLimit, "0,0,0,0")){
			// Zone-wide totals are kept only when the zone itself carries a limit.
			AdCountLimiter.getInstance().setNumCount("1_" + adzConfig.adzId + "_all_" +type);
		}
		//处理521广告归总
		if(adPlatConfig.platId == 521){
			AdCountLimiter.getInstance().setNumCount("1_521_show");
		}
	}

	@Override
	public void onShowDelay() {

	}

	@Override
	public void finish() {
		onFinishClearCache();

		// After this, every listener call above is skipped by its null check.
		coreListener = null;
	}

	private long getLastFailedTime() {
		// The stored value is in seconds; multiplying by 1000L returns milliseconds in long
		// arithmetic.
		int time = SharedPreferencesUtil.getInstance().getInt(KEY_FAILED_LOAD_TIME, 0);
		AdLogger.LogDByDebug("getLastFailedTime failedTime : " + time);
		return time * 1000L;
	}

	private void setLoadFail(String type){
		AdLogger.LogDByDebug("setLoadFail  adapter: " + this);

		long time = System.currentTimeMillis() /1000;
		// Seconds are stored because the preference is an int; milliseconds would overflow it.
		SharedPreferencesUtil.getInstance().setInt(KEY_FAILED_LOAD_TIME, (int) time);
		mState = STATE_FAIL;
	}

	private long mFirstRequestTime;

	public void startloadInter() {
		mState = STATE_START;
		// Once stopLoad has run, every later load fails at once.
		if (mStopLoad) {// 停止加载
			mState = STATE_FAIL;
			return;
		}

		// Example: first request at 10000 ms, an interval of 30 s and now at 25000 ms leave 15000
		// ms, so this load is refused.
		if (mReqInter > 0 && getFirstRequestDelayTime((long) (mReqInter * 1000)) > 0) {// 广告平台处于间隔刷新控制状态
			mState = STATE_FAIL;
			return;
		}

		if (!canRequstAd()) {// 平台广告请求次数受限
			mState = STATE_FAIL;
			return;
		}
		// Set only when the request really goes out; the 500 ms rule and the next interval are
		// measured from here.
		mFirstRequestTime = System.currentTimeMillis();

		mState = STATE_REQUEST;
		// The timeout is armed before startRequestAd, so a synchronous SDK callback still finds
		// STATE_REQUEST and can cancel it.
		mHandler.postDelayed(TimeDownRunnable, getReqOutTime());

		if (startRequestAd()) {
			if(isCacheRequest()){
				reportRequestAd();// 广告请求接口
			}

			this.setNumCount(0);// 记录请求
		} else {
			// A refused start is treated as an immediate failure without telling the listener.
			mHandler.removeCallbacks(TimeDownRunnable); // 停止超时对象
			mState = STATE_FAIL;
		}
	}

	/**
	 * 重置广告信息
	 */
	public void reSetConfig(VideoAdzConfig vc, AdPlatConfig apc){
		adzConfig = vc;
		adPlatConfig = apc;
	}

	public abstract void onFinishClearCache();

	/**
	 * 是否需要重新加载
	 * @return
	 */
	public boolean reLoadByConfigChang(){
		return false;
	}

	public double getCountDown(){
		double count = ((VideoAdzConfig)adzConfig).countDown;
		// A negative countdown falls back to 5.
		if(count < 0){
			return 5;
		}
		return  count;
	}

	/***
	 * 是否按上次失败时间计算请求间隔
	 * @return
	 */
	public boolean isFailedReload() {
		return false;
	}
	
	@Override
	public Double getShowNumPercent() {
		AdLogger.LogDByDebug("adPlatConfig.percent : " + adPlatConfig.percent);
		// Shows counted under this platform's show key, divided by the platform's percent.
		double showPercent = AdCountLimiter.getInstance().getNumCount(adzConfig.adzType + "_" + adPlatConfig.platId + "_2")/adPlatConfig.percent;
		return showPercent;
	}

	public void customCloseAd() {
		// The close path runs once: later calls return until a subclass sets isInterClose back to
		// false.
		if (isInterClose) {
			return;
		}
		isInterClose = true;
		notifyCloseAd();

		FullScreenViewUtil.getInstance(ctx).removeFullScreenView();
	}

	public boolean isLoadFaile(){
		return mState == STATE_FAIL;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public abstract void startShowAd();

	@Override
	public abstract boolean isLoaded();

	public abstract boolean startRequestAd();

	@Override
	public void stopLoad(){
		mStopLoad = true;
		// Also drops any pending timeout and delayed success or failure, so a request in flight
		// never reports.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

	public long getDelayReqTime(){
		return 0;
	}

	protected long getFirstRequestDelayTime(long reqTime) {
		long requestTime = mFirstRequestTime;

		// When a subclass enables it, the interval is measured from the last stored failure
		// instead of the last request.
		if (isFailedReload()) {
			requestTime = getLastFailedTime();
		}

		long curTime = System.currentTimeMillis();

		// 0 means no request and no stored failure yet, so there is nothing to wait for.
		if (requestTime == 0) {
			return 0;

		} else {
			requestTime = requestTime + reqTime;
		}

		// Returns the milliseconds still to wait; 0 means the request may go out now.
		if (requestTime < curTime) {// 间隔刷新时间已到，可以去刷新
			return 0;
		} else {
			AdLogger.LogDByDebug("getFirstRequestDelayTime 间隔请求 ");
			return requestTime - curTime;
		}
	}

	@Override
	public void notifyShowAd() {
		// Passes a null type and way index 0 to the reporting overload.
		notifyShowAd(null, 0);
	}
}
