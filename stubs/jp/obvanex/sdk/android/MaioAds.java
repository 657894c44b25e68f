// Stand-in for the Maio SDK: inits with a media id, loads zones by id and plays a loaded zone's
// video to its end, all reported through the listener given at init.
package jp.obvanex.sdk.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class MaioAds {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> READY = new HashSet<>();
    private static MaioAdsListener listener;

    public static void init(Activity activity, String mediaId, MaioAdsListener adsListener) {
        listener = adsListener;
        MAIN.post(() -> {
            if (TextUtils.isEmpty(mediaId)) listener.onFailed(FailNotificationReason.UNKNOWN, "");
            else listener.onInitialized();
        });
    }

    public static void load(String zoneId) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(zoneId) || TextUtils.isEmpty(zoneId.trim())) {
                listener.onFailed(FailNotificationReason.UNKNOWN, zoneId);
            } else if (READY.add(zoneId)) {
                listener.onChangedCanShow(zoneId, true);
            }
        });
    }

    public static boolean canShow(String zoneId) {
        return READY.contains(zoneId);
    }

    public static void show(String zoneId) {
        MAIN.post(() -> {
            if (!READY.remove(zoneId)) {
                listener.onFailed(FailNotificationReason.UNKNOWN, zoneId);
                return;
            }
            listener.onChangedCanShow(zoneId, false);
            listener.onOpenAd(zoneId);
            listener.onStartedAd(zoneId);
            // Playtime and duration are fixed at 30 and skipped at false, where the real SDK
            // reports the actual video and whether the user skipped it.
            listener.onFinishedAd(30, false, 30, zoneId);
            listener.onClosedAd(zoneId);
        });
    }
}
