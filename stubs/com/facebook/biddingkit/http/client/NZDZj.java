// Stands in for Facebook's bidding kit: an HTTP response (body and status).
package com.facebook.biddingkit.http.client;

public class NZDZj {
    private final int status;
    private final String body;

    public NZDZj(int status, String body) {
        this.status = status;
        this.body = body;
    }

    /** The response body. */
    public String mCMbn() {
        return body;
    }

    /** The HTTP status code. */
    public int ub() {
        return status;
    }
}
