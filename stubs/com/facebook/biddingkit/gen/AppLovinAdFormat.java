// Stands in for Facebook's bidding kit: the AppLovin bid formats.
package com.facebook.biddingkit.gen;

public enum AppLovinAdFormat {
    BANNER, INTERSTITIAL, REWARDED_VIDEO, MREC
}
