package com.weltaria.common.utils;

import android.app.Activity;
import android.content.Context;

import com.weltaria.common.act.v2.ActivityHolder;

/**
 * The app's activities, as ActivityHolder tracks them.
 */
public class ActivityStack {
    private static final ActivityStack instance = new ActivityStack();

    public static ActivityStack getInstance(Context context) {
        return instance;
    }

    /**
     * The activity in front.
     */
    public Activity getTopActivity() {
        return ActivityHolder.getInstance().getCurrentActivity();
    }
}
