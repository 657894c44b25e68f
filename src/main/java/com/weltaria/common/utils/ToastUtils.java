/*
 * Shows a toast through one shared instance, a flag choosing the platform's long or short
 * duration.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short or long toast.
 */
public class ToastUtils {
    private static final ToastUtils instance = new ToastUtils();

    public static ToastUtils getInstance() {
        return instance;
    }

    public void showToast(Context context, String text, boolean longDuration) {
        Toast.makeText(context, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
