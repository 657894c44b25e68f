// Stand-in for Fyber's full-screen unit: showing a ready spot plays its video to the end and
// dismisses it.
package com.fyber.inneractive.sdk.external;

import android.app.Activity;

import com.fyber.inneractive.sdk.k.q;

public class InneractiveFullscreenUnitController extends InneractiveUnitController {
    private InneractiveFullscreenAdEventsListener eventsListener;
    private q contentController;

    public void setEventsListener(InneractiveFullscreenAdEventsListener listener) {
        eventsListener = listener;
    }

    public void addContentController(q controller) {
        contentController = controller;
    }

    public void show(Activity activity) {
        InneractiveAdSpot adSpot = spot;
        if (adSpot == null || !adSpot.isReady() || eventsListener == null) {
            return;
        }
        adSpot.shown();
        // Fires the impression, a fixed 30-of-30 progress, completion and dismissal at once with
        // nothing drawn, unlike Fyber, which opens a full-screen ad.
        InneractiveAdSpot.HANDLER.post(() -> {
            eventsListener.onAdImpression(adSpot);
            VideoContentListener video = contentController == null ? null : contentController.getEventsListener();
            if (video != null) {
                video.onProgress(30, 30);
                video.onCompleted();
            }
            eventsListener.onAdDismissed(adSpot);
        });
    }
}
