/*
 * Chains BaseTask steps through TaskerDispatcher and records each step's effect in one list. A
 * step whose condition is false is skipped through its not-run hook. A step that asks to wait
 * holds the chain until notifyWaitFinish is called, and the finish callback runs only after the
 * last step.
 */
package com.lorlatra.common.tasker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TaskerDispatcherTest {
    private final List<String> ran = new ArrayList<>();

    private class Step extends BaseTask {
        final boolean canRun;
        final boolean waits;

        Step(String name, boolean canRun, boolean waits) {
            mName = name;
            this.canRun = canRun;
            this.waits = waits;
        }

        @Override
        protected boolean getCanRunCondition() {
            return canRun;
        }

        @Override
        protected void notifyNotRunConditionMakeEffect() {
            ran.add("skip " + mName);
        }

        @Override
        public void run() {
            ran.add(mName);
        }

        @Override
        protected boolean waitForNotifyFinish() {
            return waits;
        }
    }

    @Test
    public void skipsATaskWhoseConditionFailsAndWaitsForANotifyingOne() {
        Step waiting = new Step("b", true, true);
        new TaskerDispatcher()
                .addTask(new Step("a", false, false))
                .addTask(waiting)
                .addTask(new Step("c", true, false))
                .start(() -> ran.add("done"));
        // Everything up to the waiting step ran synchronously inside start(); "c" and the finish
        // callback must wait.
        assertEquals(List.of("skip a", "b"), ran);
        waiting.notifyWaitFinish();
        assertEquals(List.of("skip a", "b", "c", "done"), ran);
    }
}
