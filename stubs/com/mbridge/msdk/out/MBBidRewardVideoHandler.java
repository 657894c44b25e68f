// Stand-in for the Mintegral SDK's bid rewarded-video handler: loads from the bid payload for its
// unit id; a shown video completes, then closes with its reward.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class MBBidRewardVideoHandler {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final MBridgeIds ids;
    private RewardVideoListener listener;
    private boolean ready;

    public MBBidRewardVideoHandler(Context context, String placementId, String unitId) {
        ids = new MBridgeIds(unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public boolean isBidReady() {
        return ready;
    }

    public void loadFromBid(String payload) {
        main.post(() -> {
            if (listener == null) return;
            if (TextUtils.isEmpty(ids.getUnitId()) || TextUtils.isEmpty(payload)) {
                listener.onVideoLoadFail(ids, "no fill for unit " + ids.getUnitId());
                return;
            }
            ready = true;
            listener.onLoadSuccess(ids);
            listener.onVideoLoadSuccess(ids);
        });
    }

    /**
     * Every show in this stub completes and closes with a completed-view reward, with no ad on
     * screen. The real SDK opens the video and reports what was actually watched.
     */
    public void showFromBid() {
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
