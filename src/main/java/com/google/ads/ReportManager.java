package com.google.ads;

import ads.close.AdLogger;

/**
 * The price of an ad filled through mediation, by slot (0 banner, 1 interstitial, 4 video), logged.
 */
public class ReportManager {
    private static final ReportManager instance = new ReportManager();

    public static ReportManager getInstance() {
        return instance;
    }

    /**
     * Logged as given; the slot number is not checked against 0, 1 or 4.
     */
    public void putPriceValues(int slot, String price) {
        AdLogger.LogDByDebug("ReportManager price of slot " + slot + ": " + price);
    }
}
