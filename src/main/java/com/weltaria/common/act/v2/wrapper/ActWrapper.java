package com.weltaria.common.act.v2.wrapper;

import android.app.Activity;

/**
 * An activity of the app's own, as ActivityHolder hands it to the start-up tasks.
 */
public interface ActWrapper {
    /**
     * Returns the activity itself; WelcomeAct returns this.
     */
    Activity getAct();
}
