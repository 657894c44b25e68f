/*
 * A singleton that starts the Maio SDK once. Init listeners that arrive while a start is in
 * progress are queued, and all of them are called when the start succeeds. The SDK's per-zone ad
 * events go to the listener that loadAd or showAd most recently registered for the zone. Callers
 * arriving after success are answered at once.
 */
package com.ads.adapters;

import android.app.Activity;

import com.google.android.gms.ads.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ads.close.AdLogger;
import jp.obvanex.sdk.android.FailNotificationReason;
import jp.obvanex.sdk.android.MaioAds;
import jp.obvanex.sdk.android.MaioAdsListener;

/**
 * Starts the Maio SDK once and hands its events to the listener of each zone.
 */
public class MaioManager {
    private static MaioManager instance;
    /**
     * Stays true while MaioAds.init is pending, so later initialize calls only join the queue.
     */
    private boolean isRequesting = false;
    private boolean init = false;
    private final List<InitListener> initListeners = new ArrayList<>();
    private final Map<String, AdListener> zoneListeners = new HashMap<>();

    public static synchronized MaioManager getInstance() {
        if (instance == null) {
            instance = new MaioManager();
        }
        return instance;
    }

    public void initialize(Activity activity, String mediaId, InitListener listener) {
        if (init) {
            listener.onMaioInitialized();
            return;
        }
        // Queued before the in-progress check, so the caller that starts the SDK is answered too.
        initListeners.add(listener);
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        AdLogger.LogDByDebug("MaioManager initialize mediaId: " + mediaId);
        // Only the first queued caller's mediaId is used, and later callers' ids are ignored.
        MaioAds.init(activity, mediaId, sdkListener);
    }

    public void loadAd(String zoneId, AdListener listener) {
        zoneListeners.put(zoneId, listener);
        // A zone that can already show is reported at once as onChangedCanShow(zoneId, true), and
        // no load is requested.
        if (MaioAds.canShow(zoneId)) {
            listener.onChangedCanShow(zoneId, true);
        } else {
            MaioAds.load(zoneId);
        }
    }

    public void showAd(String zoneId, AdListener listener) {
        // Registering again here means show events go to whoever called showAd last for this zone.
        zoneListeners.put(zoneId, listener);
        MaioAds.show(zoneId);
    }

    private final MaioAdsListener sdkListener = new MaioAdsListener() {
        @Override
        public void onInitialized() {
            init = true;
            isRequesting = false;
            // The queue is copied and cleared before any callback runs. A listener that calls
            // initialize again is answered directly, because init is already true.
            List<InitListener> listeners = new ArrayList<>(initListeners);
            initListeners.clear();
            for (InitListener listener : listeners) {
                listener.onMaioInitialized();
            }
        }

        @Override
        public void onChangedCanShow(String zoneId, boolean newValue) {
            AdListener l = zoneListeners.get(zoneId);
            if (l != null) l.onChangedCanShow(zoneId, newValue);
        }

        @Override
        public void onOpenAd(String zoneId) {
            AdListener l = zoneListeners.get(zoneId);
            if (l != null) l.onOpenAd(zoneId);
        }

        @Override
        public void onStartedAd(String zoneId) {
            AdListener l = zoneListeners.get(zoneId);
            if (l != null) l.onStartedAd(zoneId);
        }

        @Override
        public void onFinishedAd(int playtime, boolean skipped, int duration, String zoneId) {
            AdListener l = zoneListeners.get(zoneId);
            if (l != null) l.onFinishedAd(playtime, skipped, duration, zoneId);
        }

        @Override
        public void onClosedAd(String zoneId) {
            AdListener l = zoneListeners.get(zoneId);
            if (l != null) l.onClosedAd(zoneId);
        }

        @Override
        public void onClickedAd(String zoneId) {
            AdListener l = zoneListeners.get(zoneId);
            if (l != null) l.onClickedAd(zoneId);
        }

        @Override
        public void onFailed(FailNotificationReason reason, String zoneId) {
            // A failed init leaves the queue for the next call to retry.
            isRequesting = false;
            AdListener l = zoneListeners.get(zoneId);
            if (l != null) l.onFailed(reason, zoneId);
        }
    };

    public interface InitListener {
        void onMaioInitialized();
    }

    /**
     * The SDK's events for one zone, plus the load and show failures in AdMob's form.
     */
    public interface AdListener extends MaioAdsListener {
        /**
         * This manager never calls these two methods and forwards only the SDK's own events.
         */
        void onAdFailedToLoad(AdError adError);

        void onAdFailedToShow(AdError adError);
    }
}
