package ads.close;

import java.net.URLEncoder;

public class UrlEncodeUtil {
    /**
     * Returns "" for null, empty or un-encodable input, so callers cannot tell empty input apart
     * from failure.
     */
    public static String toURLEncoded(String paramString) {
        if (paramString == null || paramString.equals("")) {
            AdLogger.LogDByDebug("toURLEncoded error:"+paramString);

            return "";

        }

        try {
            // Round-trips through the platform default charset; the UTF-8 percent-encoding
            // follows. Example: "a b" gives "a+b".
            String str = new String(paramString.getBytes(), "UTF-8");
            str = URLEncoder.encode(str, "UTF-8");
            return str;
        } catch (Exception localException) {
            AdLogger.LogDByDebug("toURLEncoded error:"+paramString+localException);
        }

        return "";
    }
}
