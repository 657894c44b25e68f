// Stand-in for Audience Network's argument checks.
package com.facebook.ads.internal.util.common;

public class Preconditions {
    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
        return value;
    }
}
