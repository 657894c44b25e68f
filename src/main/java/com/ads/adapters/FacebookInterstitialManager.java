/*
 * Wraps the one-time start of the Audience Network SDK behind a lazily created singleton. The
 * constructor starts initialization at once, so no callback is set yet. If the SDK is already
 * initialized, init marks success synchronously; otherwise the SDK listener records the result and
 * clears the in-progress flag. setInitBack either answers at once or stores a single pending
 * callback and restarts a failed initialization.
 */
package com.ads.adapters;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;

import ads.close.AdLogger;

public class FacebookInterstitialManager {
    private static FacebookInterstitialManager instance;
    /**
     * Only one pending callback is held; it is not cleared after being called.
     */
    private InitCallback mInitSdkListener;
    private boolean init = false;
    /**
     * True between initialize and onInitialized; it stops setInitBack from starting a second
     * initialization.
     */
    private boolean initializing = false;
    /**
     * Retries use the application context, not the caller's.
     */
    private Context mAppContext;
    private static final boolean DEBUG = false;

    public interface InitCallback {
        void callBack(boolean isInit);
    }

    private FacebookInterstitialManager(Context context) {
        mAppContext = context.getApplicationContext();
        init(context);
    }

    /**
     * The context is used only on the first call.
     */
    public static FacebookInterstitialManager getInstance(Context context) {
        if (instance == null) {
            instance = new FacebookInterstitialManager(context);
        }

        return instance;
    }

    private void init(Context mContext) {
        if (!AudienceNetworkAds.isInitialized(mContext)) {
            log("开始初始化");
            initializing = true;

            AudienceNetworkAds
                    .buildInitSettings(mContext)
                    .withInitListener(new AudienceNetworkAds.InitListener() {
                        @Override
                        public void onInitialized(AudienceNetworkAds.InitResult result) {
                            log(result.getMessage());
                            // A failed result leaves init false, so the next setInitBack tries
                            // again.
                            init = result.isSuccess();
                            initializing = false;

                            if (mInitSdkListener != null) {
                                mInitSdkListener.callBack(init);
                            }
                        }
                    })
                    .initialize();
        } else {
            init = true;

            if (mInitSdkListener != null) {
                mInitSdkListener.callBack(init);
            }
        }
    }

    private void log(String string) {
        AdLogger.LogDByDebug("FacebookAdsManager " + string);
    }

    public boolean isInit() {
        return init;
    }

    /**
     * If initialization already succeeded the callback runs at once; otherwise it replaces any
     * earlier pending callback, so only the latest one is notified, and a failed initialization
     * is started again.
     */
    public void setInitBack(InitCallback listener) {
        if (init) {
            listener.callBack(true);
        } else {
            this.mInitSdkListener = listener;
            if (!initializing) {
                init(mAppContext);
            }
        }
    }
}
