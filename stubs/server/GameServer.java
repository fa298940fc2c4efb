/*
 * Stand-in for the game's server, which is not rebuilt: a JDK HttpServer on 127.0.0.1 at a free port. It answers each
 * endpoint the app calls by the last segment of the path (for example doll_findMachineById.do), from the request's
 * own parameters ("mapStr" JSON, form fields or query) and plain in-memory state seeded from server/seed.json.
 * start() points the app at it through the system property "qisheng.server". Recharge orders stay unpaid.
 * A request whose "token" header is set but is not the user's current one (signed out, expired) gets the 401
 * envelope, except at the sign-in endpoints.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public class GameServer {
    private static final Gson GSON = new Gson();

    public final JsonObject state;
    public final List<Request> received = new CopyOnWriteArrayList<>();

    private final Map<String, Function<Request, Object>> routes = new LinkedHashMap<>();
    private final HttpServer http;

    /** One received request: its endpoint, headers, and fields (the "mapStr" JSON's members are fields too). */
    public static class Request {
        public final String endpoint;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final JsonObject fields = new JsonObject();
        public byte[] body = new byte[0];

        Request(String endpoint) {
            this.endpoint = endpoint;
        }

        public String get(String key) {
            JsonElement e = fields.get(key);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
    }

    private GameServer() throws IOException {
        try (InputStream in = GameServer.class.getResourceAsStream("/server/seed.json")) {
            state = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        PayRoutes.install(this);
        RoomRoutes.install(this);
        LobbyRoutes.install(this);
        AccountRoutes.install(this);
        BouncingBallRoutes.install(this);
        BakeriaRoutes.install(this);
        DieDieLeRoutes.install(this);
        JumpBallRoutes.install(this);
        GoldLegendRoutes.install(this);
        WaWaJiRoutes.install(this);
        PrilaVoRoutes.install(this);
        SkyPowerRoutes.install(this);
        WelfareRoutes.install(this);
        ProfileRoutes.install(this);
    }

    /** Starts a new server with fresh state and points the app's requests at it. */
    public static GameServer start() throws IOException {
        GameServer server = new GameServer();
        server.http.start();
        System.setProperty("qisheng.server", server.url());
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Installs handler for endpoint and returns the one it replaces (or null). */
    public Function<Request, Object> route(String endpoint, Function<Request, Object> handler) {
        return routes.put(endpoint, handler);
    }

    /** The last request received at that endpoint, or null. */
    public Request last(String endpoint) {
        synchronized (received) {
            for (int i = received.size() - 1; i >= 0; i--) {
                if (received.get(i).endpoint.equals(endpoint)) return received.get(i);
            }
        }
        return null;
    }

    /** No token (not signed in yet) or the user's current one. */
    public boolean signedIn(String token) {
        return token.isEmpty() || token.equals(state.getAsJsonObject("user").get("token").getAsString());
    }

    /** The usual envelope {code, msg, data}. */
    public static JsonObject result(int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", GSON.toJsonTree(data));
        return o;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Request request = new Request(path.substring(path.lastIndexOf('/') + 1));
        exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.get(0)));
        readFields(request, exchange.getRequestURI().getRawQuery());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(body);
        request.body = body.toByteArray();
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (contentType.contains("form-urlencoded")) {
            readFields(request, body.toString(StandardCharsets.UTF_8));
        } else if (contentType.contains("json")) {
            try {
                JsonParser.parseString(body.toString(StandardCharsets.UTF_8)).getAsJsonObject().entrySet().forEach(e -> request.fields.add(e.getKey(), e.getValue()));
            } catch (RuntimeException ignored) {
            }
        }
        Function<Request, Object> route = routes.get(request.endpoint);
        int status = 200;
        String answer;
        String token = request.endpoint.contains("login") ? "" : request.headers.getOrDefault("token", "");
        try {
            Object out = route == null ? null : !signedIn(token) ? result(401, "登录超时，请重新登录", null) : route.apply(request);
            if (route == null) {
                status = 404;
                answer = "not found";
            } else {
                answer = out instanceof String ? (String) out : GSON.toJson(out);
            }
        } catch (RuntimeException e) {
            status = 500;
            answer = String.valueOf(e);
        }
        // Logged once handled, so a test that sees the request sees what it did.
        received.add(request);
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void readFields(Request request, String encoded) {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            request.fields.addProperty(key, value);
            if (key.equals("mapStr")) {
                try {
                    JsonObject map = JsonParser.parseString(value).getAsJsonObject();
                    map.entrySet().forEach(e -> request.fields.add(e.getKey(), e.getValue()));
                } catch (RuntimeException ignored) {
                }
            }
        }
    }
}
