/*
 * Splash activity that puts a WelcomeHelper on the shared WelcomeTaskAdapter if none is set,
 * queues four start-up tasks on a TaskerDispatcher and, from the Runnable given to start, opens
 * MainGameAct. onDestroy asks the adapter to destroy its helper, so the helper lives only as long
 * as this activity. getAct lets the app reach it as an ActWrapper.
 */
package com.weltaria.common.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorlatra.common.tasker.TaskerDispatcher;
import com.lorlatra.common.tasks.StartLayoutV2Task;
import com.lorlatra.common.tasks.StatisticInitTask;
import com.lorlatra.common.tasks.UmengPushSDKTask;
import com.lorlatra.common.tasks.WelcomeHelperTask;
import com.lorlatra.common.tasks.WelcomeTaskAdapter;
import com.weltaria.common.act.v2.wrapper.ActWrapper;
import com.weltaria.game.MainGameAct;

/**
 * The splash: runs the start-up tasks in order, then opens the game.
 */
public class WelcomeAct extends Activity implements ActWrapper {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A helper set earlier is kept; only an empty slot gets a new one.
        if (WelcomeTaskAdapter.getInstance().getWelcomeHelper() == null) {
            WelcomeTaskAdapter.getInstance().setTheHelper(new WelcomeHelper());
        }
        new TaskerDispatcher()
                .addTask(new StartLayoutV2Task())
                .addTask(new WelcomeHelperTask())
                .addTask(new StatisticInitTask())
                .addTask(new UmengPushSDKTask())
                .start(new Runnable() {
                    @Override
                    public void run() {
                        // The completion may arrive after the user left the splash, and then the
                        // game is not opened.
                        if (!isFinishing()) {
                            startActivity(new Intent(WelcomeAct.this, MainGameAct.class));
                            // Finishing removes the splash, so Back from the game doesn't return
                            // to it.
                            finish();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        WelcomeTaskAdapter.getInstance().destroyHelper();
        super.onDestroy();
    }

    @Override
    public Activity getAct() {
        return this;
    }
}
