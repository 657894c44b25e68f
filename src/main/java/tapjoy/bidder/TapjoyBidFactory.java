/*
 * Turns the raw HTTP response of a Tapjoy bid request into a TapjoyBid or null, logging timing and
 * the body along the way. Parsing is left to the TapjoyBid constructor, and this class only
 * screens out absent responses and empty bodies.
 */
package tapjoy.bidder;

import app.ads.bidding.logging.Logger;

import com.facebook.biddingkit.http.util.HttpStatusCode;

import org.json.JSONException;

class TapjoyBidFactory {

    /**
     * timeTaken is a start timestamp in milliseconds, not a duration. For example, a start at 1000
     * and a current time of 1250 logs "250ms".
     */
    private static String buildLogMessage(int statusCode, long timeTaken) {
        StringBuilder builder = new StringBuilder();
        builder.append("Bid request for Tapjoy finished. HTTP status: ")
                .append(statusCode)
                .append(". ");

        builder.append("Time taken: ")
                .append(System.currentTimeMillis() - timeTaken)
                .append("ms");
        return builder.toString();
    }

    /**
     * Returns null when there is no response, when the body is null or empty, or when it does not
     * parse.
     */
    protected static TapjoyBid buildBid(com.facebook.biddingkit.http.client.NZDZj response, long timeTaken, String placementId) {
        TapjoyBid bid = null;
        if (response != null) {
            // Logged before the body is checked, so timing is recorded even for empty responses.
            Logger.debug("TapjoyBidBuilder", buildLogMessage(response.ub(), timeTaken));

            String responseBody = response.mCMbn();
            if (responseBody != null && !responseBody.isEmpty()) {
                Logger.debug("TapjoyBidBuilder", "Bid response from Tapjoy: " + responseBody);
                try {
                    bid = new TapjoyBid(response, placementId);
                } catch (JSONException e) {
                    // Logged by TapjoyBid.
                }
            } else {
                // With no body, the value of response.ub() is looked up as an HttpStatusCode and
                // its error message is logged as a warning.
                HttpStatusCode httpStatusCode = HttpStatusCode.getValue(response.ub());
                Logger.warn("TapjoyBidBuilder", httpStatusCode.getErrorMessage());
            }
        } else {
            Logger.debug("TapjoyBidBuilder", "Got empty bid response");
        }
        return bid;
    }
}
