package com.weltaria.common.managers;

/**
 * The privacy component, v2 (FeatureFlags): whether the user agreed to the privacy policy.
 */
public interface PrivacyV2Manager {
    /**
     * Follows FeatureFlags.isV2Enabled(), the same switch as the v2 splash flow.
     */
    boolean isAgreePrivacy();
}
