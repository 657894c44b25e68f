package com.telrabex.doconfig.net;

import java.util.Map;

/**
 * Sends a request with the given headers and hands the answer's body to the callback.
 */
public interface HttpService {
    void request(String url, Map<String, String> headers, Callback callback);

    interface Callback {
        void onSuccess(String responseData);

        void onFailure(String errorMessage);
    }
}
