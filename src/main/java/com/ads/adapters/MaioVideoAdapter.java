/*
 * Adapts Maio rewarded video to the shared video adapter flow. startRequestAd reads a media id and
 * a zone id and initializes the Maio manager. Once that is done, it asks the manager to load the
 * zone with one listener that also serves showing. Load results arrive as onChangedCanShow or
 * onFailed, and playback events become started, rewarded, completed, click and close
 * notifications. Each listener callback that acts compares the zone id with mZoneId, so events for
 * other zones are ignored.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;

import ads.callback.RewardedVideoListener;
import ads.close.AdLogger;
import ads.close.FullScreenViewUtil;
import ads.config.AdPlatConfig;
import ads.config.InterstitialAdzConfig;

import jp.obvanex.sdk.android.FailNotificationReason;
import jp.obvanex.sdk.android.MaioAds;

public class MaioVideoAdapter extends AdVideoAdapter {

    public static final int ADPLAT_ID = 755;
    /**
     * Set by startRequestAd and used by isLoaded, by showing and by the listener filters; it is
     * null until the first request.
     */
    private String mZoneId = null;
    private boolean adLoaded = false;

    public MaioVideoAdapter(Context context, InterstitialAdzConfig adzConfig, AdPlatConfig adPlatConfig,
                            RewardedVideoListener adInstanceListener) {
        super(context, adzConfig, adPlatConfig, adInstanceListener);

    }

    private void log(String text){
        String TAG = adPlatConfig.platId+"------Maio Video ";
        AdLogger.LogDByDebug(TAG+text);
    }

    @Override
    public boolean isLoaded() {
        // Readiness comes straight from the SDK's canShow for the zone, not from a flag kept in
        // this adapter.
        log("isLoaded"+MaioAds.canShow(mZoneId));
        return MaioAds.canShow(mZoneId);
    }

    @Override
    public void onFinishClearCache() {

        log("onFinishClearCache");
        if (ctx != null && ((Activity) ctx).isFinishing()) {
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut 请求超时");
        finish();
    }

    @Override
    public boolean startRequestAd() {


        if (AdRevenueReporter.getInstance().isUnderAndroid6()) {
            return false;
        }
        // For "media,zone" the fields become mediaId and mZoneId; fewer than two fields fails the
        // request.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 2) {
            return false;
        }
        String mediaId = adIds[0];
        mZoneId = adIds[1];

        // ctx is cast to Activity here. The load is deferred to the init callback, so the true
        // returned below only means the request was started.
        MaioManager.getInstance().initialize((Activity) ctx, mediaId, new MaioManager.InitListener() {
            @Override
            public void onMaioInitialized() {
                log("广告开始请求 zoneId:"+mZoneId );
                MaioManager.getInstance().loadAd(mZoneId,videoListener);
            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd 准备展示广告");
        // Reset before each show. The show itself runs on the UI thread after the touch-to-close
        // overlay is added.
        isVideoClose = false;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FullScreenViewUtil.getInstance(ctx).addFullScreenView(new FullScreenViewUtil.TouchCloseCallback() {
                    @Override
                    public void onTouchCloseAd() {
                        customCloseAd();
                    }
                });
                MaioManager.getInstance().showAd(mZoneId,videoListener);
            }
        });

    }

    MaioManager.AdListener videoListener = new MaioManager.AdListener() {
        @Override
        public void onInitialized() {

        }

        @Override
        public void onAdFailedToShow(@NonNull AdError adError) {

        }

        @Override
        public void onAdFailedToLoad(@NonNull AdError adError) {

        }


        /**
         * 广告可否展示状态变更通知
         *
         * @param zoneId 广告位ID
         * @param isLoad 状态(true:表示当前可展示,false:表示当前无法展示)
         */
        @Override
        public void onChangedCanShow(String zoneId, boolean isLoad) {
            log("onChangedCanShow zoneId: "+zoneId+" isLoad: "+isLoad);
            // Only a change to showable for this zone counts as load success; a change to not
            // showable is only logged.
            if(mZoneId.equals(zoneId)){
                if(isLoad){
                    log("onChangedCanShow 请求成功:" + zoneId);
                    notifyRequestAdSuccess();

                }
            }

        }

        /**
         * 广告开始通知
         *
         * @param zoneId 广告位ID
         */
        @Override
        public void onStartedAd(String zoneId) {
            // Starting is only logged; the video-started notice is sent from onOpenAd instead.
            if(mZoneId.equals(zoneId)){
                log("onStartedAd :" + zoneId);
            }
        }

        /**
         * 广告打开通知
         *
         * @param zoneId 广告位ID
         */
        @Override
        public void onOpenAd(String zoneId) {
            if(mZoneId.equals(zoneId)){
                log("onOpenAd :" + zoneId);
                notifyVideoStarted();
            }

        }

        /**
         * 广告关闭通知
         *
         * @param zoneId 广告位ID
         */
        @Override
        public void onClosedAd(String zoneId) {
            // Closing goes through customCloseAd, the same path as the overlay's touch callback.
            if(mZoneId.equals(zoneId)){
                log("onClosedAd 关闭广告:" + zoneId);
                customCloseAd();
            }

        }

        /**
         * 广告完了时通知
         *
         * @param zoneId       广告位ID
         * @param isAbort      视频播放完了标志(true:表示视频播放中断,false:表示视频播放完了)
         * @param playtime     播放时间
         * @param watchedRatio 播放时间/视频时间
         */
        @Override
        public void onFinishedAd(int playtime, boolean isAbort, int watchedRatio, String zoneId) {
            if(mZoneId.equals(zoneId)){
                log("onFinishedAd zoneId: "+zoneId+" skipped: "+isAbort);
                // An aborted playback gets neither reward nor completion. A full one reports the
                // reward, with an empty string, before completion.
                if(!isAbort ){
                    notifyVideoRewarded("");
                    notifyVideoCompleted();
                }
            }

        }

        /**
         * 广告点击通知
         *  @param zoneId 广告位ID
         */
        @Override
        public void onClickedAd(String zoneId) {
            if(mZoneId.equals(zoneId)){
                log("onClickedAd 点击广告:" + zoneId);
                notifyClickAd();
            }


        }

        /**
         * 广告失败通知
         *
         * @param fail   失败原因
         * @param zoneId 广告位ID
         */
        @Override
        public void onFailed(FailNotificationReason fail, String zoneId) {
            if(mZoneId.equals(zoneId)){
                log("onFailed 广告error:" + fail.name());
                // Every failure for this zone, whatever the reason, is reported as a request
                // failure named by the reason's enum constant.
                notifyRequestAdFail(fail.name());
            }

        }
    };
}
