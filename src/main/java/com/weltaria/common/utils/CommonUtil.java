/*
 * Static helpers that read the context's DisplayMetrics, plus the package name.
 */
package com.weltaria.common.utils;

import android.content.Context;

/**
 * Unit conversions between px, dp and sp.
 */
public class CommonUtil {
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.625 is 26.25, plus 0.5
        // is 26.75, which gives 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2sp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static String getAppPkgName(Context context) {
        return context.getPackageName();
    }
}
