// Stand-in for AdColony's reward: the zone that rewarded.
package com.adcolony.sdk;

public class AdColonyReward {
    final String zoneId;

    AdColonyReward(String zoneId) {
        this.zoneId = zoneId;
    }
}
