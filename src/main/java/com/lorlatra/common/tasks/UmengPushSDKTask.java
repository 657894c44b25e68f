/*
 * Registers the push manager implementation class with DBTClient and initializes the push SDK with
 * the app context, doing nothing when no context is available.
 */
package com.lorlatra.common.tasks;

import android.content.Context;

import com.lorlatra.common.tasker.SimpleTask;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.UmengPushManager;
import com.weltaria.common.utils.AppContext;

/**
 * 描述:友盟UPush 初始化任务
 */
public class UmengPushSDKTask extends SimpleTask {
    @Override
    public void run() {
        Context context = AppContext.getContext();
        if (context != null) {
            DBTClient.registerManager(UmengPushManager.class, "com.weltaria.third.manager.UmengPushManagerImp");
            // Registration must come first so that getManager can resolve the implementation.
            DBTClient.getManager(UmengPushManager.class).initPushSdk(context);
        }
    }
}
