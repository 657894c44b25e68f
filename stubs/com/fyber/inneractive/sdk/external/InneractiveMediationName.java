// Stand-in for Fyber's mediation names.
package com.fyber.inneractive.sdk.external;

public enum InneractiveMediationName {
    OTHER
}
