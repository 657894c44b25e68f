package com.google.ads;

import ads.close.AdLogger;

/**
 * The price of an ad filled through MAX mediation, by the network placement that filled it, logged.
 */
public class MaxReportManager {
    private static final MaxReportManager instance = new MaxReportManager();

    public static MaxReportManager getInstance() {
        return instance;
    }

    /**
     * The price is logged as the string given; nothing is parsed or sent on.
     */
    public void reportPrice(String pid, String price) {
        AdLogger.LogDByDebug("MaxReportManager price of placement " + pid + ": " + price);
    }
}
