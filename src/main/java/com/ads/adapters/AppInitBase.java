package com.ads.adapters;

import android.app.Application;
import android.content.Context;

import ads.close.AdLogger;
import ads.config.AdPlatConfig;
import ads.config.BaseAdzConfig;
import ads.manager.AdsManager;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * Starts the network SDKs at app launch. Each network's starter (a subclass, registered under
 * "init" among the adapter classes) is called once with the app, and once for each platform config
 * of the ad slots.
 */
public class AppInitBase {
    private static AppInitBase instance;
    private boolean inited;

    public interface InitListener {
        void onInitSucceed();
    }

    public static synchronized AppInitBase getInstance() {
        if (instance == null) {
            instance = new AppInitBase();
        }
        return instance;
    }

    /**
     * Does nothing here; each network's starter overrides it and initAppPlatID.
     */
    public void initApp(Application app) {
    }

    public void initAppPlatID(Application app, AdPlatConfig platConfig) {
    }

    public void initApplication(Application app) {
        List<Class<?>> classes = AdsManager.getInstance().getAdapterClass() == null ? null
                : AdsManager.getInstance().getAdapterClass().get("init");
        // With no adapter classes or no "init" entry nothing starts and inited stays false, so
        // resume tries again.
        if (classes == null) {
            return;
        }
        // Set before the starters run, so resume does not retry one that threw.
        inited = true;
        for (Class<?> cls : classes) {
            try {
                // Each starter needs a no-argument constructor; one that lacks it or throws is
                // logged, and the rest still run.
                Constructor<?> constructor = cls.getDeclaredConstructor();
                constructor.setAccessible(true);
                AppInitBase init = (AppInitBase) constructor.newInstance();
                init.initApp(app);
                for (BaseAdzConfig adzConfig : AdsManager.getInstance().adzConfigs.values()) {
                    for (AdPlatConfig platConfig : adzConfig.adPlatDistribConfigs) {
                        init.initAppPlatID(app, platConfig);
                    }
                }
            } catch (Exception e) {
                AdLogger.LogDByDebug("AppInitBase " + cls + " failed: " + e);
            }
        }
    }

    /** Starts the SDKs from an activity when the app's start did not. */
    public void resume(Context ctx) {
        if (!inited) {
            // The application context of an app is its Application, so the cast holds.
            initApplication((Application) ctx.getApplicationContext());
        }
    }
}
