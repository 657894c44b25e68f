package com.weltaria.common.net;

import android.content.Context;

/**
 * Whether the device has a network connection (NetStatusHelper's answer).
 */
public class NetUtils {
    /**
     * False when no network is active or it isn't connected yet.
     */
    public static boolean isNetworkAvailable(Context context) {
        return NetStatusHelper.getInstance().isNetworkAvailable(context);
    }
}
