// Stand-in for Fyber's content controller base, under the obfuscated name the adapter uses.
package com.fyber.inneractive.sdk.k;

import com.fyber.inneractive.sdk.external.VideoContentListener;

public class q {
    private VideoContentListener eventsListener;

    public void setEventsListener(VideoContentListener listener) {
        eventsListener = listener;
    }

    public VideoContentListener getEventsListener() {
        return eventsListener;
    }
}
