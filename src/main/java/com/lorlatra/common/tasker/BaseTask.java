package com.lorlatra.common.tasker;

import com.weltaria.common.utils.DBTLogger;

/**
 * A start-up step run by the TaskerDispatcher. A task whose run condition fails is skipped; a
 * task whose waitForNotifyFinish() is true holds the next one back until it calls
 * notifyWaitFinish().
 */
public abstract class BaseTask {
    protected static final String TAG = "TaskerDispatcher";
    protected String mName = getClass().getSimpleName();
    private Runnable onFinish;

    protected boolean getCanRunCondition() {
        return true;
    }

    protected void notifyNotRunConditionMakeEffect() {
    }

    public abstract void run();

    protected boolean waitForNotifyFinish() {
        return false;
    }

    public void notifyWaitFinish() {
        DBTLogger.log(TAG, "Task【" + mName + "】notified finish.");
        finish();
    }

    /**
     * The next task starts through onFinish: at once on a failed condition, right after run, or
     * when notifyWaitFinish is called.
     */
    void start(Runnable onFinish) {
        this.onFinish = onFinish;
        if (!getCanRunCondition()) {
            notifyNotRunConditionMakeEffect();
            finish();
            return;
        }
        DBTLogger.log(TAG, "Run task【" + mName + "】.");
        run();
        // A waiting task must call notifyWaitFinish, or the tasks after it never start.
        if (!waitForNotifyFinish()) {
            finish();
        }
    }

    private void finish() {
        // Each call runs the next step again. Before start, onFinish is still null and this
        // throws.
        onFinish.run();
    }
}
