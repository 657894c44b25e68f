// Stand-in for Facebook Audience Network's SDK start: initializes at once and reports the result.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AudienceNetworkAds {
    static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static boolean initialized;

    static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    /**
     * Only records whether a context was passed, where the real SDK starts its own services. This
     * flag alone drives isInitialized and the result that the builder posts.
     */
    public static void initialize(Context context) {
        initialized = context != null;
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder(context);
    }

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public static class InitResult {
        private final boolean success;

        InitResult(boolean success) {
            this.success = success;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getMessage() {
            return success ? "initialized" : "initialization failed: no context";
        }
    }

    public static class InitSettingsBuilder {
        private final Context context;
        private InitListener listener;

        InitSettingsBuilder(Context context) {
            this.context = context;
        }

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        public void initialize() {
            AudienceNetworkAds.initialize(context);
            if (listener != null) {
                InitListener l = listener;
                HANDLER.post(() -> l.onInitialized(new InitResult(initialized)));
            }
        }
    }
}
