package com.weltaria.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.weltaria.common.utils.AppContext;
import com.weltaria.common.utils.AppInfoProvider;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.InstallTimeHelper;
import com.weltaria.common.utils.LanguageUtils;
import com.weltaria.common.utils.SharedPreferencesUtil;

/**
 * The static side of UserApp.
 */
public class UserAppHelper {
    /**
     * Eager singleton. Its only state is the main activity.
     */
    private static final UserAppHelper instance = new UserAppHelper();
    /**
     * Null until setMainAct; nothing here clears it.
     */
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
        // Needs UserApp.onCreate to have run, since curApp is null before that.
        return (curApp().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static AppType getAppType() {
        try {
            // A missing setting defaults to SDK. An unknown or wrongly cased name makes valueOf
            // throw, and that also gives SDK.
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
        // All three channel getters return the same "UMENG_CHANNEL" setting.
        return getUmengChannel();
    }

    public static String getAppChannelStatic() {
        return getUmengChannel();
    }

    /** The Umeng app key, the "UMENG_APPKEY" setting. */
    public static String getUmengAppKey() {
        return ConfigHelper.getString("UMENG_APPKEY", "");
    }

    public static String getVersionName(Context context) {
        return AppInfoProvider.getInstance().getVersionName(context);
    }

    public static String getDeviceId(boolean refresh) {
        return LanguageUtils.getDeviceId(refresh);
    }

    /** When the app was first installed, in ms. */
    public static Long getFirstInstallTime() {
        return InstallTimeHelper.getInstance().getInstallTime(AppContext.getContext());
    }

    /** The install's media source and campaign as AppsFlyer's attribution stored them; "" without one. */
    public static String getAppsflyerMedia() {
        return SharedPreferencesUtil.getInstance().getString(AppContext.getContext(), "af_media_source", "");
    }

    public static String getAppsflyerCamp() {
        return SharedPreferencesUtil.getInstance().getString(AppContext.getContext(), "af_campaign", "");
    }

    public static String getOsTimeZone(Context context) {
        return LanguageUtils.getTimeZone(context);
    }

    /** The game's id with the company's servers, the "GameId" setting. */
    public static String getGameId() {
        return ConfigHelper.getString("GameId", "");
    }

    /** The device's model. */
    public static String getMode() {
        return Build.MODEL;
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
        // blocking is accepted, but only the name is logged.
        LogD("DBT-Launcher", "launcher task " + name + " complete");
    }
}
