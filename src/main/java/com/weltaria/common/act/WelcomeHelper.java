/*
 * Splash timing helper: start sets a progress flag and posts a delayed check on a main-thread
 * Handler. After SHOW_TIME_MS it reports onFail if the activity is finishing, else onSuccess.
 * destroy drops every post pending on this helper's handler, so a callback queued by start never
 * fires after it.
 */
package com.weltaria.common.act;

import android.os.Handler;
import android.os.Looper;

import com.weltaria.common.utils.DBTLogger;
import com.weltaria.game.R;

/**
 * Keeps the splash on screen: start() holds it for SHOW_TIME_MS and then calls back;
 * showDirect() shows the splash layout without holding the start-up back.
 */
public class WelcomeHelper {
    private static final String TAG = "WelcomeHelper";
    static final long SHOW_TIME_MS = 1500;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean progressAnim;

    public interface Callback {
        void onSuccess();

        void onFail();
    }

    public void start(final WelcomeAct act, final Callback callback) {
        startProgressAnim();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopProgressAnim();
                // Example: if the user backs out within the 1500 ms, the activity is finishing and
                // the callback gets onFail.
                if (act.isFinishing()) {
                    callback.onFail();
                } else {
                    callback.onSuccess();
                }
            }
        }, SHOW_TIME_MS);
    }

    public void showDirect(WelcomeAct act) {
        act.getAct().setContentView(R.layout.act_welcome);
    }

    public void startProgressAnim() {
        progressAnim = true;
        DBTLogger.log(TAG, "progress anim started");
    }

    public void stopProgressAnim() {
        // The flag keeps a second stop, such as destroy after the timer ran, from logging again.
        if (progressAnim) {
            progressAnim = false;
            DBTLogger.log(TAG, "progress anim stopped");
        }
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        stopProgressAnim();
    }
}
