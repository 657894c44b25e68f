/*
 * Returns a new random UUID string, 36 characters with hyphens, for each call.
 */
package app.ads.bidding.util;

import java.util.UUID;

/**
 * Makes auction ids.
 */
public class IdGenerator {
    public static String generate() {
        return UUID.randomUUID().toString();
    }
}
