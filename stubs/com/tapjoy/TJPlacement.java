// Stand-in for the Tapjoy SDK's placement: requests content for its name (with the auction data
// of a won bid, if set), then shows a video that plays to its end and is dismissed.
package com.tapjoy;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;

public class TJPlacement {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String name;
    private final TJPlacementListener listener;
    private TJPlacementVideoListener videoListener;
    private HashMap<String, String> auctionData;
    private boolean ready;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public void setMediationName(String mediationName) {
    }

    public void setAdapterVersion(String version) {
    }

    public void setAuctionData(HashMap<String, String> auctionData) {
        this.auctionData = auctionData;
    }

    public void setVideoListener(TJPlacementVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    /** Fails for a blank name, when not connected, or when set auction data lack the bid id. */
    public void requestContent() {
        main.post(() -> {
            if (TextUtils.isEmpty(name) || !Tapjoy.isConnected()
                    || (auctionData != null && TextUtils.isEmpty(auctionData.get("id")))) {
                listener.onRequestFailure(this, new TJError());
                return;
            }
            ready = true;
            listener.onRequestSuccess(this);
            listener.onContentReady(this);
        });
    }

    public boolean isContentAvailable() {
        return ready;
    }

    public boolean isContentReady() {
        return ready;
    }

    public void showContent() {
        main.post(() -> {
            if (!ready) return;
            ready = false;
            listener.onContentShow(this);
            if (videoListener != null) {
                videoListener.onVideoStart(this);
                videoListener.onVideoComplete(this);
            }
            listener.onContentDismiss(this);
        });
    }
}
