/*
 * Singleton that ties the current activity's ConfigManager and DialogShower together. init creates
 * both, records the installed version name and starts a config request. The two show methods start
 * a background thread that asks DialogShower to show the held strategy, unless the version name
 * equals the strategy's config code. The thread field blocks a second start while one is pending.
 * release interrupts a live thread and drops the singleton.
 */
package com.telrabex.doconfig.managers;

import android.app.Activity;

import com.telrabex.doconfig.utils.ConfigStorage;
import com.weltaria.common.utils.AppInfoProvider;
import com.weltaria.common.utils.DBTLogger;

import java.lang.ref.WeakReference;

/**
 * 版本发版控制中，专门核心管理类
 */
public class DoConfigManager {

    /**
     * A weak reference, so the singleton does not by itself keep the activity reachable.
     */
    private WeakReference<Activity> activityRef; // 上下文
    private Thread thread; // 展示弹窗的后台线程
    private Runnable task;
    private ConfigManager configManager; // 配置管理类
    private DialogShower dialogShower;
    private String currentConfigCode;
    private static DoConfigManager instance = null;

    /**
     * check is true for automatic shows and false for clicks; any missing object or an existing
     * thread makes the call a no-op.
     */
    private void startDialogThread(final boolean check) {

        if ((configManager == null) || (configManager.getStrategy() == null) || (this.dialogShower == null) || (thread != null)) {
            return;
        }

        this.task = new Runnable() {
            @Override
            public void run() {

                if (isSameConfigCode()) {
                    return;
                }

                dialogShower.show(configManager.getStrategy(), check);
                task = null;
                thread = null;
            }
        };

        thread = new Thread(task);
        thread.start();
    }

    public static DoConfigManager getInstance() {

        if (null == DoConfigManager.instance) {
            synchronized (DoConfigManager.class) {
                if (null == DoConfigManager.instance) {
                    DoConfigManager.instance = new DoConfigManager();
                }
            }
        }

        return DoConfigManager.instance;
    }

    /**
     * 当前应用版本是否与配置的 code 相同
     *
     * @return true 表示相同
     */
    private boolean isSameConfigCode() {
        // Requires init and a non-null strategy. With installed version 2.1.0 and config code
        // 2.1.0 this is true, so no dialog is shown and the entrance stays hidden.
        return currentConfigCode.equals(configManager.getStrategy().getConfigCode());
    }

    /**
     * 初始化，并加载网络配置
     */
    public void init(Activity activity) {
        // Each init replaces the shower and config manager, binding them to the newest activity.
        activityRef = new WeakReference<>(activity);
        currentConfigCode = AppInfoProvider.getInstance().getVersionName(activityRef.get());
        dialogShower = new DialogShower(activityRef.get());
        configManager = new ConfigManager(activityRef.get());

        ConfigStorage.init(activityRef.get());
        loadVersionConfig();
    }

    /**
     * 设置dialog状态
     *
     * @param status 0：onResume() 1：onPause()
     */
    public void setDialogStatus(int status) {
        dialogShower.setStatus(status);
    }

    /**
     * 加载网络配置
     */
    public void loadVersionConfig() {
        DBTLogger.log("DBT-DoConfig", "startLoadVersionConfig..>");

        if (configManager == null) {
            return;
        }

        configManager.checkConfig();
    }

    /**
     * 结束之前，需要释放掉所有不必要的属性
     */
    public void release() {

        // 释放线程
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
            task = null;
            thread = null;
        }

        // The next getInstance builds a new manager that holds none of these objects until init
        // runs again.
        DoConfigManager.instance = null; // 重置单例
    }

    /**
     * 用配置决定是否弹窗
     */
    public void showConfigDialog() {
        DBTLogger.log("DBT-DoConfig", "showConfigDialog");
        startDialogThread(true); // 在后台线程中检查并展示弹窗
    }

    public boolean isUpdateEntranceVisible() {
        // Visible only with a live activity and a held strategy whose resident flag is 1, and only
        // when the version name differs from the strategy's config code.
        return activityRef.get() != null && this.configManager != null && this.configManager.getStrategy() != null
                && this.configManager.getStrategy().isResident() == 1 && !isSameConfigCode();
    }

    public void showClickDialog() {
        DBTLogger.log("DBT-DoConfig", "showClickDialog");
        startDialogThread(false);
    }
}
