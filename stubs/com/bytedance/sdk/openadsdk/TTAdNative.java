// Stand-in for the Pangle SDK's ad loader: loads the slot's code id later on the main thread; a
// blank code id fails through onError. Each ad quotes in its media extra info the code id's last
// three digits as cents (code125 quotes 1.25; an id not ending in a digit quotes 0).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TTAdNative {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    private static Map<String, Object> extra(AdSlot slot) {
        Map<String, Object> map = new HashMap<>();
        map.put("price", Integer.parseInt("0" + slot.codeId.replaceAll("^.*?(\\d{0,3})$", "$1")) / 100.0);
        return map;
    }

    private static boolean blank(AdSlot slot) {
        return TextUtils.isEmpty(slot.codeId) || TextUtils.isEmpty(slot.codeId.trim());
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        main.post(() -> {
            if (blank(slot)) {
                listener.onError(40006, "empty code id");
                return;
            }
            // Any non-blank code id fills here, with the cached callback in the same task, unlike
            // Pangle, whose loads can end with no fill.
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(extra(slot)));
            listener.onRewardVideoCached();
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        main.post(() -> {
            if (blank(slot)) {
                listener.onError(40006, "empty code id");
                return;
            }
            listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd(extra(slot)));
            listener.onFullScreenVideoCached();
        });
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        main.post(() -> {
            if (blank(slot)) {
                listener.onError(40006, "empty code id");
                return;
            }
            // Only one ad comes back per call here, since the slot's ad count is dropped.
            List<TTNativeExpressAd> ads = Collections.singletonList(new TTNativeExpressAd(context, extra(slot)));
            listener.onNativeExpressAdLoad(ads);
        });
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }
}
