/*
 * Sends encrypted form POSTs through Volley and turns the encrypted replies into typed result
 * beans for a callback. post serializes the request object with Gson, wraps it through getParams
 * and getHttpHeardToJson into a two-entry form map, and queues a HeaderRequest on the shared queue
 * with a single 10-second attempt. When the reply arrives, the success listener decrypts it,
 * parses it into the caller's Type and routes it to onSuccess or onFailed by its code. Transport
 * errors go to onFailed with NET_ERR. Nothing is kept between requests except the shared queue.
 */
package com.weltaria.ad.googlepay;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppEnv;
import com.weltaria.common.utils.ConvertUtils;
import com.weltaria.common.utils.CryptoUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class DBTNetUtil {
    /**
     * Timeout in milliseconds for the one attempt each HeaderRequest makes.
     */
    private static final int TIME_OUT = 10000;
    /**
     * Decryption key for response bodies, passed to CryptoUtils.decrypt in the success listener.
     */
    private static final String PASSWORD = "PLACEHOLDER_KEY_";

    private static <T extends DBTNetResultBean> Response.ErrorListener createErrorListener(
            final DBTNetCallback<T> callback) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A null callback is allowed: the error is still logged, but no caller is told.
                if (callback != null) {
                    callback.onFailed(ErrorCode.NET_ERR.code, ErrorCode.NET_ERR.msg);
                }
                if (error != null) {
                    log("请求错误：" + error.getMessage());
                }
            }
        };
    }

    private static <T extends DBTNetResultBean> HeaderRequest createHeader(Object json, String baseUrl, String execUrl, int method,
                                                                       Type type, DBTNetCallback<T> callback) {
        return new HeaderRequest(method, getFullUrl(baseUrl, execUrl), getParams(json), createSuccessListener(type, callback),
                createErrorListener(callback));
    }

    private static <T extends DBTNetResultBean> Response.Listener<String> createSuccessListener(final Type type,
                                                                                  final DBTNetCallback<T> callback) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // With no callback the response is not logged, decrypted or parsed.
                if (callback != null) {
                    log("出参response：" + response);
                    String decryptStr = CryptoUtils.decrypt(response, PASSWORD, "0000000000000000");
                    log("出参json：" + decryptStr);
                    if (!TextUtils.isEmpty(decryptStr)) {
                        // type must describe T, a DBTNetResultBean subclass, because Gson builds
                        // whatever type says and the result is assigned to T.
                        T t = new Gson().fromJson(decryptStr, type);
                        // Only a code of exactly "0" counts as success. For example, code "1001"
                        // reaches onFailed with the server's own code and message, while a body
                        // that parses to null falls back to SERVER_ERR.
                        if (t != null && "0".equals(t.getCode())) {
                            callback.onSuccess(t);
                        } else if (t != null) {
                            callback.onFailed(t.getCode(), t.getMsg());
                        } else {
                            callback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                        }
                    } else {
                        // A null or empty decryption result is reported as SERVER_ERR without any
                        // parsing.
                        callback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                    }
                }
            }
        };
    }

    private static String getFullUrl(String baseUrl, String execUrl) {
        // Plain concatenation with no separator handling: base "host" and path "/x" give "host/x",
        // while a base ending in "/" yields a doubled slash.
        String fullUrl = baseUrl + execUrl;
        log("fullUrl:" + fullUrl);
        return fullUrl;
    }

    private static HashMap<String, String> getHttpHeardToJson(String dst, String apiVer, String key) {
        HashMap<String, String> localHashMap = new HashMap<String, String>();
        // The form map has exactly two entries: the version under the given key (apiVer, from
        // getParams) and the transformed payload under ENCODE_DATA.
        localHashMap.put(key, apiVer);
        // The plain JSON text goes through the app environment's jniCall and then
        // ConvertUtils.encode; dst itself is not put in the map.
        String encodedDst = ConvertUtils.encode(UserAppEnv.getAppEnv().jniCall("3", dst));
        localHashMap.put("ENCODE_DATA", encodedDst);
        log("加密后："+localHashMap.toString());
        return localHashMap;
    }

    private static HashMap<String, String> getParams(Object json) {
        // Normal path: the JSON is sent as-is, not converted to key=value form.
        return getParams(false, json);
    }

    private static RequestQueue getQueue() {
        return VolleySingleton.getInstance(UserApp.curApp()).getRequestQueue();
    }

    private static void log(String msg) {
        UserApp.LogD("DBT-Net", msg);
    }

    public static <T extends DBTNetResultBean> void post(Object json, String baseUrl, String execUrl, Type type,
                                                         DBTNetCallback<T> callback) {
        // Returns right after queuing; the result arrives later through the callback, never as a
        // return value.
        HeaderRequest headerRequest = createHeader(json, baseUrl, execUrl, Request.Method.POST, type, callback);
        addToRequstQueue(headerRequest);
    }

    private static void addToRequstQueue(HeaderRequest headerRequest) {
        getQueue().add(headerRequest);
    }

    private static HashMap<String, String> getParams(boolean isDebug, Object json) {
        String jsonStr = new Gson().toJson(json);
        if (isDebug) {
            // Debug mode flattens the JSON into key=value pairs joined by "&", so an "&" inside
            // any value would make the pairs ambiguous and is rejected up front.
            if (jsonStr.contains("&")) {
                throw new IllegalArgumentException("请求测试不能包含&字符");
            }
            StringBuffer buffer = new StringBuffer();
            // Gson parses into a map that keeps insertion order and reads numbers as Double, so
            // {"a":"x","n":2} becomes "a=x&n=2.0" once the trailing "&" is cut.
            Map map = new Gson().fromJson(jsonStr, Map.class);
            for (Object key : map.keySet()) {
                buffer.append(key);
                buffer.append("=");
                buffer.append(map.get(key));
                buffer.append("&");
            }
            jsonStr = buffer.toString();
            if (!jsonStr.isEmpty() && jsonStr.endsWith("&")) {
                jsonStr = jsonStr.substring(0, jsonStr.length() - 1);
            }
        }
        log("入参json："+jsonStr);
        return getHttpHeardToJson(jsonStr, "2.2", "apiVer");
    }

    public static class HeaderRequest extends StringRequest {

        /**
         * Pre-built form fields; when this is null, Volley's default getParams is used instead.
         */
        private HashMap<String, String> paramsMap;

        public HeaderRequest(int method, String url, HashMap<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.paramsMap = params;
            // Zero retries with backoff 1.0 means one attempt that fails after TIME_OUT, with no
            // second try.
            this.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, 0, 1.0f));
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            if (null != paramsMap) {
                return paramsMap;
            }
            return super.getParams();
        }
    }
}
