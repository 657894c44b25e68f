/*
 * Starts a Mintegral banner load on the UI thread, carrying the adapter and the three ids. If the
 * SDK is already initialised it loads at once. Otherwise it starts initialisation with the app id
 * and key, and MintegralInitCallback loads once that succeeds.
 */
package com.ads.adapters;

class MintegralLoadTask implements Runnable {
    final MintegralBannerAdapter adapter;
    final String unitId;
    final String appId;
    final String appKey;

    MintegralLoadTask(MintegralBannerAdapter adapter, String unitId, String appId, String appKey) {
        this.adapter = adapter;
        this.unitId = unitId;
        this.appId = appId;
        this.appKey = appKey;
    }

    @Override
    public void run() {
        try{
            if (MintegralManager.getInstance().isInit()) {
                adapter.loadAd(unitId);
            } else {
                MintegralManager.getInstance().initSDK(adapter.ctx, appId, appKey, new MintegralInitCallback(this));
            }
        }catch (Exception e){
            // Exceptions from init or load are only printed, so this path sends the adapter no
            // failure notification.
            e.printStackTrace();
        }
    }
}
