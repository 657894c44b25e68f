// Stand-in for the AppLovin SDK's configuration (com.applovin.sdk.AppLovinSdkConfiguration).
package com.applovin.sdk;

import java.util.Arrays;
import java.util.List;

/**
 * The consent dialog applies in the EEA, the UK and Switzerland, going by the device's country.
 */
public class AppLovinSdkConfiguration {
    public enum ConsentDialogState { UNKNOWN, APPLIES, DOES_NOT_APPLY }

    private static final List<String> GDPR_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY",
            "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL",
            "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB", "CH");

    private final ConsentDialogState state;

    AppLovinSdkConfiguration(String country) {
        if (country == null || country.isEmpty()) {
            state = ConsentDialogState.UNKNOWN;
        } else {
            state = GDPR_COUNTRIES.contains(country.toUpperCase()) ? ConsentDialogState.APPLIES : ConsentDialogState.DOES_NOT_APPLY;
        }
    }

    public ConsentDialogState getConsentDialogState() {
        return state;
    }

    @Override
    public String toString() {
        return "AppLovinSdkConfiguration{consentDialogState=" + state + "}";
    }
}
