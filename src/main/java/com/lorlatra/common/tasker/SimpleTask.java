package com.lorlatra.common.tasker;

/**
 * A task that always runs and never waits.
 */
public abstract class SimpleTask extends BaseTask {
    /**
     * Made abstract again, so every subclass has to supply its own run.
     */
    @Override
    public abstract void run();
}
