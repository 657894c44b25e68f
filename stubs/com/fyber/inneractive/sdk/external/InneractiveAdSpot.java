// Stand-in for Fyber's ad spot: a request for a non-blank spot id fills once the SDK is
// initialized; otherwise it fails with no fill.
package com.fyber.inneractive.sdk.external;

import android.os.Handler;
import android.os.Looper;

public class InneractiveAdSpot {
    static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private InneractiveUnitController unitController;
    private RequestListener requestListener;
    private boolean ready;

    public interface RequestListener {
        void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot);

        void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot, InneractiveErrorCode errorCode);
    }

    public void setMediationName(InneractiveMediationName name) {
    }

    public void addUnitController(InneractiveUnitController controller) {
        unitController = controller;
        controller.spot = this;
    }

    public void setRequestListener(RequestListener listener) {
        requestListener = listener;
    }

    /**
     * Fill is decided locally on the main looper, where the real Fyber SDK asks its ad server. A
     * missing unit controller also gives NO_FILL here.
     */
    public void requestAd(InneractiveAdRequest request) {
        ready = false;
        HANDLER.post(() -> {
            if (requestListener == null) {
                return;
            }
            String spotId = request.spotId;
            if (!InneractiveAdManager.wasInitialized() || unitController == null || spotId == null || spotId.trim().isEmpty()) {
                requestListener.onInneractiveFailedAdRequest(this, InneractiveErrorCode.NO_FILL);
            } else {
                ready = true;
                requestListener.onInneractiveSuccessfulAdRequest(this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    void shown() {
        ready = false;
    }

    public InneractiveUnitController getSelectedUnitController() {
        return ready ? unitController : null;
    }

    public void destroy() {
        ready = false;
        requestListener = null;
    }
}
