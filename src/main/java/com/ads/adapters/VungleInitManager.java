/*
 * A singleton that lets only one Vungle.init attempt run at a time. The first caller starts the
 * attempt, callers that arrive during it are queued, and success marks the SDK ready and answers
 * every queued listener. Callers after success are answered at once.
 */
package com.ads.adapters;

import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import java.util.ArrayList;
import java.util.List;

import ads.close.AdLogger;

/**
 * Starts the Vungle SDK once; callers that arrive while it starts wait for its success.
 */
public class VungleInitManager {
    private static VungleInitManager instance;
    private boolean isRequesting = false;
    private boolean init = false;
    private final List<AppInitBase.InitListener> listenerList = new ArrayList<>();

    public static synchronized VungleInitManager getInstance() {
        if (instance == null) {
            instance = new VungleInitManager();
        }
        return instance;
    }

    public void initSDK(String appId, AppInitBase.InitListener listener) {
        if (init) {
            listener.onInitSucceed();
            return;
        }
        // Queued before the in-progress check, so the caller that starts the attempt is answered
        // too.
        listenerList.add(listener);
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        AdLogger.LogDByDebug("VungleInitManager initSDK appId: " + appId);
        Vungle.init(appId, new InitCallback() {
            @Override
            public void onSuccess() {
                init = true;
                isRequesting = false;
                // Copying and clearing the queue first means a listener that calls initSDK again
                // is answered directly instead of being queued.
                List<AppInitBase.InitListener> listeners = new ArrayList<>(listenerList);
                listenerList.clear();
                for (AppInitBase.InitListener l : listeners) {
                    l.onInitSucceed();
                }
            }

            @Override
            public void onError(VungleException exception) {
                AdLogger.LogDByDebug("VungleInitManager init fail: " + exception.getMessage());
                // On error the queued listeners stay queued and are not told. They are answered
                // only if a later initSDK call starts an attempt that succeeds.
                isRequesting = false;
            }
        });
    }
}
