// Stand-in for Chartboost's banner sizes.
package com.chartboost.sdk.Banner;

public enum BannerSize {
    STANDARD
}
