/*
 * Reports the current device as a test device through DBTPayNetUtil.requestTestDeviceReport.
 * Success is recorded in SharedPreferences under "DBT_TEST_DEVICE", and once that flag is set,
 * later calls return without another request.
 */
package com.weltaria.common.utils;

import android.os.Build;

import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.LogcatManager;
import com.weltaria.ad.googlepay.DBTNetCallback;
import com.weltaria.ad.googlepay.DBTNetResultBean;
import com.weltaria.ad.googlepay.DBTPayNetUtil;

public class TestDeviceUtil {
    public static void reportTestDevice() {
        boolean isInnerNet = DBTClient.getManager(LogcatManager.class).getPingResult();
        int sdk = Build.VERSION.SDK_INT;
        // Only API levels 21 and 22 take the stricter path below.
        boolean errorDevice = sdk == 21 || sdk == 22;
        // && binds tighter than ||, so this reads (showLog && !errorDevice) || (errorDevice &&
        // isInnerNet). On API 30 with logging shown it is true whatever the ping result. On API 22
        // with logging shown and a failed ping it is false.
        boolean check = DBTLogger.isShowLog() && !errorDevice || errorDevice && isInnerNet;
        DBTLogger.log("TestDevice", "DBTLogger.isShowLog():" + DBTLogger.isShowLog() + ",errorDevice:" + errorDevice + ",isInnerNet:" + isInnerNet + ",check:" + check);
        if (check) {
            DBTLogger.log("TestDevice", "test device");
            SharedPreferencesUtil instance = SharedPreferencesUtil.getInstance();
            // The flag is set only in onSuccess, so a failed request leaves it false and the next
            // call tries again.
            boolean reported = instance.getBoolean("DBT_TEST_DEVICE", false);
            if (reported) {
                DBTLogger.log("TestDevice", "test device already report");
                return;
            }
            DBTPayNetUtil.requestTestDeviceReport(new DBTNetCallback<DBTNetResultBean>(){

                @Override
                public void onSuccess(DBTNetResultBean response) {
                    DBTLogger.log("TestDevice", "onSuccess");
                    SharedPreferencesUtil.getInstance().setBoolean("DBT_TEST_DEVICE", true);
                }

                @Override
                public void onFailed(String error, String code) {
                    // A failure is only logged, and nothing is stored.
                    DBTLogger.log("TestDevice", "onFailed");
                }
            });
        }
    }
}
