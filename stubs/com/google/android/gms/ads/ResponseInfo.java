// Stand-in for Google Mobile Ads' ResponseInfo: which adapter filled the ad (the stand-in's own).
package com.google.android.gms.ads;

public class ResponseInfo {
    static final String ADMOB_ADAPTER = "com.google.ads.mediation.admob.AdMobAdapter";

    public String getMediationAdapterClassName() {
        return ADMOB_ADAPTER;
    }
}
