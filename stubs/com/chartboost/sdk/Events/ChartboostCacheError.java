// Stand-in for Chartboost's banner cache error.
package com.chartboost.sdk.Events;

public class ChartboostCacheError {
    public enum Code {
        NO_AD_FOUND
    }

    public final Code code = Code.NO_AD_FOUND;
}
