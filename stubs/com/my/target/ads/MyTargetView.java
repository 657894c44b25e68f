// Stand-in for myTarget's banner view: a plain view with a word on it, loaded from its slot id,
// shown when it is attached.
package com.my.target.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class MyTargetView extends TextView {
    private int slotId;
    private MyTargetViewListener listener;
    private boolean loaded;

    public MyTargetView(Context context) {
        super(context);
        setText("myTarget");
    }

    public void setSlotId(int slotId) {
        this.slotId = slotId;
    }

    public void setAdSize(AdSize adSize) {
    }

    /**
     * Ignored in this stub, unlike myTarget, which uses this to switch banner auto-refresh on or
     * off.
     */
    public void setRefreshAd(boolean refresh) {
    }

    public void setListener(MyTargetViewListener listener) {
        this.listener = listener;
    }

    /** A slot id that is not positive has no ad. */
    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            loaded = slotId > 0;
            if (loaded) listener.onLoad(this);
            else listener.onNoAd("no ad for slot " + slotId, this);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && listener != null) listener.onShow(this);
    }

    public void destroy() {
        listener = null;
    }

    public static class AdSize {
        public static final AdSize ADSIZE_320x50 = new AdSize();
    }

    public interface MyTargetViewListener {
        void onLoad(MyTargetView view);

        void onNoAd(String reason, MyTargetView view);

        void onShow(MyTargetView view);

        void onClick(MyTargetView view);
    }
}
