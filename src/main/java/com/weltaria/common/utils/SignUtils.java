package com.weltaria.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The new online parameters' request: ENCODE_DATA (the JSON in the servers' encoding) and its
 * sign (MD5 of the JSON, lower-case hex).
 */
public class SignUtils {
    public static String encrypt(String json) {
        return ConvertUtils.encode(json);
    }

    /**
     * The sign covers the plain JSON, not the encoded text from encrypt.
     */
    public static String sign(String json) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(json.getBytes(StandardCharsets.UTF_8))) {
                // Two zero-padded hex digits per byte, so 16 bytes give 32 characters; byte -1
                // gives "ff", byte 10 gives "0a".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
