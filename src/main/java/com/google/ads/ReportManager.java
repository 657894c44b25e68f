package com.google.ads;

import java.util.HashMap;
import java.util.Map;

import ads.close.AdLogger;

/**
 * The last price of an ad filled through mediation, by slot (0 banner, 1 interstitial, 4 video).
 */
public class ReportManager {
    private static final ReportManager instance = new ReportManager();
    private final Map<Integer, String> prices = new HashMap<>();

    public static ReportManager getInstance() {
        return instance;
    }

    public synchronized void putPriceValues(int slot, String price) {
        AdLogger.LogDByDebug("ReportManager price of slot " + slot + ": " + price);
        prices.put(slot, price);
    }
}
