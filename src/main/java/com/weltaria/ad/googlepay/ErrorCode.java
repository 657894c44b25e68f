package com.weltaria.ad.googlepay;

/**
 * Errors of a pay server request that the server did not answer itself.
 */
public enum ErrorCode {
    /**
     * The codes are negative, so they never match the server's "0" for success.
     */
    NET_ERR("-1", "network error"),
    SERVER_ERR("-2", "server error");

    public final String code;
    public final String msg;

    ErrorCode(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
