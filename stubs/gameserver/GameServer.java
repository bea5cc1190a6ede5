// Stand-in for the game's server, on the localhost port that assets/platform/game_config.json
// names. GET /phone/helper/getagreeversion (and the sanguo path) answers the agreement status and
// version it was started with; POST /checkorder answers "success" when sign is the MD5 of the other
// fields sorted as key=value plus the platform key, else "fail".
package gameserver;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class GameServer {
    public static final String AGREEMENT_URL = "https://cdn.example/service/game/agreement.html";

    /** The host from game_config.json; the check-order URL is host + "/checkorder". */
    public final String host;
    /** Each request as "METHOD path?query body". */
    public final List<String> requests = new ArrayList<String>();
    private final HttpServer server;

    public GameServer(Context context, final int status, final String version, final String platformKey) throws Exception {
        InputStream is = context.getAssets().open("platform/game_config.json");
        host = new JSONObject(read(is)).getString("host");
        server = HttpServer.create(new InetSocketAddress("localhost", URI.create(host).getPort()), 0);
        HttpHandler agreement = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                record(exchange, "");
                JSONObject data = new JSONObject();
                try {
                    data.put("status", status).put("version", version).put("agreeUrl", AGREEMENT_URL);
                    answer(exchange, new JSONObject().put("data", data.toString()).toString());
                } catch (org.json.JSONException e) {
                    throw new java.io.IOException(e);
                }
            }
        };
        server.createContext("/phone/helper/getagreeversion", agreement);
        server.createContext("/phone/getagreeversion/getagreeversion", agreement);
        server.createContext("/checkorder", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                String body = read(exchange.getRequestBody());
                record(exchange, body);
                Map<String, String> fields = new TreeMap<String, String>();
                for (String pair : body.split("&")) {
                    String[] kv = pair.split("=", 2);
                    fields.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
                String sign = fields.remove("sign");
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, String> e : fields.entrySet()) {
                    sb.append(e.getKey()).append('=').append(e.getValue());
                }
                answer(exchange, md5(sb.append(platformKey).toString()).equals(sign) ? "success" : "fail");
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void record(HttpExchange exchange, String body) {
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
    }

    private static void answer(HttpExchange exchange, String text) throws java.io.IOException {
        byte[] bytes = text.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private static String read(InputStream is) throws java.io.IOException {
        return new String(is.readAllBytes(), "UTF-8");
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
