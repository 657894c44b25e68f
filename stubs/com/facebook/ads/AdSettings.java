// Stand-in for Audience Network's settings.
package com.facebook.ads;

public class AdSettings {
    /**
     * Does nothing here; the real call flags a debug build.
     */
    public static void setDebugBuild(boolean debugBuild) {
    }
}
