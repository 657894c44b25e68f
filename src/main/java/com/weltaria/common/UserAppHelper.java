package com.weltaria.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.weltaria.common.utils.DBTLogger;

/**
 * The static side of UserApp.
 */
public class UserAppHelper {
    private static final UserAppHelper instance = new UserAppHelper();
    private Activity mainAct;

    public static UserAppHelper getInstance() {
        return instance;
    }

    public static UserApp curApp() {
        return UserApp.curApp();
    }

    public static void LogD(String tag, String msg) {
        DBTLogger.log(tag, msg);
    }

    public static void LogE(String msg) {
        DBTLogger.logE("DBT", msg);
    }

    /** Whether the app is a debuggable build. */
    public static boolean isDebugVersion() {
        return (curApp().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static AppType getAppType() {
        try {
            return AppType.valueOf(ConfigHelper.getString("AppType", AppType.SDK.name()));
        } catch (IllegalArgumentException e) {
            return AppType.SDK;
        }
    }

    public static String getAppPkgName(Context context) {
        return context.getPackageName();
    }

    public static String getUmengChannel() {
        return ConfigHelper.getString("UMENG_CHANNEL", "");
    }

    public static String getAppChannel() {
        return getUmengChannel();
    }

    public static String getAppChannelStatic() {
        return getUmengChannel();
    }

    public Activity getMainAct() {
        return mainAct;
    }

    public void setMainAct(Activity mainAct) {
        this.mainAct = mainAct;
    }

    /**
     * Start-up work that the launcher may wait for; the callers here all register it as
     * not blocking, so it is only logged.
     */
    public void registerLauncherTask(String name, boolean blocking) {
        LogD("DBT-Launcher", "register launcher task " + name + ", blocking:" + blocking);
    }

    public void notifyComplateLauncherTask(String name, boolean blocking) {
        LogD("DBT-Launcher", "launcher task " + name + " complete");
    }
}
