package com.weltaria.common.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * ENCODE_DATA of a request: URL-safe Base64 of the UTF-8 text.
 */
public class ParamEncoder {
    /**
     * Uses '-' and '_' in place of '+' and '/', and keeps the '=' padding; a null text throws
     * NullPointerException.
     */
    public static String encode(String text) {
        return Base64.getUrlEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
