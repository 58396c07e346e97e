// Stand-in for the game's two HTTP servers (tracking and server time): a plain HTTP server on
// loopback that takes the form field `data` and answers `user`/`ping` and `track`/`sync`. Not the
// real backend.
package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class GameBackend {
    /** What the server took, one JSON `data` value a request. */
    public static final List<String> received = new ArrayList<>();
    /** How far this server's clock is ahead of the machine's, in seconds. */
    public static long clockOffsetSeconds = 0;

    private static HttpServer server;

    /** Starts once and points the app's two server settings at it. */
    public static synchronized void start() throws Exception {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String data = "";
                for (String field : body.split("&")) {
                    if (field.startsWith("data=")) {
                        data = URLDecoder.decode(field.substring(5), "UTF-8");
                    }
                }
                String answer;
                try {
                    JSONObject request = new JSONObject(data);
                    String c = request.optString("c");
                    String a = request.optString("a");
                    if (c.equals("user") && a.equals("ping")) {
                        answer = "{\"ts\":\"" + (System.currentTimeMillis() / 1000 + clockOffsetSeconds) + "\"}";
                    } else if (c.equals("track") && a.equals("sync")) {
                        answer = "{\"s\":true,\"c\":\"track\",\"a\":\"sync\",\"d\":{}}";
                    } else {
                        answer = "{\"s\":false,\"c\":\"" + c + "\",\"a\":\"" + a + "\",\"d\":{}}";
                    }
                } catch (Exception e) {
                    answer = "{\"s\":false}";
                }
                synchronized (received) {
                    received.add(data);
                }
                System.out.println("stub GameBackend: " + exchange.getRequestURI().getPath() + " " + data);
                byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            });
            server.start();
        }
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("game.server.url", base + "/login/rest");
        System.setProperty("tracking.server.url", base + "/tracking/rest");
    }
}
