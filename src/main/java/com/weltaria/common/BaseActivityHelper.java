/*
 * Static helpers that mostly forward. Online parameters go to OnlineParams and events go to
 * StatisticUtils. The ad app id is read from the ad manager's singleton, and the launch count
 * comes from LaunchCountHelper through the process-wide AppContext. The screen helpers read the
 * given context's resources. getInstallVersion is the only method here that writes: it stores the
 * current version name the first time it finds none.
 */
package com.weltaria.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.text.TextUtils;

import ads.manager.AdsManager;
import com.weltaria.common.onlineconfig.OnlineParams;
import com.weltaria.common.utils.AppContext;
import com.weltaria.common.utils.AppInfoProvider;
import com.weltaria.common.utils.LaunchCountHelper;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.StatisticUtils;

import java.util.HashMap;

/**
 * Screen facts of an activity, and facts of the app: its online parameters, install version,
 * debug state and launch count.
 */
public class BaseActivityHelper {
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isPortrait(Activity activity) {
        // Any orientation other than landscape, including an undefined one, counts as portrait.
        return activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static String getOnlineConfigParams(String key) {
        return OnlineParams.getParam(key);
    }

    public static void onEvent(String eventId, String value) {
        StatisticUtils.onEvent(eventId, value);
    }

    public static void onNewEvent(String eventId, HashMap<String, Object> params, int[] targets) {
        StatisticUtils.onNewEvent(eventId, params, targets);
    }

    public static int getStatusBarHeight(Context ctx) {
        int id = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Looks up the platform's status bar dimension by name. An id of 0 means no such resource
        // exists, and the height is then taken as 0.
        return id > 0 ? ctx.getResources().getDimensionPixelSize(id) : 0;
    }

    /** 1 for a debuggable build, otherwise 0. */
    public static int getAppDebugStatic() {
        // Tests the debuggable bit of the app's flags. This needs AppContext to be set first,
        // which UserApp.onCreate does.
        return (AppContext.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? 1 : 0;
    }

    /** The version the app was first installed with, recorded on the first call. */
    public static String getInstallVersion(Context context) {
        String version = SharedPreferencesUtil.getInstance().getString(context, "install_version", "");
        // An empty stored value counts as none, so the current version name is written at that
        // point. Later upgrades find a value and leave it unchanged.
        if (TextUtils.isEmpty(version)) {
            version = AppInfoProvider.getInstance().getVersionName(context);
            SharedPreferencesUtil.getInstance().setString(context, "install_version", version);
        }
        return version;
    }

    /** The ad config's app id (the ad manager's). */
    public static String getAdzConfigAppId() {
        return AdsManager.getInstance().appId;
    }

    public static int getUserLauncherCount() {
        return LaunchCountHelper.getInstance().getLaunchCount(AppContext.getContext());
    }
}
