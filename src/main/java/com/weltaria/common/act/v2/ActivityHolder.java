/*
 * Singleton that records the front activity. Once init registers it with the Application, each
 * creation and resume replaces the stored reference, and a destroy clears it only when the
 * destroyed activity is the one stored. A WeakReference holds it, so the holder keeps no finished
 * activity alive. getCurrent narrows the result to ActWrapper activities.
 */
package com.weltaria.common.act.v2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.weltaria.common.act.v2.wrapper.ActWrapper;

import java.lang.ref.WeakReference;

/**
 * Tracks the activity in front, from the application's lifecycle callbacks.
 */
public class ActivityHolder implements Application.ActivityLifecycleCallbacks {
    private static final ActivityHolder instance = new ActivityHolder();
    private WeakReference<Activity> current = new WeakReference<>(null);

    public static ActivityHolder getInstance() {
        return instance;
    }

    public void init(Application app) {
        app.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Null before any activity was created, after the stored one was destroyed, or once it was
     * garbage collected.
     */
    public Activity getCurrentActivity() {
        return current.get();
    }

    public Activity getActivity() {
        return getCurrentActivity();
    }

    /**
     * The current activity when it is one of the app's own, else null.
     */
    public ActWrapper getCurrent() {
        Activity activity = current.get();
        return activity instanceof ActWrapper ? (ActWrapper) activity : null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The check keeps a newer activity, stored before the old one's destroy arrives, from
        // being cleared.
        if (current.get() == activity) {
            current = new WeakReference<>(null);
        }
    }
}
