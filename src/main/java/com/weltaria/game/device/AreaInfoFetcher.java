/*
 * Requests the device's area from a configured server and passes the raw response text to a
 * caller-supplied callback. fetchArea builds the URL, queues a Volley string request on the
 * app-wide queue and returns at once. The result arrives later through AreaCallback.
 */
package com.weltaria.game.device;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.net.NetConfig;
import com.weltaria.common.utils.DBTLogger;

public class AreaInfoFetcher {

    private static volatile AreaInfoFetcher instance;
    public static String TAG = "DBT-IpLocationUtil";

    private AreaInfoFetcher() {

    }

    /**
     * Builds the shared instance when it is first seen as null and returns the stored one after
     * that.
     */
    public static AreaInfoFetcher getInstance(){
        if(instance == null){
            synchronized (AreaInfoFetcher.class) {
                instance = new AreaInfoFetcher();
            }
        }
        return instance;
    }

    public void fetchArea(final AreaCallback callback) {
        String host = NetConfig.getInstance().getHost("dads");
        DBTLogger.log(TAG ,"host" +host);
        // The base host comes from NetConfig under the key "dads"; the path and format query are
        // appended to it unchanged.
        String url = host + "/dbt/getMyArea.do?format=json";
        StringRequest strReq = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        DBTLogger.log(TAG ,"response" +response);
                        callback.onSuccess(response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures reach the caller only as the error's string form, not as the
                // VolleyError itself.
                callback.onFailure(error.toString());
            }
        }){
            protected boolean useFrameworkEncryption() {
                return true;
            }
        };
        VolleySingleton.getInstance(UserAppHelper.curApp()).getRequestQueue().add(strReq);
    }

    public interface AreaCallback {
        void onSuccess(String area);

        void onFailure(String error);
    }
}
