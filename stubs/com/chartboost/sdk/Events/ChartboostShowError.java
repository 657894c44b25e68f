// Stand-in for Chartboost's banner show error.
package com.chartboost.sdk.Events;

public class ChartboostShowError {
}
