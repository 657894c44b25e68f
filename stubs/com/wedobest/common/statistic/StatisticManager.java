// Stands in for the company's statistics SDK: its manager, with reporting switched on and no common
// parameters of its own.
package com.wedobest.common.statistic;

import java.util.HashMap;
import java.util.Map;

public class StatisticManager {
    private static final StatisticManager instance = new StatisticManager();

    public static StatisticManager getInstance() {
        return instance;
    }

    public boolean isReportEnabled() {
        return true;
    }

    public boolean isBannerShowEventEnabled() {
        return isReportEnabled();
    }

    public Map<String, Object> getCommonParams() {
        return new HashMap<>();
    }
}
