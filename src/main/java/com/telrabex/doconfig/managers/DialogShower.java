/*
 * Decides whether an update dialog may appear over one activity and shows it on the UI thread.
 * show logs the request and reports a click for user-triggered calls. It then hands over to
 * showDialogOnUi, which runs the shouldSkipShow gates on the calling thread and posts the creation
 * and display of a ConfigDialog. The static DialogGlobalState.isShowing flag is shared by every
 * instance. status is set through setStatus and marks the activity as resumed (0) or paused (1).
 */
package com.telrabex.doconfig.managers;

import android.app.Activity;

import com.telrabex.doconfig.data.ConfigStrategy;
import com.telrabex.doconfig.dialog.ConfigDialog;
import com.telrabex.doconfig.dialog.DialogGlobalState;
import com.telrabex.doconfig.utils.ConfigEvents;
import com.telrabex.doconfig.utils.ConfigStorage;
import com.telrabex.doconfig.utils.DialogState;
import com.weltaria.common.utils.DBTLogger;

import java.lang.reflect.UndeclaredThrowableException;

public class DialogShower {

    private final Activity activity;
    private ConfigDialog dialog;
    private static final String logTag = "DBT-DoConfig-" + DialogShower.class.getSimpleName();
    private int status = 0;

    public DialogShower(Activity activity) {
        this.activity = activity;
    }

    static String getLogTag() {
        return logTag;
    }

    /**
     * Returns true to skip. A missing or finishing activity and an already showing dialog block
     * every call. The show-count, frequency and paused checks apply only when isCheckToShow is
     * true, so a click with the count limit reached still passes.
     */
    private boolean shouldSkipShow(boolean isCheckToShow, ConfigStrategy strategy) {
        String logMessage = "";
        boolean skipReason = false;

        if ((this.activity == null) || this.activity.isFinishing()) {
            logMessage = "context 为空，或 当前界面正在结束";
            skipReason = true;
        } else if (isDialogShowing()) {
            logMessage = "当前有弹窗正在展示";
            skipReason = true;
        } else if (!isCheckToShow) {
            skipReason = false;
        } else {

            if (0 != strategy.isConstraint() &&
                    (ConfigStorage.isOverShowCount(this.activity.getApplicationContext(), strategy.getShowCountLimit()) || ConfigStorage.isInShowInterval(this.activity.getApplicationContext(), strategy.getShowFrequencyLimit()))) {
                logMessage = "次数限制 或者 频率限制，不展示弹窗";
                skipReason = true;
            } else if (1 == this.status) {
                logMessage = "当前 Activity 为 onPause ....";
                skipReason = true;
            }
        }

        if (skipReason) {
            DBTLogger.logE(logTag, logMessage);
        }
        return skipReason;
    }

    public boolean isDialogShowing() {
        return DialogGlobalState.isShowing;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void show(final ConfigStrategy strategy, final boolean isCheckToShow) {

        try {

            if (isCheckToShow) {
                DBTLogger.log(logTag, "checkToShowDialog");
            } else {
                DBTLogger.log(logTag, "showClickDialog");
                // The click is reported before any gate, so it is counted even if no dialog
                // appears.
                ConfigEvents.reportClick();
            }

            showDialogOnUi(strategy, isCheckToShow);
        } catch (UndeclaredThrowableException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gates run on the caller's thread, which from DoConfigManager is a background thread; only
     * the dialog work is posted to the UI thread.
     */
    public void showDialogOnUi(final ConfigStrategy strategy, final boolean isCheckToShow) {
        if (shouldSkipShow(isCheckToShow, strategy)) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog = new ConfigDialog(activity, strategy);
                boolean isOnForeground = DialogState.isForeground(activity, activity.getClass().getName());

                DBTLogger.log(
                        getLogTag(),
                        "showDialog mStatus: " + status + "<.dialog.isShow.>" + DialogGlobalState.isShowing + "<.foreground.>" + isOnForeground);

                // State is checked again on the UI thread because it may have changed since
                // posting. status must be 0 here even for clicks, so a click while paused shows
                // nothing.
                if ((status == 0) && isOnForeground && (!DialogGlobalState.isShowing)) {
                    DBTLogger.log(getLogTag(), "config dialog show ~");
                    dialog.show();
                    ConfigEvents.reportShow();
                    DialogGlobalState.isShowing = true;

                    // Only automatic, constrained shows consume the count; click-opened dialogs
                    // never do.
                    if (0 != strategy.isConstraint() && isCheckToShow) {
                        ConfigStorage.addShowCount(
                                activity.getApplicationContext(),
                                strategy.getShowCountLimit()
                        );
                    }
                } else {
                    DialogGlobalState.isShowing = false;
                }

            }
        });
    }
}
