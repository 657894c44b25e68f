/*
 * Posted to the UI thread by MintegralVideoInterstitial.startRequestAd with the parsed ids. It
 * loads the unit at once when MintegralManager is already initialized. Otherwise it starts SDK
 * init with a VideoInitSucceedListener, which holds this runnable and loads the unit after init.
 */
package com.ads.adapters;

class VideoInitAndLoadRunnable implements Runnable {
    final MintegralVideoInterstitial adapter;
    final String unitId;
    final String appId;
    final String appKey;

    VideoInitAndLoadRunnable(MintegralVideoInterstitial adapter, String unitId, String appId, String appKey) {
        this.adapter = adapter;
        this.unitId = unitId;
        this.appId = appId;
        this.appKey = appKey;
    }

    @Override
    public void run() {
        if (MintegralManager.getInstance().isInit()) {
            adapter.loadVideo(unitId);
        } else {
            MintegralManager.getInstance().initSDK(adapter.ctx, appId, appKey, new VideoInitSucceedListener(this));
        }
    }
}
