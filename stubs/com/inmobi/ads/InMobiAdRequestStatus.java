// Stand-in for InMobi's request status.
package com.inmobi.ads;

public class InMobiAdRequestStatus {
    private final String message;

    InMobiAdRequestStatus(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /** Null when the SDK is started and the placement id is valid, else the failure. */
    static InMobiAdRequestStatus check(long placementId) {
        if (!com.inmobi.sdk.InMobiSdk.isSDKInitialized()) {
            return new InMobiAdRequestStatus("SDK not initialized");
        }
        return placementId > 0 ? null : new InMobiAdRequestStatus("Invalid placement id " + placementId);
    }
}
