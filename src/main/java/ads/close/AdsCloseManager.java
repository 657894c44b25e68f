package ads.close;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.weltaria.common.ConfigHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.ActivityStack;
import com.safedk.android.utils.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Singleton that tries to force-close the ad currently on screen and reports success through
 * AdsCloseListener. The close attempt runs only when AdLogger.isOpenAdsTest is set. AppLocation 0
 * selects the window/activity-based paths; any other value selects the Google paths.
 */
public class AdsCloseManager {
    private final static String TAG = "AdsCloseUtil  ";
    private Context mContext;

    /**
     * Handler() needs a looper on the thread that first calls getInstance().
     */
    private Handler mHandler = new Handler();

    private boolean hasInterClose;
    private boolean hasHomeInterClose;
    private boolean hasVideoClose;

    private static AdsCloseManager instance;

    AdsCloseManager.AdsCloseListener closeListener;

    private AdsCloseManager() {

    }

    public static AdsCloseManager getInstance() {
        if (instance == null) {
            synchronized (AdsCloseManager.class) {
                if (instance == null) {
                    instance = new AdsCloseManager();
                }
            }
        }
        return instance;
    }

    /**
     * Resets the inter flag and replaces the stored context and listener, so only the most recent
     * caller is notified.
     */
    public void closeRunInter(Context context, AdsCloseManager.AdsCloseListener listener) {
        Log.d(TAG, "closeRunInter");
        hasInterClose = false;
        this.mContext = context;
        this.closeListener = listener;

        if (AdLogger.isOpenAdsTest){
            if(ConfigHelper.getInt("AppLocation", 0) == 0) {
                forceExitInter();
            } else {
                forceExitInterGoogle();
            }
        }
    }

    public void closeRunInter2(Context context, AdsCloseManager.AdsCloseListener listener) {
        Log.d(TAG, "closeRunInter2");
        hasHomeInterClose = false;
        this.mContext = context;
        this.closeListener = listener;

        if (AdLogger.isOpenAdsTest){
            if(ConfigHelper.getInt("AppLocation", 0) == 0) {
                forceExitInter();
            } else {
                forceExitInterGoogle();
            }
        }
    }

    public void closeRunVideo(Context context, AdsCloseManager.AdsCloseListener listener) {
        Log.d(TAG, "closeRunVideo");
        hasVideoClose = false;
        this.mContext = context;
        this.closeListener = listener;

        if (AdLogger.isOpenAdsTest){
            if(ConfigHelper.getInt("AppLocation", 0) == 0) {
                forceExitVideo();
            } else {
                forceExitVideoGoogle();
            }
        }
    }

    public boolean isHasInterClose() {
        return hasInterClose;
    }

    public boolean isHasVideoClose() {
        return hasVideoClose;
    }

    public boolean isHasHomeInterClose() {
        return hasHomeInterClose;
    }

    public void setHasInterClose(boolean hasInterClose) {
        this.hasInterClose = hasInterClose;
    }

    public void setHasVideoClose(boolean hasVideoClose) {
        this.hasVideoClose = hasVideoClose;
    }

    public void setHasHomeInterClose(boolean hasHomeInterClose) {
        this.hasHomeInterClose = hasHomeInterClose;
    }

    // 强制退出插屏广告
    private void forceExitInter() {
        AdLogger.LogDByDebug("AdsCloseUtil   forceExitInter ");

        Activity activity = ActivityStack.getInstance(UserAppHelper.curApp()).getTopActivity();
        Activity game = (Activity) UserAppHelper.getInstance().getMainAct();
        // If the top activity is not the game activity, it is assumed to be the ad and is
        // finished.
        if (activity != null && !activity.isFinishing() && activity != game) {
            activity.finish();
            if (closeListener != null) {
                closeListener.onAdsClose();
            }
        } else if (activity != null && !activity.isFinishing()) {
            try {
                Class windowManagerGlobalClass = Class.forName("android.view.WindowManagerGlobal");
                Field sDefaultWindowManager = windowManagerGlobalClass.getDeclaredField("sDefaultWindowManager");
                sDefaultWindowManager.setAccessible(true);
                Object windowManagerGlobalObj = sDefaultWindowManager.get(windowManagerGlobalClass);
                Field mViews = windowManagerGlobalObj.getClass().getDeclaredField("mViews");
                mViews.setAccessible(true);
                Method removeViewMethod = windowManagerGlobalClass.getMethod("removeView", View.class, boolean.class);

                ArrayList<View> views = (ArrayList<View>) mViews.get(windowManagerGlobalObj);
                // More than one root view means something sits above the first window. The first
                // one after index 0 that is not the UC floater window is removed, and only that
                // one.
                if (views != null && views.size() > 1) {
                    AdLogger.LogDByDebug("views " + views + " size " + views.size());
                    AdLogger.LogDByDebug("移除广告Window，退出插屏，forceExit");

                    boolean removed = false;
                    for (int i = 1; i < views.size(); i++) {
                        View temp = views.get(i);
                        if (temp.toString().contains("cn.uc.gamesdk.lib.ui.view.floater.FloatWindowView")) {
                            continue;
                        }
                        removeViewMethod.invoke(windowManagerGlobalObj, views.get(i), true);
                        removed = true;
                        break;
                    }
                    // Success returns here. The task and content-view fallbacks below run only
                    // after a reflection failure, when there is a single window, or when nothing
                    // was removed.
                    if (removed) {
                        if (closeListener != null) {
                            closeListener.onAdsClose();
                        }
                        return;
                    }
                }
            } catch (ClassNotFoundException e) {
                AdLogger.LogDByDebug("移除广告Window失败" + e.getMessage());
            } catch (NoSuchFieldException e) {
                AdLogger.LogDByDebug("移除广告Window失败" + e.getMessage());
            } catch (IllegalAccessException e) {
                AdLogger.LogDByDebug("移除广告Window失败" + e.getMessage());
            } catch (NoSuchMethodException e) {
                AdLogger.LogDByDebug("移除广告Window失败" + e.getMessage());
            } catch (InvocationTargetException e) {
                AdLogger.LogDByDebug("移除广告Window失败" + e.getMessage());
            }

            ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            // 获取当前前台的Activity,list容量为1  size始终为1, 只能查看当前的 无法查看过去的activity堆栈
            ActivityManager.RunningTaskInfo cinfo = am.getRunningTasks(1).get(0);

            ComponentName comp = cinfo.topActivity;
            String topActivity = comp.getShortClassName();
            AdLogger.LogDByDebug("shortClassName " + topActivity);

            // Outside GameAct, the game activity is relaunched by naming convention: package name
            // plus ".GameAct". If that class is missing, the listener is not called.
            if (!topActivity.contains("GameAct")) {
                Class gameAct = null;
                try {
                    gameAct = Class.forName(activity.getPackageName()+".GameAct");
                    Intent gameIntent = new Intent(activity, gameAct);
                    safeStartActivity(activity, gameIntent);
                    AdLogger.LogDByDebug("移除广告activity，退出插屏，forceExit");
                    if (closeListener != null) {
                        closeListener.onAdsClose();
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                AdLogger.LogDByDebug("移除广告View，退出插屏，forceExit");
                ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
                // Inside the game, the last child of the content view is treated as the ad
                // overlay. The game's own view at index 0 is never removed, because this only runs
                // with two or more children.
                if (rootView != null && rootView.getChildCount() > 1) {
                    int childCount = rootView.getChildCount() - 1;
                    rootView.removeViewAt(childCount);
                    if (closeListener != null) {
                        closeListener.onAdsClose();
                    }
                }
            }
        } else {
            AdLogger.LogDByDebug("其他原因，不能强制退出广告页");
        }
    }

    private void forceExitInterGoogle() {
        AdLogger.LogDByDebug("AdsCloseUtil   forceExitInterGoogle ");

        Activity activity = ActivityStack.getInstance(UserAppHelper.curApp()).getTopActivity();
        Activity game = (Activity) UserAppHelper.getInstance().getMainAct();
        // Same first step as forceExitInter. When the game itself is on top, only the content-view
        // overlay is tried.
        if (activity != null && !activity.isFinishing() && activity != game) {
            activity.finish();
            if (closeListener != null) {
                closeListener.onAdsClose();
            }
        } else if (activity != null && !activity.isFinishing()) {
            AdLogger.LogDByDebug("admob自定义信息流插屏，forceExit");
            ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
            if (rootView != null && rootView.getChildCount() > 1) {
                int childCount = rootView.getChildCount() - 1;
                rootView.removeViewAt(childCount);
                if (closeListener != null) {
                    closeListener.onAdsClose();
                }
            }
        } else {
            AdLogger.LogDByDebug("其他原因，不能强制退出广告页");
        }
    }

    // 强制退出视频广告
    private void forceExitVideo() {
        AdLogger.LogDByDebug("AdsCloseUtil   forceExitVideo ");
        Activity activity = ActivityStack.getInstance(UserAppHelper.curApp()).getTopActivity();
        Activity game = (Activity) UserAppHelper.getInstance().getMainAct();

        AdLogger.LogDByDebug("AdsCloseUtil   topActivity " + activity);

        if (activity != null && !activity.isFinishing() && activity != game) {
            activity.finish();
            if (closeListener != null) {
                closeListener.onAdsClose();
            }
        } else if (activity != null) {
            ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);

            // 获取当前前台的Activity,list容量为1  size始终为1, 只能查看当前的 无法查看过去的activity堆栈
            ActivityManager.RunningTaskInfo cinfo = am.getRunningTasks(1).get(0);
            ComponentName comp = cinfo.topActivity;
            String topActivity = comp.getShortClassName();
            AdLogger.LogDByDebug("shortClassName " + topActivity);
            if (!topActivity.contains("GameAct")) {
                Class gameAct = null;
                try {
                    gameAct = Class.forName(activity.getPackageName()+".GameAct");
                    Intent gameIntent = new Intent(activity, gameAct);
                    safeStartActivity(activity, gameIntent);
                    AdLogger.LogDByDebug("移除广告activity，退出激励视频，forceExit");
                    if (closeListener != null) {
                        closeListener.onAdsClose();
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else {
            AdLogger.LogDByDebug("其他原因，不能强制退出广告页");
        }
    }

    private void forceExitVideoGoogle() {
        AdLogger.LogDByDebug("AdsCloseUtil   forceExitVideoGoogle ");

        Activity activity = ActivityStack.getInstance(UserAppHelper.curApp()).getTopActivity();
        Activity game = (Activity) UserAppHelper.getInstance().getMainAct();

        // Finishing a non-game top activity is the only action here. Every other case is just
        // logged.
        if (activity != null && !activity.isFinishing() && activity != game) {
            activity.finish();
            if (closeListener != null) {
                closeListener.onAdsClose();
            }
        } else {
            AdLogger.LogDByDebug("其他原因，不能强制退出广告页");
        }
    }

    // 记录调用日志后启动 Activity，intent 为空时不启动
    public static void safeStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // The log line is written even when the intent is null and nothing starts.
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    public interface AdsCloseListener {
        void onAdsClose();
    }
}
