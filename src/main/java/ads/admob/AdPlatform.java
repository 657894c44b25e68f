/*
 * Defines the contract that each ad network integration fulfils for banners, interstitials and
 * rewarded video. It covers lifecycle hooks forwarded from the host activity, init methods that
 * take a config, a context and a callback, and load, readiness and show calls. The abstract
 * methods are the core that every subclass must supply. The concrete ones are empty or return
 * false, so a network can ignore game-play interstitials, insert videos and report hooks it does
 * not support. The init methods wire a config and callback to a format, which the load,
 * ready-check and show methods then act on.
 */
package ads.admob;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.CommonUtil;

import ads.callback.InterstitialAdListener2;
import ads.callback.SimpleAdListener;
import ads.callback.VideoAdListener;
import ads.config.BannerAdzConfig;
import ads.config.BaseAdzConfig;
import ads.config.InterstitialAdzConfig;
import ads.config.VideoAdzConfig;

import java.util.Map;

public abstract class AdPlatform {

    /**
     * Returns null in this class, so callers must check the result before using it.
     */
    public static AdPlatform getInstance() {
        return null;
    }

    public abstract boolean isInterstitialReady(String str);

    public abstract boolean isVideoReady();

    public abstract void onConfigurationChanged(Context context, Configuration configuration);

    public abstract void pause(Context context);

    public abstract void resume(Context context);

    public abstract void stop(Context context);

    public abstract boolean onBackPressed();

    public abstract void hiddenBanner();

    public abstract void showBanner(int i);

    public abstract void showBanner(int i, boolean z);

    public abstract void loadInterstitial();

    public abstract void initApplication(Application application);

    public abstract void loadVideo();

    public abstract void initBanner(BannerAdzConfig bannerAdzConfig, Context context, SimpleAdListener simpleAdListener);

    public abstract void initInterstitial(VideoAdzConfig interstitialAdzConfig, Context context, InterstitialAdListener2 interstitialAdListener2);

    public abstract void initVideo(InterstitialAdzConfig videoAdzConfig, Context context, VideoAdListener videoAdListener);

    public abstract void showInterstitial(String str);

    public abstract void showVideo();

    /**
     * Gives a fixed 50-dip banner height converted to pixels with CommonUtil.dip2px, which depends
     * on the main activity held by UserAppHelper.
     */
    public int getBannerHeight() {
        return CommonUtil.dip2px(UserAppHelper.getInstance().getMainAct(), 50.0f);
    }

    public void StarActResume() {
    }

    public void StarActPause() {
    }

    public void onActivityResult(int i, int i2, Intent intent) {
    }

    public void onDestroy() {
    }

    public void reSetConfig(Map<String, BaseAdzConfig> map) {
    }

    public void setBannerDstY(int i) {
    }

    public void initAds(Context context) {
    }

    public void startRquestAds(Context context) {
    }

    public void initGamePlayInterstitial(VideoAdzConfig interstitialAdzConfig, Context context, InterstitialAdListener2 interstitialAdListener2) {
    }

    /**
     * Defaults to false, so a network without game-play interstitials reports them as never ready.
     */
    public boolean isGamePlayInterstitialReady(String str) {
        return false;
    }

    public void loadGamePlayInterstitial() {
    }

    public void showGamePlayInterstitial(String str) {
    }

    public void initInGameFirstSceneLoadEnd(Context context) {
    }

    public void loadVideoInters() {
    }

    public void showVideo(String str) {
    }

    public void reportVideoRequest(String str) {
    }

    public void reportVideoRequest() {
    }

    public void reportVideoClick(String str) {
    }

    public void reportVideoClick() {
    }

    public void reportVideoBack(String str) {
    }

    public void reportVideoBack() {
    }

    /**
     * This three-argument overload does nothing by default; networks that need the extra int
     * override it, while the two-argument form stays abstract.
     */
    public void showBanner(int i, boolean z, int i2) {
    }

    public void initInsertVideo(InterstitialAdzConfig videoAdzConfig, Context context, VideoAdListener videoAdListener) {
    }

    public void loadInsertVideo() {
    }

    public void showInsertVideo() {
    }

    public void showInsertVideo(String str) {
    }

    public void reportInsertVideoRequest(String str) {
    }

    public void reportInsertVideoRequest() {
    }

    public void reportInsertVideoClick(String str) {
    }

    public void reportInsertVideoClick() {
    }

    public void reportInsertVideoBack(String str) {
    }

    public void reportInsertVideoBack() {
    }

    /**
     * False by default, matching the empty insert-video load and show methods above.
     */
    public boolean isInsertVideoReady() {
        return false;
    }
}
