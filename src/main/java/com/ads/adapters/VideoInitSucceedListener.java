/*
 * Init callback that reads the adapter and unit id from the runnable that started init, then calls
 * loadVideo once the SDK is ready.
 */
package com.ads.adapters;

class VideoInitSucceedListener implements MintegralManager.MintegralInitListener {

    final VideoInitAndLoadRunnable runnable;

    VideoInitSucceedListener(VideoInitAndLoadRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onInitSucceed() {
        //sdk初始化成功
        runnable.adapter.loadVideo(runnable.unitId);
    }
}
