/*
 * Exposes the update-dialog feature as plain calls that each forward to the DoConfigManager
 * singleton. Activity lifecycle hooks map create to init, destroy to release, and pause and resume
 * to dialog status 1 and 0.
 */
package com.telrabex.doconfig.managers;

import android.app.Activity;

import androidx.annotation.Keep;

/**
 * 后台发版的例行处理类
 */
@Keep
public class DoConfigHelper {

    /**
     * 加载网络配置
     */
    public void doVersionConfig() {
        DoConfigManager.getInstance().loadVersionConfig();
    }

    /**
     * 按配置检查并显示更新弹窗
     */
    public void showConfigDialog() {
        DoConfigManager.getInstance().showConfigDialog();
    }

    /**
     * 是否显示常驻的更新入口
     */
    public boolean checkShowUpdateEntrance() {
        return DoConfigManager.getInstance().isUpdateEntranceVisible();
    }

    /**
     * 点击更新入口时显示更新弹窗
     */
    public void showClickDialog() {
        DoConfigManager.getInstance().showClickDialog();
    }

    /**
     * 一些初始化的动作
     */
    public void onActivityCreate(Activity activity) {
        // Should run before the other calls; setDialogStatus and the entrance check use objects
        // that init creates.
        DoConfigManager.getInstance().init(activity);
    }

    /**
     * 释放线程并重置单例
     */
    public void onActivityDestroy() {
        // After release the next call gets a fresh manager, so onActivityCreate is needed again.
        DoConfigManager.getInstance().release();
    }

    /**
     * 当前界面失去焦点，可能看不到了
     */
    public void onActivityPause() {
        DoConfigManager.getInstance().setDialogStatus(1);
    }

    /**
     * 当前界面获取焦点
     */
    public void onActivityResume() {
        DoConfigManager.getInstance().setDialogStatus(0);
    }
}
