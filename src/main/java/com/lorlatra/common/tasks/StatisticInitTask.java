/*
 * Initializes the statistics SDK at most once per process, gated by region and, for domestic
 * installs, by an online flag or privacy consent, and then reports app-open events. Two static
 * flags carry state across runs: isAlreadyInitSDK stops a repeat init, and isDelayInitSDK marks a
 * domestic run that was deferred. initStatistic sets up LaunchTracker first, then the SDK, then
 * sends open events whose names and parameters come from LaunchTracker's launch state, the
 * launching intent and TraceUtils timing.
 */
package com.lorlatra.common.tasks;

import android.text.TextUtils;

import com.lorlatra.common.tasker.BaseTask;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.act.v2.ActivityHolder;
import com.weltaria.common.act.v2.wrapper.ActWrapper;
import com.weltaria.common.onlineconfig.OnlineParams;
import com.weltaria.common.privacy.PrivacyHelper;
import com.weltaria.common.utils.ConvertUtils;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.LaunchTracker;
import com.weltaria.common.utils.AppOpenSourceUtil;
import com.weltaria.common.utils.RegionUtils;
import com.weltaria.common.utils.StatisticKeys;
import com.weltaria.common.utils.StatisticUtils;
import com.weltaria.common.utils.TraceUtils;
import com.wedobest.common.statistic.EventReporter;
import com.wedobest.common.statistic.StatisticPreInit;

import java.util.HashMap;
import java.util.Map;

public class StatisticInitTask extends BaseTask {
    private static final String TAG = "StatisticInitTask";
    /**
     * Static, so it is shared by every instance; it is set once init has happened and is never
     * cleared.
     */
    private static boolean isAlreadyInitSDK = false;
    /**
     * Set by the first domestic run in every case; a later run that sees it inits regardless of
     * consent and resyncs online params.
     */
    private static boolean isDelayInitSDK = false;

    private boolean canInitStatisticEarlier() {
        // A missing or unparsable value counts as 0 and falls through to the privacy check.
        int initSite = ConvertUtils.parseIntOrDefault(BaseActivityHelper.getOnlineConfigParams("initStatisticsSDKSite"), 0);
        if (initSite != 0) {
            // A non-zero initStatisticsSDKSite lets init happen right away.
            return true;
        }
        return PrivacyHelper.isPrivacyAgreed();
    }

    private void initStatistic(boolean isOverseas) {
        LaunchTracker.getInstance().init(UserApp.curApp());

        // Pre-init happens only when the caller asks for overseas and RegionUtils agrees; the
        // domestic path passes false, so it never pre-inits.
        if (isOverseas && RegionUtils.isOverseas()) {            
            StatisticPreInit.init();
        }
        StatisticUtils.initStatistics(UserApp.curApp(),
                StatisticKeys.forAppType(UserAppHelper.getAppType()).getKey());

        // 自定义事件
        StatisticUtils.onEventNextDayStart(UserApp.curApp());

        // 记录app_open
        boolean isLifeFirst = LaunchTracker.getInstance().isLifeFirst();
        boolean isDayFirst = LaunchTracker.getInstance().isDayFirst();
        String eventId = "app_open";
        // The suffixes combine: a first-ever launch gives app_open_life_first_day_first, and a
        // repeat launch on the same day gives plain app_open.
        if (isLifeFirst) {
            eventId += "_life_first";
        }
        if (isDayFirst) {
            eventId += "_day_first";
        }
        StatisticUtils.onEvent("app", eventId);

        com.weltaria.common.statistic.StatisticSession.getInstance().start(UserApp.curApp());

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("count", LaunchTracker.getInstance().getOpenCount());
        params.put("life_first", isLifeFirst);
        params.put("day_first", isDayFirst);

        // 上报至af
        int onlineParam = ConvertUtils.parseIntOrDefault(BaseActivityHelper.getOnlineConfigParams("report_appopen_to_af"), 0);
        boolean reportAf = onlineParam != 0;
        if (reportAf) {
            params.put("att", true);
        }

        // 上报不同的打开源
        ActWrapper wrapper = ActivityHolder.getInstance().getCurrent();
        // Open source and URI are added only when a current activity exists and each value is
        // non-empty.
        if (wrapper != null && wrapper.getAct() != null) {
            Map<String, String> openData = AppOpenSourceUtil.resolveOpenSource(wrapper.getAct().getIntent());
            if (openData != null) {
                String openSource = openData.containsKey("open_source") ? openData.get("open_source") : "";
                String openUri = openData.containsKey("open_uri") ? openData.get("open_uri") : "";
                if (!TextUtils.isEmpty(openSource)) {
                    params.put("open_source", openSource);
                }
                if (!TextUtils.isEmpty(openUri)) {
                    params.put("open_uri", openUri);
                }
            }
        }
        StatisticUtils.onNewEvent("app_open", params, new int[]{0});

        com.weltaria.common.newstatistic.NewStatisticManager.getInstance().onAppOpen();

        Long duration = TraceUtils.getInstance().getDuration("app_open", "start_act");
        // Integer division lets durations under 10000 ms pass: 9999 ms gives 9 and is reported,
        // while 10000 ms gives 10 and is dropped.
        if (duration != null && duration / 1000 < 10) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("count", BaseActivityHelper.getUserLauncherCount());
            hashMap.put("_duration_ms", duration);
            EventReporter.reportEvent("start_act", hashMap, 0);
        }
    }

    @Override
    public void run() {
        // 初始化统计 SDK
        boolean isDomestic = RegionUtils.isDomestic();
        // Domestic trace: a first run with consent missing and site 0 only sets isDelayInitSDK,
        // and the next run inits, then resyncs online params if ensureDeviceId succeeds. With
        // consent, the first run inits without resyncing. Non-domestic runs init at once with
        // pre-init allowed.
        if (!isAlreadyInitSDK) {
            if (isDomestic) {
                boolean isEarlierInit = canInitStatisticEarlier();
                if (isDelayInitSDK || isEarlierInit) {
                    initStatistic(false);
                    if (isDelayInitSDK) {
                        if (OnlineParams.getInstance().ensureDeviceId()) {
                            if (OnlineParams.getInstance().syncNow()) {
                                DBTLogger.log(TAG, "重启在线参数成功");
                            } else {
                                DBTLogger.log(TAG, "重启在线参数失败，当前正在请求中");
                            }
                        }
                    }
                    isAlreadyInitSDK = true;
                    isDelayInitSDK = true;
                } else {
                    isDelayInitSDK = true;
                }
            } else {
                initStatistic(true);
                isAlreadyInitSDK = true;
            }
        }
    }
}
