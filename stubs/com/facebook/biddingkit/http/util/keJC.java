// Stands in for Facebook's bidding kit: its HTTP helper (POST and GET with a timeout).
package com.facebook.biddingkit.http.util;

import com.facebook.biddingkit.http.client.NZDZj;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class keJC {
    /** POSTs a JSON body; null when the request fails. */
    public static NZDZj keJC(String url, int timeoutMs, String body) {
        return request(url, timeoutMs, body);
    }

    /** GETs the url; null when the request fails. */
    public static NZDZj mCMbn(String url, int timeoutMs) {
        return request(url, timeoutMs, null);
    }

    private static NZDZj request(String url, int timeoutMs, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = conn.getResponseCode();
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            if (in != null) {
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
                in.close();
            }
            return new NZDZj(status, buf.toString("UTF-8"));
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
