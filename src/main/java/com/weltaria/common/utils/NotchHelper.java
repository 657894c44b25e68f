/*
 * Reads the top safe inset of an activity window's display cutout and hands it to a callback, from
 * a task posted to the decor view so it runs on the main thread.
 */
package com.weltaria.common.utils;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * Measures the screen notch (display cutout) of an activity's window.
 */
public class NotchHelper {
    private static final NotchHelper instance = new NotchHelper();

    public static NotchHelper getInstance(Activity activity) {
        return instance;
    }

    public void requestNotchHeight(Activity activity, final NotchCallback callback) {
        final View decor = activity.getWindow().getDecorView();
        // Posted so the insets are read once the decor view is attached; insets that are still
        // null give 0.
        decor.post(new Runnable() {
            @Override
            public void run() {
                int height = 0;
                WindowInsets insets = decor.getRootWindowInsets();
                // Cutouts exist from API 28 (P); older devices, and windows without a cutout,
                // report 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && insets != null) {
                    DisplayCutout cutout = insets.getDisplayCutout();
                    height = cutout == null ? 0 : cutout.getSafeInsetTop();
                }
                callback.onComplete(height);
            }
        });
    }
}
