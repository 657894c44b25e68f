// Stand-in for the Vungle SDK: inits with an app id, loads placements by id and plays a loaded
// placement to its end.
package com.vungle.warren;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

public class Vungle {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> LOADED = new HashSet<>();
    private static boolean initialized;

    public static void init(String appId, InitCallback callback) {
        MAIN.post(() -> {
            initialized = !TextUtils.isEmpty(appId);
            if (initialized) callback.onSuccess();
            else callback.onError(new VungleException("empty app id"));
        });
    }

    public static boolean canPlayAd(String placementId) {
        return LOADED.contains(placementId);
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        MAIN.post(() -> {
            if (!initialized || TextUtils.isEmpty(placementId) || TextUtils.isEmpty(placementId.trim())) {
                callback.onError(placementId, new VungleException("no fill for placement " + placementId));
                return;
            }
            LOADED.add(placementId);
            callback.onAdLoad(placementId);
        });
    }

    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        MAIN.post(() -> {
            if (!LOADED.remove(placementId)) {
                callback.onError(placementId, new VungleException("not loaded " + placementId));
                return;
            }
            // The placement id is passed as the creative id, the config is ignored, and every
            // callback, both onAdEnd forms included, fires at once with no ad played, unlike
            // Vungle.
            callback.creativeId(placementId);
            callback.onAdStart(placementId);
            callback.onAdViewed(placementId);
            callback.onAdRewarded(placementId);
            callback.onAdEnd(placementId, true, false);
            callback.onAdEnd(placementId);
        });
    }
}
