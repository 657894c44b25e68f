// Stands in for Facebook's bidding kit: the Chartboost bid formats.
package com.facebook.biddingkit.gen;

public enum ChartboostAdFormat {
    BANNER, INTERSTITIAL, REWARDED_VIDEO
}
