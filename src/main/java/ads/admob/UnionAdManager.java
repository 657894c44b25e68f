/*
 * Adapts one ad platform's banner, interstitial and video placements to the AdPlatform interface
 * through a single shared instance that holds one controller per placement. The init methods
 * create each controller and start its first load. The ready, load, show and report methods pass
 * the call to the matching controller, or log when that controller was never created. Lifecycle
 * calls (pause, resume, back press, activity result, configuration change, config reset) go to
 * each existing controller that the method names. The banner methods need initBanner to run first,
 * because it builds the overlay container and measures the status bar offset that showBanner uses
 * for top placement.
 */
package ads.admob;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import com.ads.adapters.AppInitBase;
import com.jh.configmanager.ConfigLoader;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.utils.EnterInfoUtils;

import ad.banner.waterfall.BannerController;
import ad.banner.waterfall.InterstitialController;
import ad.banner.waterfall.VideoAd;

import ads.callback.InterstitialAdListener2;
import ads.callback.SimpleAdListener;
import ads.callback.VideoAdListener;
import ads.close.AdLogger;
import ads.config.BannerAdzConfig;
import ads.config.BaseAdzConfig;
import ads.config.InterstitialAdzConfig;
import ads.config.VideoAdzConfig;
import ads.manager.AdsManager;

import java.util.Map;

public class UnionAdManager extends AdPlatform {
	/**
	 * Threshold for the bannerTopY parameter of the three-argument showBanner: a value above it
	 * carries a bottom margin equal to the value minus this limit. For example, 10120 becomes a
	 * 120 px bottom margin.
	 */
	private final int bannerTopYLimit=10000;//mBanner定位参数
	/**
	 * Full-screen RelativeLayout overlay added over the activity content by initBanner, and the
	 * parent of the banner view. It stays null until initBanner runs.
	 */
	private ViewGroup mBannerCantiner;
	/**
	 * Top margin for a top banner. It is set only if, at initBanner time, the screen is portrait
	 * and the status bar is shown; otherwise it stays 0. It is not recomputed after a rotation.
	 */
	private int mStatusBarHeight;
	static UnionAdManager instance;
	BannerController banner;
	InterstitialController interstitial;
	InterstitialController interstitialSlot1;
	InterstitialController interstitialSlot2;
	InterstitialController gamePlayInterstitial;
	VideoAd video;
	VideoAd insertVideo;

	/**
	 * Double-checked locking, so that concurrent first calls inside the lock still create just one
	 * instance.
	 */
	public static AdPlatform getInstance() {
		if (instance == null) {
			synchronized (UnionAdManager.class) {
				if (instance == null) {
					instance = new UnionAdManager();
				}
			}
		}
		return instance;
	}

	@Override
	public void hiddenBanner() {
		if (banner != null) {
			banner.close();
		}
	}

	@Override
	public void initApplication(Application app) {
		AppInitBase.getInstance().initApplication(app);
	}
	/***
	 * 初始化Banner广告
	 *
	 */
	@Override
	public void initBanner(BannerAdzConfig adzConfig, Context ctx, SimpleAdListener adListener) {
		// ctx must be an Activity, because it is cast to one for addContentView. The container is
		// attached before the banner controller is created, so a non-null banner implies the
		// container exists.
		AdLogger.LogE("initBanner");
		AppInitBase.getInstance().resume(ctx);
		mBannerCantiner = new RelativeLayout(ctx);
		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		((Activity) ctx).addContentView(mBannerCantiner, layoutParam);
		banner = new BannerController(adzConfig, ctx, adListener);
		//竖屏时为顶部Banner预留状态栏高度
		Configuration mConfiguration = ctx.getResources().getConfiguration(); //获取设置的配置信息

		// The status bar height is measured once here, from the orientation current at init.
		if(EnterInfoUtils.getEnterInfo(ctx).showStatusBar&&mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT){
			mStatusBarHeight = BaseActivityHelper.getStatusBarHeight(ctx);
		}

	}

	/**
	 * 初始化插页3广告
	 * @param adzConfig
	 * @param ctx
	 * @param listener
	 */
	@Override
	public void initGamePlayInterstitial(VideoAdzConfig adzConfig, Context ctx, InterstitialAdListener2 listener) {
		// The controller is created only when playinters is 3. Otherwise gamePlayInterstitial
		// stays null: the ready check returns false, and load and show only log.
		if (adzConfig.playinters== 3) {
			gamePlayInterstitial = new InterstitialController(adzConfig, ctx, listener);
			gamePlayInterstitial.load();
		}

	}

	/***
	 * 初始化插屏视频广告
	 *
	 */
	@Override
	public void initInsertVideo(InterstitialAdzConfig adzConfig, Context ctx, VideoAdListener listener) {

		// Created and loaded at once; a later call replaces the reference with a new controller.
		insertVideo = new VideoAd(adzConfig, ctx, listener);
		insertVideo.load();

	}

	/***
	 * 初始化插屏1广告
	 *
	 */
	@Override
	public void initInterstitial(VideoAdzConfig adzConfig, Context ctx, InterstitialAdListener2 listener) {
		// The first interstitial exists only when playinters is 0; any other value leaves it null.
		if (adzConfig.playinters == 0) {
			interstitial = new InterstitialController(adzConfig, ctx, listener);
			interstitial.load();
		}

	}
	/***
	 * 初始化视频广告
	 *
	 */
	@Override
	public void initVideo(InterstitialAdzConfig adzConfig, Context ctx, VideoAdListener listener) {

		video = new VideoAd(adzConfig, ctx, listener);
		video.load();

	}

	/**
	 * 插页3广告状态（插页3）
	 */
	@Override
	public boolean isGamePlayInterstitialReady(String placeId) {
		// placeId is not used; readiness comes only from the single game-play controller.
		if (gamePlayInterstitial != null) {
			return gamePlayInterstitial.isLoaded();
		}
		return false;
	}
	/***
	 * 插屏视频广告状态(插屏视频)
	 */
	@Override
	public boolean isInsertVideoReady() {
		if (insertVideo != null) {
			return insertVideo.isLoaded();
		}
		return false;
	}
	/***
	 * 插屏1广告状态(插屏1)
	 */
	@Override
	public boolean isInterstitialReady(String placeId) {
		// As with the other ready checks, placeId is ignored, and a controller that was never
		// created reports false.
		if (interstitial != null) {
			return interstitial.isLoaded();
		}
		return false;
	}
	/***
	 * 视频广告状态（激励视频）
	 */
	@Override
	public boolean isVideoReady() {
		if (video != null) {
			return video.isLoaded();
		}

		return false;
	}

	@Override
	public void loadGamePlayInterstitial() {
		// Reload after a show; without init, this only logs.
		if (gamePlayInterstitial != null) {
			gamePlayInterstitial.load();

		} else {
			AdLogger.LogE("No init Interstitial5");
		}
	}
	/***
	 * loadInsertVideo(插屏视频广告请求)
	 */
	@Override
	public void loadInsertVideo() {
		if (insertVideo != null) {
			insertVideo.load();

		} else {
			AdLogger.LogE("No init Insert Video");
		}
	}
	/***
	 * loadInterstitial(插屏1广告请求)
	 */
	@Override
	public void loadInterstitial() {
		if (interstitial != null) {
			interstitial.load();

		} else {
			AdLogger.LogE("No init Interstitial");
		}
	}

	/***
	 * loadVideo(激励视频广告请求)
	 */
	@Override
	public void loadVideo() {
		if (video != null) {
			video.load();

		} else {
			AdLogger.LogE("No init Video");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarded to the interstitial controllers and the rewarded video. The banner and the
		// insert video do not receive activity results.
		if(interstitial!=null){
			interstitial.onActivityResult( requestCode,  resultCode,  data);
		}
		if(interstitialSlot1!=null){
			interstitialSlot1.onActivityResult( requestCode,  resultCode,  data);
		}
		if(interstitialSlot2!=null){
			interstitialSlot2.onActivityResult( requestCode,  resultCode,  data);
		}
		if(gamePlayInterstitial!=null){
			gamePlayInterstitial.onActivityResult( requestCode,  resultCode,  data);
		}
		if(video!=null){
			video.onActivityResult( requestCode,  resultCode,  data);
		}
	}

	@Override
	public boolean onBackPressed() {
		// Notifies each existing controller, then always returns false, so the caller still treats
		// the back press as unhandled.
		if (banner != null) {
			banner.onBackPressed();
		}
		if (interstitial != null) {
			interstitial.onBackPressed();
		}
		if (interstitialSlot1 != null) {
			interstitialSlot1.onBackPressed();
		}
		if (interstitialSlot2 != null) {
			interstitialSlot2.onBackPressed();
		}
		if (gamePlayInterstitial != null) {
			gamePlayInterstitial.onBackPressed();
		}
		if (video != null) {
			video.onBackPressed();
		}
		return false;
	}

	@Override
	public void onConfigurationChanged(Context ctx, Configuration newConfig) {
		AdLogger.LogDByDebug(" onConfigurationChanged " + newConfig.orientation);
		// Only the interstitial controllers receive the new orientation. Banners and videos are
		// not told.
		if (interstitial != null) {
			interstitial.onConfigChanged(newConfig.orientation);
		}
		if (interstitialSlot1 != null) {
			interstitialSlot1.onConfigChanged(newConfig.orientation);
		}
		if (interstitialSlot2 != null) {
			interstitialSlot2.onConfigChanged(newConfig.orientation);
		}
		if (gamePlayInterstitial != null) {
			gamePlayInterstitial.onConfigChanged(newConfig.orientation);
		}
	}

	@Override
	public void pause(Context ctx) {
		// Pauses the banner, the interstitials and the rewarded video; the insert video is not
		// paused here.
		if (banner != null) {
			banner.pause();
		}
		if (interstitial != null) {
			interstitial.pause();
		}
		if (interstitialSlot1 != null) {
			interstitialSlot1.pause();
		}
		if (interstitialSlot2 != null) {
			interstitialSlot2.pause();
		}
		if (gamePlayInterstitial != null) {
			gamePlayInterstitial.pause();
		}
		if (video != null) {
			video.pause();
		}
	}

	@Override
	public void reSetConfig(Map<String, BaseAdzConfig> platfromConfig) {

		if (banner != null) {
			// The banner config comes from getConfig rather than an indexed lookup. Unlike the
			// other placements, a null banner config is not forwarded; it is applied only when it
			// is non-null and adzUnionType is 0.
			BaseAdzConfig adzConfig = (BannerAdzConfig) AdsManager.getInstance().getConfig(ConfigLoader.ADS_TYPE_BANNER);
			if(adzConfig!=null&&adzConfig.adzUnionType==0){
				banner.reSetConfig(adzConfig);
			}
		}
		if (interstitial != null) {
			// The interstitial slot index matches the field: 0 for interstitial, 1 and 2 for the
			// slot fields, 3 for gamePlayInterstitial.
			BaseAdzConfig adzConfig = AdsManager.getInstance().getIntersConfig(ConfigLoader.ADS_TYPE_INTERS,0);
			// A null config is passed to the controller as is; a non-null one is applied only when
			// adzUnionType is 0, and configs of any other union type are skipped.
			if(adzConfig==null||(adzConfig!=null&&adzConfig.adzUnionType==0)){
				interstitial.reSetConfig(adzConfig);
			}
		}
		if (interstitialSlot1 != null) {
			BaseAdzConfig adzConfig = AdsManager.getInstance().getIntersConfig(ConfigLoader.ADS_TYPE_INTERS,1);
			if(adzConfig==null||(adzConfig!=null&&adzConfig.adzUnionType==0)){
				interstitialSlot1.reSetConfig(adzConfig);
			}
		}
		if (interstitialSlot2 != null) {
			BaseAdzConfig adzConfig = AdsManager.getInstance().getIntersConfig(ConfigLoader.ADS_TYPE_INTERS,2);
			if(adzConfig==null||(adzConfig!=null&&adzConfig.adzUnionType==0)){
				interstitialSlot2.reSetConfig(adzConfig);
			}
		}
		if (gamePlayInterstitial != null) {
			BaseAdzConfig adzConfig = AdsManager.getInstance().getIntersConfig(ConfigLoader.ADS_TYPE_INTERS,3);
			if(adzConfig==null||(adzConfig!=null&&adzConfig.adzUnionType==0)){
				gamePlayInterstitial.reSetConfig(adzConfig);
			}
		}
		if (video != null) {
			// Video index 0 is the rewarded video and index 1 is the insert video.
			BaseAdzConfig adzConfig = AdsManager.getInstance().getVideoConfig(ConfigLoader.ADS_TYPE_VIDEO,0);
			if(adzConfig==null||(adzConfig!=null&&adzConfig.adzUnionType==0)){
				video.reSetConfig(adzConfig);
			}
		}
		if (insertVideo != null) {
			BaseAdzConfig adzConfig = AdsManager.getInstance().getVideoConfig(ConfigLoader.ADS_TYPE_VIDEO,1);
			if(adzConfig==null||(adzConfig!=null&&adzConfig.adzUnionType==0)){
				insertVideo.reSetConfig(adzConfig);
			}
		}
		// The superclass reset runs after every controller has been given its new config.
		super.reSetConfig(platfromConfig);
	}

	/***
	 * 回传播放状态
	 */
	@Override
	public void reportInsertVideoBack() {
		// Report calls log instead of throwing when the insert video was never initialized.
		if (insertVideo != null) {
			insertVideo.reportVideoBack();
		} else {
			AdLogger.LogE("No init Insert Video");
		}
	}

	@Override
	public void reportInsertVideoClick() {
		if (insertVideo != null) {
			insertVideo.reportVideoClick();
		} else {
			AdLogger.LogE("No init Insert Video");
		}
	}

	@Override
	public void reportInsertVideoRequest() {
		if (insertVideo != null) {
			insertVideo.reportVideoRequest();
		} else {
			AdLogger.LogE("No init Insert Video");
		}
	}

	@Override
	public void reportVideoBack() {
		// Passes the playback-return report to the rewarded video controller.
		if (video != null) {
			video.reportVideoBack();
		} else {
			AdLogger.LogE("No init Video");
		}
	}

	@Override
	public void reportVideoClick() {
		if (video != null) {
			video.reportVideoClick();
		} else {
			AdLogger.LogE("No init Video");
		}
	}

	@Override
	public void reportVideoRequest() {
		if (video != null) {
			video.reportVideoRequest();
		} else {
			AdLogger.LogE("No init Video");
		}
	}

	@Override
	public void resume(Context ctx) {
		// Resumes the same set of controllers that pause() pauses, so the insert video is again
		// left out.
		if (banner != null) {
			banner.resume();
		}
		if (interstitial != null) {
			interstitial.resume();
		}
		if (interstitialSlot1 != null) {
			interstitialSlot1.resume();
		}
		if (interstitialSlot2 != null) {
			interstitialSlot2.resume();
		}
		if (gamePlayInterstitial != null) {
			gamePlayInterstitial.resume();
		}
		if (video != null) {
			video.resume();
		}
	}

	/***
	 * 展示Banner广告
	 */
	@Override
	public void showBanner(int popPos) {
		AdLogger.LogE("showBanner adPos : " + popPos);
		// Without initBanner both banner and the container are null, so the method returns early.
		if (banner == null) {
			AdLogger.LogE("No init Banner");
			return;
		}
		// The ad view is detached from its current parent before it is added again, because
		// Android throws if a view that already has a parent is added to another view.
		if (mBannerCantiner.getChildCount() > 0) {
			if (banner != null && banner.getAdView() != null && banner.getAdView().getParent() != null) {
				((ViewGroup) banner.getAdView().getParent()).removeView((View) banner.getAdView());
			}
		}

		// Bottom is the default for any popPos other than 2. A popPos of 2 moves the banner to the
		// top, below the status bar margin when that margin is non-zero.
		int dir = RelativeLayout.ALIGN_PARENT_BOTTOM;
		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		if (popPos == 2) {
			if(mStatusBarHeight>0)
				adParams.setMargins(0, mStatusBarHeight, 0, 0);

			dir = RelativeLayout.ALIGN_PARENT_TOP;
		}

		adParams.addRule(dir, RelativeLayout.TRUE);
		// 居中
		adParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		// The controller is shown first, and then its view is added to the overlay with the
		// computed layout rules.
		banner.show();
		if (mBannerCantiner != null) {
			mBannerCantiner.addView(banner.getAdView(), adParams);
		}

	}
	/***
	 * 展示插页3广告
	 */
	@Override
	public void showGamePlayInterstitial(String placeId) {
		if (gamePlayInterstitial != null) {
			AdLogger.LogE("showInterstitial 5 ");
			gamePlayInterstitial.show();
		} else {
			AdLogger.LogE("No init GamePlay Interstitial");
		}

	}
	/***
	 * 展示插屏视频广告
	 */
	@Override
	public void showInsertVideo() {
		if (insertVideo != null) {
			insertVideo.show();
		} else {
			AdLogger.LogE("No init Insert Video");
		}
	}
	/***
	 * 展示插屏1广告
	 */
	@Override
	public void showInterstitial(String placeId) {
		if (interstitial != null) {
			AdLogger.LogE("showInterstitial ");
			interstitial.show();
		} else {
			AdLogger.LogE("No init Interstitial");
		}
	}
	/***
	 * 展示激励视频广告
	 */
	@Override
	public void showVideo() {
		if (video != null) {
			video.show();

		} else {
			AdLogger.LogE("No init Video");
		}
	}

	@Override
	public void StarActPause() {

	}

	@Override
	public void StarActResume() {

	}

	@Override
	public void stop(Context ctx) {
		if (banner != null) {
			banner.close();
		}
	}

	/**
	 * 带入广告位置
	 */
	@Override
	public void showBanner(final int popPos, boolean isAtOncePop) {
		// Same layout as the one-argument showBanner; the only difference is that isAtOncePop is
		// passed to banner.show.
		AdLogger.LogE("showBanner adPos : " + popPos);
		if (banner == null) {
			AdLogger.LogE("No init Banner");
			return;
		}
		if (mBannerCantiner.getChildCount() > 0) {
			if (banner != null && banner.getAdView() != null && banner.getAdView().getParent() != null) {
				((ViewGroup) banner.getAdView().getParent()).removeView((View) banner.getAdView());
			}
		}

		int dir = RelativeLayout.ALIGN_PARENT_BOTTOM;
		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// In this version too, only popPos 2 gives a top placement, with the status bar margin
		// when that margin is greater than 0.
		if (popPos == 2) {
			if(mStatusBarHeight>0)
				adParams.setMargins(0, mStatusBarHeight, 0, 0);

			dir = RelativeLayout.ALIGN_PARENT_TOP;
		}

		adParams.addRule(dir, RelativeLayout.TRUE);
		// 居中
		adParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		banner.show(isAtOncePop);
		if (mBannerCantiner != null) {
			mBannerCantiner.addView(banner.getAdView(), adParams);
		}

	}

	/**
	 * 带入广告位置及异形屏底部偏移
	 * @param popPos
	 * @param isAtOncePop
	 * @param bannerTopY
	 */
	@Override
	public void showBanner(int popPos, boolean isAtOncePop, int bannerTopY) {
		//权宜之计，使用加减实现异形屏适配【加10000】
		AdLogger.LogE("showBanner adPos : " + popPos + " isHighMemorySDK:" + isAtOncePop+" mBannerTopY:" + bannerTopY);
		// Decodes the bottom offset. 10080 gives 80; 10000 or below, including exactly 10000,
		// gives 0 because the test is strictly greater.
		int customBannerTopY=0;//mBanner界面底部参数
		if(bannerTopY>bannerTopYLimit){
			customBannerTopY=bannerTopY-bannerTopYLimit;
			AdLogger.LogE("使用 mBannerTopY ");
		}else{
				AdLogger.LogE("不使用 mBannerTopY ");
		}
		// The offset is decoded before this check, but it is used only once the banner is known to
		// exist.
		if (banner == null) {
			AdLogger.LogE("No init Banner");
			return;
		}
		if (mBannerCantiner.getChildCount() > 0) {
			if (banner != null && banner.getAdView() != null && banner.getAdView().getParent() != null) {
				((ViewGroup) banner.getAdView().getParent()).removeView((View) banner.getAdView());
			}
		}

		int dir = RelativeLayout.ALIGN_PARENT_BOTTOM;
		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// popPos 1 aligns to the bottom with the decoded margin. popPos 2 aligns to the top with
		// mStatusBarHeight, applied even when that is 0. Any other value aligns to the bottom with
		// no margin.
		if(popPos == 1){
			adParams.setMargins(0, 0, 0, customBannerTopY);

		}else if (popPos == 2) {
			dir = RelativeLayout.ALIGN_PARENT_TOP;
			adParams.setMargins(0, mStatusBarHeight, 0, 0);
		}

		adParams.addRule(dir, RelativeLayout.TRUE);
		// 居中
		adParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		// isAtOncePop goes straight to the controller and does not affect the layout computed
		// here.
		banner.show(isAtOncePop);
		if (mBannerCantiner != null) {
			mBannerCantiner.addView(banner.getAdView(), adParams);
		}
	}
}
