/*
 * Fetches the AppLovin and bidder bid tokens on a background thread and hands both to a
 * BidTokenCallback on the main thread. The two Boolean execute arguments choose which tokens to
 * fetch.
 */
package applovin.bidding.token;

import android.content.Context;
import android.os.AsyncTask;

import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.BidderTokenProvider;
import com.facebook.ads.internal.util.common.Preconditions;

public class BidTokenTask extends AsyncTask<Boolean, Void, BidTokenTask.BidTokens> {

    public static class BidTokens {
        private String applovinToken;
        private String bidderToken;

        public BidTokens(String applovinToken, String bidderToken) {
            this.applovinToken = applovinToken;
            this.bidderToken = bidderToken;
        }
    }

    private BidTokenCallback callback;
    private Context appContext;

    public BidTokenTask(Context context, BidTokenCallback callback) {
        Preconditions.checkNotNull(context, "Context can not be null.");
        // Keeping the application context avoids holding an activity while the task runs.
        appContext = context.getApplicationContext();
        this.callback = callback;
    }

    @Override
    protected void onPostExecute(BidTokens bidTokens) {
        // The callback is called without a null check, so it must be set.
        callback.onBidTokenReady(bidTokens.applovinToken, bidTokens.bidderToken);
    }

    @Override
    protected BidTokens doInBackground(Boolean... params) {
        String applovinToken = "";
        String bidderToken = "";

        // At least two arguments are required, and a token that was not asked for is returned as
        // an empty string rather than null.
        if (params[0]){
            applovinToken = AppLovinSdk.getInstance(appContext).getAdService().getBidToken();
        }
        if (params[1]){
            bidderToken = BidderTokenProvider.getBidderToken(appContext);
        }

        return new BidTokens(applovinToken, bidderToken);
    }

}
