// Stand-in for Fyber's video progress listener.
package com.fyber.inneractive.sdk.external;

public interface VideoContentListener {
    void onProgress(int progress, int duration);

    void onPlayerError();

    void onCompleted();
}
