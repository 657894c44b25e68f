// Stands in for Facebook's bidding kit: the HTTP statuses of a bid response and what they mean.
package com.facebook.biddingkit.http.util;

public enum HttpStatusCode {
    SUCCESS(200, "Bid received"),
    NO_BID(204, "No bid"),
    BAD_REQUEST(400, "Invalid bid request"),
    OTHER(0, "Bid request failed");

    private final int code;
    private final String errorMessage;

    HttpStatusCode(int code, String errorMessage) {
        this.code = code;
        this.errorMessage = errorMessage;
    }

    public static HttpStatusCode getValue(int code) {
        for (HttpStatusCode s : values()) {
            if (s.code == code) {
                return s;
            }
        }
        return OTHER;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
