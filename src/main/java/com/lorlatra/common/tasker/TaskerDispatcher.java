/*
 * Each task is started with a callback that advances to the next, so a task that waits holds back
 * the chain until it finishes. A task that finishes inside start calls runNext again on the same
 * call stack.
 */
package com.lorlatra.common.tasker;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs its tasks one after another in the order they were added, then the done callback.
 */
public class TaskerDispatcher {
    private final List<BaseTask> tasks = new ArrayList<>();
    private int next;
    private Runnable onDone;

    public TaskerDispatcher addTask(BaseTask task) {
        tasks.add(task);
        return this;
    }

    public void start(Runnable onDone) {
        this.onDone = onDone;
        next = 0;
        runNext();
    }

    private void runNext() {
        if (next >= tasks.size()) {
            if (onDone != null) {
                onDone.run();
            }
            return;
        }
        // The index moves before the task starts, so a task that finishes synchronously inside
        // start goes on to the next task instead of running itself again.
        tasks.get(next++).start(new Runnable() {
            @Override
            public void run() {
                runNext();
            }
        });
    }
}
