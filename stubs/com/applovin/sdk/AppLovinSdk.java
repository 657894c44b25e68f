// Stand-in for the AppLovin SDK's entry point (com.applovin.sdk.AppLovinSdk).
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * One SDK object per application. Initialisation answers on the main thread with a configuration
 * worked out from the device's country.
 */
public class AppLovinSdk {
    private static AppLovinSdk instance;

    private final Context context;
    private final AppLovinAdService adService;
    private String mediationProvider;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private AppLovinSdk(Context context) {
        this.context = context;
        this.adService = new AppLovinAdService();
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new AppLovinSdk(app);
        }
        return instance;
    }

    public void setMediationProvider(String provider) {
        mediationProvider = provider;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }

    public static void initializeSdk(Context context) {
        initializeSdk(context, null);
    }

    public static void initializeSdk(Context context, final SdkInitializationListener listener) {
        AppLovinSdk sdk = getInstance(context);
        // The consent state is worked out from the device locale's country in this stub, not from
        // AppLovin's servers as in the real SDK.
        final AppLovinSdkConfiguration configuration = new AppLovinSdkConfiguration(java.util.Locale.getDefault().getCountry());
        Log.d("AppLovinSdk", "initializeSdk provider=" + sdk.mediationProvider + " " + configuration);
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onSdkInitialized(configuration);
                }
            });
        }
    }
}
