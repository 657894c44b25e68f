// Stand-in for a MAX ad (com.applovin.mediation.MaxAd).
package com.applovin.mediation;

/**
 * An ad filled by the stand-in's own network, "AppLovin", placed under its ad unit id. Nothing
 * pays: the revenue is 0 (exact) unless a test sets it with setTestRevenue.
 */
public class MaxAd {
    private static double testRevenue;
    private static String testPrecision = "exact";

    private final String adUnitId;
    private final double revenue;
    private final String revenuePrecision;

    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
        this.revenue = testRevenue;
        this.revenuePrecision = testPrecision;
    }

    /** For tests only: the revenue (in dollars) and precision of the ads filled from now on. */
    public static void setTestRevenue(double revenue, String precision) {
        testRevenue = revenue;
        testPrecision = precision;
    }

    public String getNetworkName() {
        return "AppLovin";
    }

    public String getNetworkPlacement() {
        return adUnitId;
    }

    public double getRevenue() {
        return revenue;
    }

    public String getRevenuePrecision() {
        return revenuePrecision;
    }

    @Override
    public String toString() {
        return "MaxAd{adUnitId=" + adUnitId + ", network=AppLovin, revenue=" + revenue + "}";
    }
}
