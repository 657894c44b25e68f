// Stand-in for a MAX ad (com.applovin.mediation.MaxAd).
package com.applovin.mediation;

/**
 * An ad filled by the stand-in's own network, "AppLovin", placed under its ad unit id. Nothing
 * pays, but the ad's revenue (exact) is what its ad unit id quotes: the id's last three digits as
 * CPM cents (max-unit125 quotes 0.00125 dollars per impression; an id without them quotes 0),
 * unless a test sets its own with setTestRevenue.
 */
public class MaxAd {
    private static Double testRevenue;
    private static String testPrecision = "exact";

    private final String adUnitId;
    private final double revenue;
    private final String revenuePrecision;

    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
        // Revenue comes from the id here; MAX reports what the network paid.
        this.revenue = testRevenue != null ? testRevenue
                : Integer.parseInt("0" + String.valueOf(adUnitId).replaceAll("^.*?(\\d{0,3})$", "$1")) / 100000.0;
        this.revenuePrecision = testPrecision;
    }

    /** For tests only: the revenue (in dollars; null: the ad unit id's quote) and precision of the ads filled from now on. */
    public static void setTestRevenue(Double revenue, String precision) {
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
