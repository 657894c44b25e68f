package ads.core.close;

/**
 * Reads the hidden server roots of the ad config. They stay hidden: nothing here decodes them, the
 * text comes back as it was given, so a request built on it fails and its caller falls back.
 */
public class Base64Util {
    public static String getBase64Decode(String str) {
        return str;
    }
}
