package com.weltaria.ad.googlepay;

/**
 * The common part of the pay server's answers: code "0" is success, anything else an error.
 */
public class DBTNetResultBean {
    /**
     * A string, so compare it with "0" using equals, not as a number.
     */
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
