// Stands in for the app's own servers (online parameters, area lookup, ...): one HTTP server on 127.0.0.1.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.weltaria.common.net.NetConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's servers on 127.0.0.1, at the "port" of the app's host table (NetConfig, read from
 * assets/net_config.properties). Each path the app calls has one handler method below, registered
 * in {@link #routes()}; a handler answers from the request and the data file server/app-servers.json
 * (on the test classpath). To add a path: write a method {@code String name(Call call)} and add a
 * {@code route("/the/path", this::name)} line.
 * Started by LaunchExample and by the tests that need it: {@code AppServers.start()}.
 */
public class AppServers {
    private static AppServers running;
    private final HttpServer http;
    private final JsonObject data;
    private final List<String> seen = Collections.synchronizedList(new ArrayList<>());

    /** One request as the handlers see it. */
    public static class Call {
        public final String path;
        /** The query's and the form body's fields, URL-decoded. */
        public final Map<String, String> params = new HashMap<>();
        public final String remote;
        /** The reply's HTTP status; a handler may change it. */
        public int status = 200;

        Call(HttpExchange ex) throws IOException {
            path = ex.getRequestURI().getPath();
            remote = ex.getRemoteAddress().getAddress().getHostAddress();
            parse(ex.getRequestURI().getRawQuery());
            if (String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded")) {
                parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            }
        }

        private void parse(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** A path's handler: returns the reply's body. */
    public interface Handler {
        String answer(Call call) throws Exception;
    }

    private AppServers(int port) throws IOException {
        try (InputStream in = AppServers.class.getResourceAsStream("/server/app-servers.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        routes();
        http.start();
    }

    private void routes() {
        route("/DbtRemoteConfig/getParameter/obtain", this::onlineParams);
        route("/OpsServ/query.do", this::oldOnlineParams);
        route("/dbt/getMyArea.do", this::area);
        route("/RemoteConfig/appUpgrade/getStrategyInfo", this::strategy);
        route("/PayServer/publish/querySubStatus.do", this::subStatus);
        route("/PayServer/publish/reportTestDevice.do", this::testDevice);
        route("/dbt/adReport.do", this::adReport);
    }

    /** Starts the servers once per process; returns the port. */
    public static synchronized int start() throws IOException {
        if (running == null) {
            running = new AppServers(Integer.parseInt(NetConfig.getInstance().getValue("port")));
        }
        return running.http.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    /** The paths requested so far, in order, each with its query ("/a/b?x=1"). */
    public static List<String> requests() {
        return running == null ? Collections.emptyList() : new ArrayList<>(running.seen);
    }

    private void route(String path, Handler handler) {
        http.createContext(path, ex -> {
            byte[] reply;
            int status;
            try {
                Call call = new Call(ex);
                String query = ex.getRequestURI().getRawQuery();
                seen.add(call.path + (query == null ? "" : "?" + query));
                reply = handler.answer(call).getBytes(StandardCharsets.UTF_8);
                status = call.status;
            } catch (Exception e) {
                reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
                status = 500;
            }
            ex.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply);
            }
        });
    }

    // ---- the paths ----

    /** New online parameters: ENCODE_DATA and sign of the app's JSON; the app of its "_pkg". */
    private String onlineParams(Call call) throws Exception {
        String json = decode(call.params.get("ENCODE_DATA"));
        JsonObject reply = new JsonObject();
        JsonObject app = app(JsonParser.parseString(json).getAsJsonObject(), "_pkg");
        if (!md5(json).equals(call.params.get("sign"))) {
            reply.addProperty("code", "1002");
        } else if (app == null) {
            reply.addProperty("code", "1001");
        } else {
            reply.addProperty("code", "0000");
            reply.add("paramValueMap", app.get("onlineParams"));
            reply.addProperty("unixTimeStamp", System.currentTimeMillis());
            reply.add("zoneTime", app.get("zoneTime"));
        }
        return encrypt(reply.toString(), "AES_KEY_16_BYTES", "0000000000000000");
    }

    /** Old online parameters: ENCODE_DATA of the app's JSON; the app of its "pkg". */
    private String oldOnlineParams(Call call) throws Exception {
        JsonObject app = app(JsonParser.parseString(decode(call.params.get("ENCODE_DATA"))).getAsJsonObject(), "pkg");
        JsonObject reply = new JsonObject();
        reply.addProperty("code", app == null ? "1001" : "0");
        if (app != null) {
            reply.add("opsContents", app.get("oldOnlineParams"));
        }
        return encrypt(reply.toString(), "REPLACE_WITH_KEY", "0000000000000000");
    }

    /** The caller's area, found by its address; 404 for an address the data file doesn't know. */
    private String area(Call call) {
        JsonObject area = data.getAsJsonObject("areas").getAsJsonObject(call.remote);
        if (area == null) {
            call.status = 404;
            return "";
        }
        return "json".equals(call.params.get("format")) ? area.toString()
                : area.get("country").getAsString() + "," + area.get("province").getAsString() + "," + area.get("city").getAsString();
    }

    /** The products a test made active ("pkg/productId"); every other one is not subscribed. */
    private static final Set<String> subscribed = Collections.synchronizedSet(new HashSet<>());

    /** A test's own call: makes the app's product an active subscription, or not. */
    public static void setSubscribed(String pkg, String productId, boolean active) {
        if (active) {
            subscribed.add(pkg + "/" + productId);
        } else {
            subscribed.remove(pkg + "/" + productId);
        }
    }

    /** The upgrade strategy of ENCODE_DATA's "pkg": an update when its configCode isn't the app's "currentVersion". */
    private String strategy(Call call) throws Exception {
        JsonObject request = JsonParser.parseString(decode(call.params.get("ENCODE_DATA"))).getAsJsonObject();
        JsonObject app = app(request, "pkg");
        JsonObject reply = new JsonObject();
        reply.addProperty("code", app == null || !app.has("strategy") ? 1001 : 0);
        if (app != null && app.has("strategy")) {
            JsonObject strategy = app.getAsJsonObject("strategy").deepCopy();
            strategy.addProperty("update", !strategy.get("configCode").equals(request.get("currentVersion")));
            reply.add("data", strategy);
        }
        return encrypt(reply.toString(), "YOUR_DECRYPT_KEY", null);
    }

    /** Pay server replies: {code, msg} and the given fields, AES with the pay key. */
    private static String payReply(String code, String msg, JsonObject reply) throws Exception {
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        return encrypt(reply.toString(), "PLACEHOLDER_KEY_", "0000000000000000");
    }

    /** Each product of ENCODE_DATA's "spList" with its status: 1 if a test made it active, else 0. */
    private String subStatus(Call call) throws Exception {
        JsonObject request = JsonParser.parseString(decode(call.params.get("ENCODE_DATA"))).getAsJsonObject();
        if (!request.has("spList") || request.getAsJsonArray("spList").isEmpty()) {
            return payReply("1001", "no products", new JsonObject());
        }
        JsonArray items = new JsonArray();
        for (JsonElement asked : request.getAsJsonArray("spList")) {
            JsonObject item = asked.getAsJsonObject().deepCopy();
            String key = request.get("pkg").getAsString() + "/" + item.get("productId").getAsString();
            item.addProperty("status", subscribed.contains(key) ? 1 : 0);
            items.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.add("spList", items);
        return payReply("0", "ok", reply);
    }

    /** A test device's report: taken for an app of the data file (ENCODE_DATA's "pkg"). */
    private String testDevice(Call call) throws Exception {
        JsonObject request = JsonParser.parseString(decode(call.params.get("ENCODE_DATA"))).getAsJsonObject();
        return app(request, "pkg") != null ? payReply("0", "ok", new JsonObject()) : payReply("1001", "unknown app", new JsonObject());
    }

    /** An ad report (AdReporter): code 0 for an upType of a known app ("pkg"), else 1001 or 1002. */
    private String adReport(Call call) {
        JsonObject reply = new JsonObject();
        boolean known = data.getAsJsonObject("apps").has(String.valueOf(call.params.get("pkg")));
        reply.addProperty("code", !known ? "1001" : call.params.containsKey("upType") ? "0" : "1002");
        return reply.toString();
    }

    // ---- the protocol's plain encodings ----

    /** The app of the data file named by the request's package field, or null. */
    private JsonObject app(JsonObject request, String pkgField) {
        return request.has(pkgField) ? data.getAsJsonObject("apps").getAsJsonObject(request.get(pkgField).getAsString()) : null;
    }

    /** ENCODE_DATA: URL-safe Base64 of the UTF-8 text. */
    static String decode(String encoded) {
        return new String(Base64.getUrlDecoder().decode(encoded), StandardCharsets.UTF_8);
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** A reply body: AES (CBC with the IV, or ECB without one) with the key the app decrypts with, in Base64. */
    static String encrypt(String text, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance(iv == null ? "AES/ECB/PKCS5Padding" : "AES/CBC/PKCS5Padding");
        SecretKeySpec spec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
        if (iv == null) {
            cipher.init(Cipher.ENCRYPT_MODE, spec);
        } else {
            cipher.init(Cipher.ENCRYPT_MODE, spec, new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        }
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
