/*
 * Returns true only when the tracked current activity is this exact instance, is not finishing,
 * and has the given class name.
 */
package com.telrabex.doconfig.utils;

import android.app.Activity;

import com.weltaria.common.act.v2.ActivityHolder;

/**
 * Whether an activity is the one in front.
 */
public class DialogState {
    public static boolean isForeground(Activity activity, String className) {
        Activity current = ActivityHolder.getInstance().getCurrentActivity();
        return current == activity && !activity.isFinishing() && current.getClass().getName().equals(className);
    }
}
