// Stand-in for InMobi's preload manager: preload fetches the ad (and its bid), load makes it ready.
package com.inmobi.ads;

public interface PreloadManager {
    void preload();

    void load();
}
