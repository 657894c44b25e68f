package com.weltaria.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.weltaria.common.utils.AppContext;
import com.weltaria.common.utils.AppInfoProvider;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.SharedPreferencesUtil;

import java.util.TimeZone;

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

    /** The Umeng app key, the "UMENG_APPKEY" setting. */
    public static String getUmengAppKey() {
        return ConfigHelper.getString("UMENG_APPKEY", "");
    }

    public static String getVersionName(Context context) {
        return AppInfoProvider.getInstance().getVersionName(context);
    }

    /**
     * The device's id (Android ID), "" when it has none.
     */
    public static String getDeviceId(boolean unused) {
        String id = Settings.Secure.getString(AppContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** When the app was first installed, in ms. */
    public static Long getFirstInstallTime() {
        Context context = AppContext.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0L;
        }
    }

    /** The install's media source and campaign as AppsFlyer's attribution stored them; "" without one. */
    public static String getAppsflyerMedia() {
        return SharedPreferencesUtil.getInstance().getString(AppContext.getContext(), "af_media_source", "");
    }

    public static String getAppsflyerCamp() {
        return SharedPreferencesUtil.getInstance().getString(AppContext.getContext(), "af_campaign", "");
    }

    /** The device's time zone id, e.g. "Asia/Shanghai". */
    public static String getOsTimeZone(Context context) {
        return TimeZone.getDefault().getID();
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
