// Stand-in for the Mintegral SDK's banner view: a plain view with a word on it, loaded from its
// unit id (or a bid payload), logging an impression when it is attached.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

public class MBBannerView extends TextView {
    private String unitId;
    private BannerAdListener listener;
    private boolean loaded;

    public MBBannerView(Context context) {
        super(context);
        setText("Mintegral");
    }

    public void init(BannerSize size, String placementId, String unitId) {
        this.unitId = unitId;
    }

    /**
     * Both settings are ignored in this stub, unlike Mintegral, which hides or shows the close
     * button and reloads the banner on the given refresh interval.
     */
    public void setAllowShowCloseBtn(boolean allow) {
    }

    public void setRefreshTime(int seconds) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        loadFromBid("-");
    }

    public void loadFromBid(String payload) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            MBridgeIds ids = new MBridgeIds(unitId);
            loaded = !TextUtils.isEmpty(unitId) && !TextUtils.isEmpty(payload);
            if (loaded) listener.onLoadSuccessed(ids);
            else listener.onLoadFailed(ids, "no fill for unit " + unitId);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && listener != null) listener.onLogImpression(new MBridgeIds(unitId));
    }

    public void release() {
        listener = null;
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
