package com.telrabex.doconfig.net;

import java.util.Map;

/**
 * Posts the given parameters and hands the answer's body to the callback.
 */
public interface HttpService {
    void request(String url, Map<String, String> params, Callback callback);

    /**
     * Implementations may call back off the main thread, as RemoteConfigHttp does.
     */
    interface Callback {
        void onSuccess(String responseData);

        void onFailure(String errorMessage);
    }
}
