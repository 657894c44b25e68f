// Stand-in for Tapjoy's bid server: an HTTP server on 127.0.0.1 that answers OpenRTB bid requests
// from what they carry and records the win/loss notices it gets.
package com.tapjoy.bid;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TapjoyBidServer {
    public final List<JSONObject> requests = new CopyOnWriteArrayList<>();
    public final List<String> notices = new CopyOnWriteArrayList<>();
    private HttpServer server;

    /** Starts on the given port (0: a free one) and returns the bid URL. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/bid", this::bid);
        server.createContext("/notice", ex -> {
            notices.add(ex.getRequestURI().getQuery());
            reply(ex, 200, "");
        });
        server.start();
        return root() + "/bid";
    }

    public void stop() {
        server.stop(0);
    }

    private String root() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Bids when the request names an SDK key, a placement and a user token (else no content): the
     * placement name's last three digits as cents (placement125 bids 1.25).
     */
    private void bid(HttpExchange ex) throws IOException {
        try {
            JSONObject req = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            requests.add(req);
            JSONObject app = req.getJSONObject("app").getJSONObject("ext");
            if (app.optString("sdk_key").isEmpty() || app.optString("placement_name").isEmpty()
                    || app.optString("token").isEmpty()) {
                reply(ex, 204, "");
                return;
            }
            String tjData = new JSONObject().put("id", req.getString("id"))
                    .put("ext_data", app.getString("placement_name")).toString();
            String notice = root() + "/notice?auction=${AUCTION_ID}&price=${AUCTION_PRICE}";
            int cents = Integer.parseInt("0" + app.getString("placement_name").replaceAll("^.*?(\\d{0,3})$", "$1"));
            JSONObject bid = new JSONObject().put("price", cents / 100.0)
                    .put("nurl", notice + "&result=win")
                    .put("lurl", notice + "&result=loss&code=${AUCTION_LOSS}")
                    .put("ext", new JSONObject().put("tj_data", tjData));
            JSONObject res = new JSONObject().put("id", req.getString("id")).put("cur", "USD")
                    .put("seatbid", new JSONArray().put(new JSONObject().put("bid", new JSONArray().put(bid))));
            reply(ex, 200, res.toString());
        } catch (Exception e) {
            reply(ex, 400, "");
        }
    }

    private static void reply(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
