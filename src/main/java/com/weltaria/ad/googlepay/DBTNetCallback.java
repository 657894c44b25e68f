package com.weltaria.ad.googlepay;

/**
 * The answer of a pay server request, or its error code and message.
 */
public interface DBTNetCallback<T> {
    void onSuccess(T response);

    /**
     * code is a string, like DBTNetResultBean's code and ErrorCode's codes.
     */
    void onFailed(String code, String msg);
}
