// Stand-in for Audience Network's bidder token: made from the app's package name.
package com.facebook.ads;

import android.content.Context;
import android.util.Base64;

public class BidderTokenProvider {
    public static String getBidderToken(Context context) {
        return Base64.encodeToString(("fan:" + context.getPackageName()).getBytes(), Base64.NO_WRAP);
    }
}
