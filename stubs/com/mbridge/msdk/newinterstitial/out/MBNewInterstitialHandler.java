// Stand-in for the Mintegral SDK's new-interstitial handler: loads from its unit id, then shows
// and closes through the listener.
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

public class MBNewInterstitialHandler {
    final Handler main = new Handler(Looper.getMainLooper());
    final MBridgeIds ids;
    NewInterstitialListener listener;
    boolean ready;

    /**
     * Context and placement id are ignored in this stub, and only the unit id is checked on load.
     */
    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
        ids = new MBridgeIds(unitId);
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void load() {
        load("-");
    }

    void load(String payload) {
        main.post(() -> {
            if (listener == null) return;
            if (TextUtils.isEmpty(ids.getUnitId()) || TextUtils.isEmpty(payload)) {
                listener.onResourceLoadFail(ids, "no fill for unit " + ids.getUnitId());
                return;
            }
            ready = true;
            listener.onLoadCampaignSuccess(ids);
            listener.onResourceLoadSuccess(ids);
        });
    }

    /**
     * Every show in this stub runs to completion and closes with a completed-view reward. The real
     * SDK reports what the user actually watched.
     */
    public void show() {
        main.post(() -> {
            if (listener == null) return;
            if (!ready) {
                listener.onShowFail(ids, "not ready");
                return;
            }
            ready = false;
            listener.onAdShow(ids);
            listener.onVideoComplete(ids);
            listener.onAdClose(ids, new RewardInfo(true));
        });
    }
}
