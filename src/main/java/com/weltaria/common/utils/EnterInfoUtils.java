package com.weltaria.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * How the game's screen is shown: whether its window keeps the status bar.
 */
public class EnterInfoUtils {

    public static class EnterInfo {
        public boolean showStatusBar;
    }

    public static EnterInfo getEnterInfo(Context ctx) {
        EnterInfo info = new EnterInfo();
        // A context that is not an activity has no window, so showStatusBar stays false.
        if (ctx instanceof Activity) {
            int flags = ((Activity) ctx).getWindow().getAttributes().flags;
            // The status bar counts as shown unless FLAG_FULLSCREEN is set on the window.
            info.showStatusBar = (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0;
        }
        return info;
    }
}
