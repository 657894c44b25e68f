package com.weltaria.common.utils;

import java.math.BigDecimal;

/**
 * Number to text conversions for the price and revenue reports, text to numbers, and the
 * servers' ENCODE_DATA form (URL-safe Base64 of UTF-8).
 */
public class ConvertUtils {
    /**
     * An ad value in micros as dollars in plain notation: 1234 gives "0.001234".
     */
    public static String formatMicros(long micros) {
        // The point moves six places left exactly, with no double rounding: 2000000 gives "2".
        return BigDecimal.valueOf(micros, 6).stripTrailingZeros().toPlainString();
    }

    /**
     * A revenue in dollars in plain notation, never in exponent form: 1.5E-5 gives "0.000015".
     */
    public static String doubleToString(double revenue) {
        // valueOf(double) starts from Double.toString's shortest form, so 0.1 gives "0.1" and not
        // its long binary expansion.
        return BigDecimal.valueOf(revenue).stripTrailingZeros().toPlainString();
    }

    public static String encode(String text) {
        return ParamEncoder.encode(text);
    }

    public static int parseIntOrDefault(String value, int def) {
        return toInt(value, def);
    }

    /**
     * A number, or its text, as a double; 0 for null or text that is no number.
     */
    public static double toDouble(Object value) {
        try {
            // String.valueOf turns null into "null", which fails to parse and so gives 0.
            return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Text as an int; the default for null or text that is no whole number.
     */
    public static int toInt(String value, int defaultValue) {
        try {
            // Null, "1.5" and " 7" all throw NumberFormatException and so give the default.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
