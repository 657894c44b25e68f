// Stand-in for Chartboost's banner click error.
package com.chartboost.sdk.Events;

public class ChartboostClickError {
}
