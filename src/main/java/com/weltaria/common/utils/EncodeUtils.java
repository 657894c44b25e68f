package com.weltaria.common.utils;

/**
 * The old online parameters' ENCODE_DATA: the request JSON in the servers' encoding.
 */
public class EncodeUtils {
    public static String encodeData(String json) {
        // Passes the text straight to ConvertUtils.encode.
        return ConvertUtils.encode(json);
    }
}
