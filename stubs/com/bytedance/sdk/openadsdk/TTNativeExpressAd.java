// Stand-in for the Pangle SDK's express banner: renders to a plain view with a word on it, which
// reports its show when attached.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.Map;

public class TTNativeExpressAd {
    private final Map<String, Object> extra;
    private final Context context;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context, Map<String, Object> extra) {
        this.context = context;
        this.extra = extra;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return extra;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            // Unlike Pangle's creative, this is a plain text view reported as 320 by 50 whatever
            // the slot asked, and nothing renders without a listener.
            TextView view = new TextView(context) {
                @Override
                protected void onAttachedToWindow() {
                    super.onAttachedToWindow();
                    if (listener != null) listener.onAdShow(this, 1);
                }
            };
            view.setText("Pangle");
            listener.onRenderSuccess(view, 320, 50);
        });
    }

    public void destroy() {
        listener = null;
    }

    public void win(Double price) {
        Log.d("Pangle", "win " + price);
    }

    public void loss(Double price, String reason, String winner) {
        Log.d("Pangle", "loss " + price + " " + reason);
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
