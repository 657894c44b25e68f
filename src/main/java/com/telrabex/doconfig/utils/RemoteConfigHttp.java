/*
 * Each request gets its own thread, which posts the parameters as a UTF-8 url-encoded form. On
 * HTTP 200, onSuccess receives the whole body. Any other status, and any exception while
 * connecting, writing or reading, goes to onFailure with a short text. Both callbacks run on that
 * background thread, not on the main thread.
 */
package com.telrabex.doconfig.utils;

import com.telrabex.doconfig.net.HttpService;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Posts a form to the strategy server on a background thread.
 */
public class RemoteConfigHttp implements HttpService {
    /**
     * Ten seconds, used for both the connect timeout and the read timeout.
     */
    private static final int TIME_OUT = 10000;

    @Override
    public void request(final String url, final Map<String, String> params, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(TIME_OUT);
                    connection.setReadTimeout(TIME_OUT);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    StringBuilder form = new StringBuilder();
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        // Each key and value is percent-encoded, and '&' goes before every pair
                        // except the first. For example, a=1 and b="x y" give a=1&b=x+y, in the
                        // map's iteration order.
                        form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                                .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
                    }
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    int code = connection.getResponseCode();
                    // Any status other than 200, including other 2xx codes, counts as a failure,
                    // and the body is not read.
                    if (code != HttpURLConnection.HTTP_OK) {
                        callback.onFailure("http code " + code);
                        return;
                    }
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[4096];
                        // Copies 4 KB at a time until the end of the stream. The bytes are decoded
                        // as UTF-8 only after all of them have arrived, so a multi-byte character
                        // split across two chunks stays whole.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            body.write(buffer, 0, n);
                        }
                    }
                    callback.onSuccess(new String(body.toByteArray(), StandardCharsets.UTF_8));
                } catch (Exception e) {
                    callback.onFailure("request failed: " + e);
                }
            }
        }, "DoConfig-Http").start();
    }
}
