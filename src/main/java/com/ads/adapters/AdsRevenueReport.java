package com.ads.adapters;

import android.content.SharedPreferences;

import com.weltaria.common.utils.StatisticUtils;
import com.weltaria.common.UserAppHelper;

import java.util.HashMap;

import ads.close.AdLogger;

/**
 * The ad revenue (lifetime value) event: each paid impression is sent in dollars together with
 * the running total of all ad revenue, which is kept across launches.
 */
public class AdsRevenueReport {
    /** The source value of AdMob paid events, whose price is in micros; others are in dollars. */
    private static final int SOURCE_ADMOB = 1;
    private static final String KEY_TOTAL = "ads_revenue_total";
    private double totalRevenue;

    public void init() {
        // Until init runs the total starts from 0, and the next report overwrites the kept total.
        totalRevenue = prefs().getFloat(KEY_TOTAL, 0f);
    }

    public void reportAdsReveue(float price, int platId, String adzCode, String className, int precisionType, int source) {
        // AdMob gives micros: a price of 1500 becomes 0.0015 dollars. Other sources are taken as
        // dollars already.
        double revenue = source == SOURCE_ADMOB ? price / 1000000.0 : price;
        totalRevenue += revenue;
        // Kept as a float, so the stored total holds about seven significant digits.
        prefs().edit().putFloat(KEY_TOTAL, (float) totalRevenue).apply();
        HashMap<String, Object> map = new HashMap<>();
        map.put("revenue", revenue);
        map.put("total_revenue", totalRevenue);
        map.put("platId", platId);
        map.put("adzCode", adzCode);
        map.put("ad_class_name", className);
        map.put("precision_type", precisionType);
        map.put("source", source);
        AdLogger.LogDByDebug("AdsRevenueReport " + map);
        StatisticUtils.onEvent("ads_ltv", map, 1);
    }

    private SharedPreferences prefs() {
        return UserAppHelper.curApp().getSharedPreferences("ads_revenue", 0);
    }
}
