// Stand-in for the InMobi SDK's start: initialized once it is given a non-blank account id.
package com.inmobi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class InMobiSdk {
    private static String accountId;

    public static boolean isSDKInitialized() {
        return accountId != null;
    }

    public static void init(Context context, String accountId, JSONObject consentObject) {
        // Any non-blank account id starts the SDK here, where InMobi validates the id and fails
        // init for one it rejects.
        if (context != null && accountId != null && !accountId.trim().isEmpty()) {
            InMobiSdk.accountId = accountId;
        }
    }

    public static void init(Context context, String accountId, JSONObject consentObject, SdkInitializationListener listener) {
        init(context, accountId, consentObject);
        Error error = isSDKInitialized() ? null : new Error("Invalid account id '" + accountId + "'");
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(error));
    }
}
