/*
 * Keeps every activity created and not yet destroyed, in creation order, through the Application's
 * lifecycle callbacks; the last entry is the top. getInstance builds and registers a new stack
 * when none exists or the context belongs to another Application object. All list access is
 * synchronized, and getActivities returns a copy.
 */
package com.weltaria.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, from creation to destruction, kept through the application's
 * lifecycle callbacks.
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {
    private static ActivityStack instance;
    private final List<Activity> activities = new ArrayList<>();
    private Application app;

    public static synchronized ActivityStack getInstance(Context context) {
        Application app = (Application) context.getApplicationContext();
        // Registration happens only here, so activities created before the first getInstance call
        // are never listed.
        if (instance == null || instance.app != app) {
            instance = new ActivityStack();
            instance.app = app;
            app.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public synchronized List<Activity> getActivities() {
        return new ArrayList<>(activities);
    }

    /**
     * The activity opened last and still open, or null.
     */
    public synchronized Activity getTopActivity() {
        // Creation order decides the top, not resume order: an older activity brought back to the
        // front stays below newer ones.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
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
}
