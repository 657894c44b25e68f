package com.telrabex.doconfig.dialog;

/**
 * Whether an upgrade dialog is open, shared by all activities.
 */
public class DialogGlobalState {
    /**
     * ConfigDialog's dismiss listener clears it. Being static, it lasts as long as the process.
     */
    public static boolean isShowing = false;
}
