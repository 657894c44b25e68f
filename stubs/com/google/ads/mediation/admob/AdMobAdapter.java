// Stand-in for Google Mobile Ads' own mediation adapter; the key of its network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
