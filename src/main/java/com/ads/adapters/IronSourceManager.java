/*
 * A process-wide singleton that starts IronSource in demand-only mode and serves as its only
 * interstitial and rewarded-video listener. It dispatches each callback by instance id to the
 * listener that the most recent load call registered for that id. Loads depend on the activity
 * stored by initSdk. Entries are never removed, so a listener stays registered after its ad closes
 * until a later load for the same id replaces it. Callbacks for an id that has no entry are
 * dropped.
 */
package com.ads.adapters;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.HashMap;
import java.util.Map;

import ads.close.AdLogger;

/**
 * Starts IronSource's demand-only mode once and routes its interstitial and rewarded-video
 * callbacks to the listener registered for each instance id.
 */
public class IronSourceManager implements ISDemandOnlyInterstitialListener, ISDemandOnlyRewardedVideoListener {
    private static IronSourceManager instance;
    /**
     * Keyed by instance id. A second load for the same id replaces the first listener, which then
     * receives no further events.
     */
    private final Map<String, InterstitialListener> interstitialListeners = new HashMap<>();
    private final Map<String, RewardedVideoListener> rewardedVideoListeners = new HashMap<>();
    private Activity activity;
    private boolean isInit;

    /**
     * Adds load and show failures in AdMob's AdError form on top of the SDK callbacks. This
     * manager never calls those two methods and only forwards the IronSource-shaped callbacks.
     */
    public interface InterstitialListener extends ISDemandOnlyInterstitialListener {
        void onAdFailedToLoad(@NonNull AdError adError);

        void onAdFailedToShow(@NonNull AdError adError);
    }

    public interface RewardedVideoListener extends ISDemandOnlyRewardedVideoListener {
        void onAdFailedToLoad(@NonNull AdError adError);

        void onAdFailedToShow(@NonNull AdError adError);
    }

    /**
     * Created lazily under the class lock, so concurrent first calls still share one instance.
     */
    public static synchronized IronSourceManager getInstance() {
        if (instance == null) {
            instance = new IronSourceManager();
        }
        return instance;
    }

    /**
     * The activity is replaced on every call, even after start-up, so later loads use the most
     * recent one. The SDK itself starts only once.
     */
    public void initSdk(Activity activity, String appKey) {
        this.activity = activity;
        if (isInit) {
            return;
        }
        AdLogger.LogDByDebug("IronSourceManager initSdk appKey : " + appKey);
        IronSource.setISDemandOnlyInterstitialListener(this);
        IronSource.setISDemandOnlyRewardedVideoListener(this);
        IronSource.initISDemandOnly(activity, appKey);
        isInit = true;
    }

    /**
     * The listener is registered before the load so that a ready or failure callback for this id
     * finds it.
     */
    public void loadInterstitial(String instanceId, InterstitialListener listener) {
        interstitialListeners.put(instanceId, listener);
        // Uses the activity that initSdk saved. If initSdk has never been called, that activity is
        // null.
        IronSource.loadISDemandOnlyInterstitial(activity, instanceId);
    }

    public void loadRewardedVideo(String instanceId, RewardedVideoListener listener) {
        rewardedVideoListeners.put(instanceId, listener);
        IronSource.loadISDemandOnlyRewardedVideo(activity, instanceId);
    }

    @Override
    public void onInterstitialAdReady(String instanceId) {
        // Every callback looks up the instance id that the SDK reports. An id never loaded through
        // this manager has no entry, so the event is ignored.
        InterstitialListener l = interstitialListeners.get(instanceId);
        if (l != null) l.onInterstitialAdReady(instanceId);
    }

    @Override
    public void onInterstitialAdLoadFailed(String instanceId, IronSourceError error) {
        InterstitialListener l = interstitialListeners.get(instanceId);
        if (l != null) l.onInterstitialAdLoadFailed(instanceId, error);
    }

    @Override
    public void onInterstitialAdOpened(String instanceId) {
        InterstitialListener l = interstitialListeners.get(instanceId);
        if (l != null) l.onInterstitialAdOpened(instanceId);
    }

    @Override
    public void onInterstitialAdClosed(String instanceId) {
        InterstitialListener l = interstitialListeners.get(instanceId);
        if (l != null) l.onInterstitialAdClosed(instanceId);
    }

    @Override
    public void onInterstitialAdShowFailed(String instanceId, IronSourceError error) {
        // A show failure arrives in IronSourceError form. The listener's AdError-based
        // onAdFailedToShow is not called from here.
        InterstitialListener l = interstitialListeners.get(instanceId);
        if (l != null) l.onInterstitialAdShowFailed(instanceId, error);
    }

    @Override
    public void onInterstitialAdClicked(String instanceId) {
        InterstitialListener l = interstitialListeners.get(instanceId);
        if (l != null) l.onInterstitialAdClicked(instanceId);
    }

    @Override
    public void onRewardedVideoAdLoadSuccess(String instanceId) {
        // Rewarded video reports a successful load under this name, while interstitials report it
        // as onInterstitialAdReady. Both are forwarded the same way.
        RewardedVideoListener l = rewardedVideoListeners.get(instanceId);
        if (l != null) l.onRewardedVideoAdLoadSuccess(instanceId);
    }

    @Override
    public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError error) {
        RewardedVideoListener l = rewardedVideoListeners.get(instanceId);
        if (l != null) l.onRewardedVideoAdLoadFailed(instanceId, error);
    }

    @Override
    public void onRewardedVideoAdOpened(String instanceId) {
        RewardedVideoListener l = rewardedVideoListeners.get(instanceId);
        if (l != null) l.onRewardedVideoAdOpened(instanceId);
    }

    @Override
    public void onRewardedVideoAdClosed(String instanceId) {
        RewardedVideoListener l = rewardedVideoListeners.get(instanceId);
        if (l != null) l.onRewardedVideoAdClosed(instanceId);
    }

    @Override
    public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError error) {
        RewardedVideoListener l = rewardedVideoListeners.get(instanceId);
        if (l != null) l.onRewardedVideoAdShowFailed(instanceId, error);
    }

    @Override
    public void onRewardedVideoAdClicked(String instanceId) {
        RewardedVideoListener l = rewardedVideoListeners.get(instanceId);
        if (l != null) l.onRewardedVideoAdClicked(instanceId);
    }

    @Override
    public void onRewardedVideoAdRewarded(String instanceId) {
        // The reward is forwarded as its own event, separate from the close event, through the
        // same id lookup.
        RewardedVideoListener l = rewardedVideoListeners.get(instanceId);
        if (l != null) l.onRewardedVideoAdRewarded(instanceId);
    }
}
