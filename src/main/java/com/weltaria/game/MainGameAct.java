/*
 * Hosts the game engine's GL view and wires the activity into the app: onCreate registers it with
 * UserAppHelper, builds the view, then sets up AdsManager with listeners for banner, interstitial,
 * rewarded and insert videos. Later lifecycle calls, activity results, back presses and
 * configuration changes go to AdsManager, and create, resume, pause and destroy also go to
 * DoConfigHelper. The ad listeners turn ad events into GameCallback calls when a callback exists;
 * layaCallback and unityCallback pass the game's messages straight to GameEngine.
 */
package com.weltaria.game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import com.telrabex.doconfig.managers.DoConfigHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.act.v2.wrapper.ActWrapper;
import com.weltaria.common.utils.TestDeviceUtil;
import com.weltaria.game.callback.GameCallback;

import ads.callback.InterstitialAdListener2;
import ads.callback.SimpleAdListener;
import ads.callback.VideoAdListener;
import ads.close.AdLogger;
import ads.manager.AdsManager;

import engine.GameEngine;

/**
 * The game's activity: hosts the engine's view and hands the app's messages on to the engine.
 */
public class MainGameAct extends Activity implements ActWrapper {
    /**
     * Set in onCreate and null until then; getGameGLSurfaceView returns it as it is.
     */
    private GLSurfaceView gameView;
    private final DoConfigHelper doConfigHelper = new DoConfigHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the ads are set up; onDestroy clears it only while it still points to
        // this instance.
        UserAppHelper.getInstance().setMainAct(this);
        gameView = GameEngine.createView(this);
        setContentView(gameView);
        ((UserApp) getApplication()).initAdsManager();
        // The application's ads manager is initialised first, then AdsManager starts its requests
        // before each format is given its listener.
        AdsManager ads = AdsManager.getInstance();
        ads.initAds(this);
        ads.startRquestAds(this);
        // The listener fields are declared below but set at construction, so they exist by the
        // time onCreate runs.
        ads.initBanner(this, bannerListener);
        ads.initInterstitial(this, interstitialListener);
        // Each video kind has its own listener, so one kind's reported-result state never blocks
        // the other's.
        ads.initVideo(this, new VideoListener(0));
        ads.initInsertVideo(this, new VideoListener(1));
        doConfigHelper.onActivityCreate(this);
        TestDeviceUtil.reportTestDevice();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Ads and config resume after the activity and pause before it, each the mirror of the
        // other.
        AdsManager.getInstance().resume(this);
        doConfigHelper.onActivityResume();
    }

    @Override
    protected void onPause() {
        AdsManager.getInstance().pause(this);
        doConfigHelper.onActivityPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        AdsManager.getInstance().stop(this);
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the ads manager after the activity's own handling.
        AdsManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The ads manager gets the back press first; only when it returns false does the activity
        // handle it, by default by finishing.
        if (!AdsManager.getInstance().onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AdsManager.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onDestroy() {
        AdsManager.getInstance().onDestroy();
        doConfigHelper.onActivityDestroy();
        // A newer instance may already have registered in its own onCreate; clearing only this
        // instance's entry keeps that one.
        if (UserAppHelper.getInstance().getMainAct() == this) {
            UserAppHelper.getInstance().setMainAct(null);
        }
        super.onDestroy();
    }

    /**
     * The name and JSON pass to the engine unchanged.
     */
    public void layaCallback(String name, String json) {
        GameEngine.layaCallback(name, json);
    }

    public void unityCallback(String name, String json) {
        GameEngine.unityCallback(name, json);
    }

    public GLSurfaceView getGameGLSurfaceView() {
        return gameView;
    }

    @Override
    public Activity getAct() {
        return this;
    }

    /**
     * Banner events are only logged; the game is told nothing about banners.
     */
    private final SimpleAdListener bannerListener = new SimpleAdListener() {
        @Override
        public void onReceiveAdSuccess() {
            AdLogger.LogDByDebug("banner loaded");
        }

        @Override
        public void onReceiveAdFailed(String msg) {
            AdLogger.LogDByDebug("banner failed: " + msg);
        }

        @Override
        public void onShowAd() {
            AdLogger.LogDByDebug("banner shown");
        }

        @Override
        public void onClickAd() {
            AdLogger.LogDByDebug("banner clicked");
        }

        @Override
        public void onCloseAd() {
            AdLogger.LogDByDebug("banner closed");
        }
    };

    /**
     * Tells the game an interstitial showed (result 1) and closed.
     */
    private final InterstitialAdListener2 interstitialListener = new InterstitialAdListener2() {
        @Override
        public void onReceiveAdSuccess() {
            AdLogger.LogDByDebug("interstitial loaded");
        }

        @Override
        public void onReceiveAdFailed(String msg) {
            AdLogger.LogDByDebug("interstitial failed: " + msg);
        }

        @Override
        public void onShowAd() {
            // With no GameCallback registered, the event is dropped.
            GameCallback game = GameCallback.getCallback();
            if (game != null) {
                game.onShowInterstitialResult(1);
            }
        }

        @Override
        public void onClickAd() {
            AdLogger.LogDByDebug("interstitial clicked");
        }

        @Override
        public void onCloseAd() {
            GameCallback game = GameCallback.getCallback();
            if (game != null) {
                game.onShowInterstitialClose();
            }
        }
    };

    /**
     * Tells the game about a video (videoFlag 0 rewarded, 1 insert video): shown, then once per show
     * completed at its reward, else interrupted at its close. A network's completed call is only
     * logged, as AdMob makes it at every close.
     */
    private static class VideoListener implements VideoAdListener {
        private final int videoFlag;
        /**
         * Whether the current show has already given its result; it is reset at each start.
         */
        private boolean told;

        VideoListener(int videoFlag) {
            this.videoFlag = videoFlag;
        }

        @Override
        public void onVideoAdLoaded() {
            AdLogger.LogDByDebug("video " + videoFlag + " loaded");
        }

        @Override
        public void onVideoAdFailedToLoad(String message) {
            AdLogger.LogDByDebug("video " + videoFlag + " failed: " + message);
        }

        @Override
        public void onVideoStarted() {
            told = false;
            GameCallback game = GameCallback.getCallback();
            if (game != null) {
                game.onVideoShow(videoFlag);
            }
        }

        @Override
        public void onVideoCompleted() {
            AdLogger.LogDByDebug("video " + videoFlag + " completed");
        }

        @Override
        public void onVideoRewarded(String message) {
            // Example: started, rewarded, closed sends onVideoShow then onVideoCompleted, and the
            // close finds told set and sends nothing; started then closed sends onVideoInterrupted
            // instead.
            tellResult(true);
        }

        @Override
        public void onVideoAdClick() {
            AdLogger.LogDByDebug("video " + videoFlag + " clicked");
        }

        @Override
        public void onVideoAdClosed() {
            AdLogger.LogDByDebug("video " + videoFlag + " closed");
            tellResult(false);
        }

        private void tellResult(boolean completed) {
            GameCallback game = GameCallback.getCallback();
            // With no callback, told stays false, so a later reward or close of the same show can
            // still report.
            if (told || game == null) {
                return;
            }
            told = true;
            if (completed) {
                game.onVideoCompleted(videoFlag);
            } else {
                game.onVideoInterrupted(videoFlag, 0);
            }
        }
    }
}
