package com.weltaria.common.trace;

import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.FirePerformanceManager;
import com.weltaria.common.utils.TraceUtils;

/**
 * 事件跟踪帮助类
 * <pre>
 * 示例：
 * public class MySplashAct extends BaseSplashAct {
 *      protected void onCreate(Bundle savedInstanceState) {
 *          TraceHelper.startPerformanceTrace("MySplashAct")
 *      }
 *
 *      protected void onDestroy() {
 *          TraceHelper.stopPerformanceTrace("MySplashAct")
 *      }
 * }
 * </pre>
 */
public class TraceHelper {
    /**
     * 停止事件跟踪
     *
     * @param name 需要监控的事件名称。
     */
    public static void stopPerformanceTrace(String name) {
        // The same name must be passed as to startPerformanceTrace, or neither backend can match
        // the trace.
        DBTClient.getManager(FirePerformanceManager.class).stopTrace(name);
        TraceUtils.getInstance().stopTrace(name);
    }

    /**
     * 启动事件跟踪
     *
     * @param name 需要监控的事件名称。
     */
    public static void startPerformanceTrace(String name) {
        // Both backends are started with the same name, in the same order as they are stopped.
        DBTClient.getManager(FirePerformanceManager.class).startTrace(name);
        TraceUtils.getInstance().startTrace(name);
    }
}
