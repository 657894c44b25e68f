// Stand-in for the Maio SDK's failure reasons.
package jp.obvanex.sdk.android;

public enum FailNotificationReason {
    UNKNOWN
}
