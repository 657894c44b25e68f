package com.google.ads;

import java.util.HashMap;
import java.util.Map;

import ads.close.AdLogger;

/**
 * The last price of an ad filled through MAX mediation, by the network placement that filled it.
 */
public class MaxReportManager {
    private static final MaxReportManager instance = new MaxReportManager();
    private final Map<String, String> prices = new HashMap<>();

    public static MaxReportManager getInstance() {
        return instance;
    }

    public synchronized void reportPrice(String pid, String price) {
        AdLogger.LogDByDebug("MaxReportManager price of placement " + pid + ": " + price);
        prices.put(pid, price);
    }
}
