/*
 * Starts the shared WelcomeHelper on the current WelcomeAct and installs into WelcomeTaskAdapter a
 * callback that routes progress and destroy calls to this class's static methods. With the feature
 * flag on, the helper runs asynchronously, and the task stays open until the helper's success or
 * failure callback calls notifyWaitFinish. With the flag off, the helper shows its content
 * directly and the task ends at once.
 */
package com.lorlatra.common.tasks;

import com.lorlatra.common.tasker.BaseTask;
import com.weltaria.common.act.WelcomeAct;
import com.weltaria.common.act.WelcomeHelper;
import com.weltaria.common.act.v2.ActivityHolder;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.FeatureFlags;

public class WelcomeHelperTask extends BaseTask {

    public static final String TAG = "WelcomeHelperTask";
    /**
     * Captured from the singleton when the task is constructed; a later setTheHelper on the
     * adapter does not update this copy.
     */
    private WelcomeHelper theHelper = WelcomeTaskAdapter.getInstance().getWelcomeHelper();

    private boolean canDelayTask = false;

    /**
     * 销毁引导页面
     */
    public static void destroyHelper() {
        // Both shared helpers are cleared; after the first call the welcome helper is null, so a
        // second call only resets the permission helper.
        WelcomeTaskAdapter.getInstance().setPermissionHelper(null);
        if (WelcomeTaskAdapter.getInstance().getWelcomeHelper() != null) {
            WelcomeTaskAdapter.getInstance().getWelcomeHelper().destroy();
            WelcomeTaskAdapter.getInstance().setTheHelper(null);
        }
    }

    public static void startProgressAnim() {
        if (WelcomeTaskAdapter.getInstance().getWelcomeHelper() != null) {
            WelcomeTaskAdapter.getInstance().getWelcomeHelper().startProgressAnim();
        }
    }

    public static void stopProgressAnim() {
        if (WelcomeTaskAdapter.getInstance().getWelcomeHelper() != null) {
            WelcomeTaskAdapter.getInstance().getWelcomeHelper().stopProgressAnim();
        }
    }

    @Override
    protected boolean getCanRunCondition() {
        return ActivityHolder.getInstance().getCurrent() != null;
    }

    @Override
    protected void notifyNotRunConditionMakeEffect() {
        DBTLogger.log("TaskerDispatcher", "Meet condition of skip task，【" + mName + "】.");
    }

    @Override
    public void run() {

        WelcomeTaskAdapter.getInstance().setAnimationInterface(new WelcomeTaskAdapter.AnimationInterface() {
            @Override
            public void destroyHelper() {
                WelcomeHelperTask.destroyHelper();
                // Also drops this task's own reference, so a destroyed helper is not started again
                // from here.
                theHelper = null;
            }

            @Override
            public void startProgressAnim() {
                WelcomeHelperTask.startProgressAnim();
            }

            @Override
            public void stopProgressAnim() {
                WelcomeHelperTask.stopProgressAnim();
            }
        });

        WelcomeAct theAct = (WelcomeAct) ActivityHolder.getInstance().getCurrent();
        if (null != theAct && null != theHelper) {
            if (FeatureFlags.isEnabled()) {
                // Set before start so that waitForNotifyFinish reports true, holding the task
                // until either callback calls notifyWaitFinish.
                canDelayTask = true;
                theHelper.start(theAct, new WelcomeHelper.Callback() {
                    @Override
                    public void onSuccess() {
                        notifyWaitFinish();
                    }

                    public void onFail() {
                        notifyWaitFinish();
                    }
                });
            } else {
                theHelper.showDirect(theAct);
            }
        }
    }

    @Override
    protected boolean waitForNotifyFinish() {
        // False when the flag is off or no activity or helper was available, so the task finishes
        // without waiting.
        return canDelayTask;
    }
}
