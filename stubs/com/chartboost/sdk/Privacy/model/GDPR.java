// Stand-in for Chartboost's GDPR consent value.
package com.chartboost.sdk.Privacy.model;

public class GDPR {
    public enum GDPR_CONSENT {
        NON_BEHAVIORAL, BEHAVIORAL
    }

    /**
     * The consent is ignored here, unlike the real class.
     */
    public GDPR(GDPR_CONSENT consent) {
    }
}
