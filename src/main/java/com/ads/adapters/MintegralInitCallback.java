/*
 * Resumes a deferred banner load: once the Mintegral SDK finishes initialising, it loads the unit
 * held by the pending load task.
 */
package com.ads.adapters;

class MintegralInitCallback implements MintegralManager.MintegralInitListener {
    final MintegralLoadTask loadTask;

    MintegralInitCallback(MintegralLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void onInitSucceed() {
        loadTask.adapter.loadAd(loadTask.unitId);
    }
}
