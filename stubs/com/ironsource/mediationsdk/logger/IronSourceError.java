// Stand-in for IronSource's error.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    private final int code;
    private final String message;

    public IronSourceError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Unlike IronSource, which returns only the message, this stub puts the code in front of it.
     */
    public String getErrorMessage() {
        return code + " " + message;
    }
}
