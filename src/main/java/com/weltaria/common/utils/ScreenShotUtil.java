/*
 * Persists a screenshot-blocking switch, 0 for off and 1 for on, in SharedPreferences under
 * "screen_shot_status". It then applies the switch to every Activity currently held by
 * ActivityStack by setting or clearing FLAG_SECURE on its window. getScreenShotStatus reads the
 * stored value back, with 0 when none is stored.
 */
package com.weltaria.common.utils;

import android.app.Activity;
import android.view.WindowManager;

import androidx.annotation.Keep;

import com.weltaria.common.UserAppHelper;

import java.util.List;

@Keep
public class ScreenShotUtil {

    public static final String TAG = "DBT-ScreenShotUtil";

    private static void log(String txt) {
        DBTLogger.log(TAG, txt);
    }

    public static void setScreenShotStatus(int status) {
        log("setScreenShotStatus---status:" + status);
        // Any other value, such as 2, is logged and then ignored, with nothing stored and no
        // window changed.
        if (status != 0 && status != 1) {
            return;
        }
        // Stored before the open windows are updated. Only activities in the stack at this moment
        // are changed here.
        SharedPreferencesUtil.getInstance().setInt(UserAppHelper.curApp(), "screen_shot_status", status);
        List<Activity> curActivities = ActivityStack.getInstance(UserAppHelper.curApp()).getActivities();
        if (curActivities != null){
            for (Activity activity : curActivities){
                if (activity != null){
                    if (status == 1){
                        // FLAG_SECURE blocks screenshots and screen recording for the window.
                        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                    }
                    else{
                        // Status 0 removes the flag, allowing screenshots of that window again.
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    }
                }
            }
        }
    }

    public static int getScreenShotStatus() {
        log("getScreenShotStatus");
        // Returns 0 when nothing was stored.
        int status = SharedPreferencesUtil.getInstance().getInt(UserAppHelper.curApp(), "screen_shot_status", 0);
        log("getScreenShotStatus---status:" + status);
        return status;
    }
}
