/*
 * Resolves the Tapjoy bid URL from the app's JSON configuration, with a built-in URL as the
 * default. Only tapjoy.bid_url is read. An empty configuration, a missing tapjoy object or key, or
 * unparseable JSON all keep the default, and unparseable JSON also logs an error.
 */
package tapjoy.bidder;

import android.text.TextUtils;

import app.ads.bidding.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class TapjoyConfig {

    private String bidUrl;

    public TapjoyConfig(String config) {
        bidUrl = "https://bid.tapjoy.com/facebook/request";

        if (TextUtils.isEmpty(config)) {
            return;
        }
        try {
            JSONObject root = new JSONObject(config);
            JSONObject ext = root.optJSONObject("tapjoy");
            if (null != ext) {
                if (ext.has("bid_url")) {
                    bidUrl = ext.getString("bid_url");
                }
            }
        } catch (JSONException e) {
            Logger.error("TapjoyConfig", "Failed to parse configuration." ,e);
        }
    }

    public String getBidUrl() {
        return bidUrl ;
    }
}
