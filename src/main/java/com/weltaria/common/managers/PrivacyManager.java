package com.weltaria.common.managers;

/**
 * The privacy component: whether the user agreed to the privacy policy.
 */
public interface PrivacyManager {
    /**
     * Kept apart from PrivacyV2Manager, which follows the FeatureFlags switch.
     */
    boolean isAgreePrivacy();
}
