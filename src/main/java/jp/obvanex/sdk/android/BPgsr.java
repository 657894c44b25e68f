/*
 * Declares one callback taking a code, flag, value and zone index.
 */
package jp.obvanex.sdk.android;

interface BPgsr {
    void wHIPs(int code, boolean flag, int value, int zoneIndex);
}
