/*
 * Takes the notch height that NotchHelper measures, 0 when the window has none.
 */
package com.weltaria.common.utils;

public interface NotchCallback {
    void onComplete(int height);
}
