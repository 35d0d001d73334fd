/*
 * Stand-in for the app's company server (Constant.url) and for the VIN lookup service (Constant.RequestFindVin),
 * which can't be had here. A small working replacement: a JDK HTTP server on 127.0.0.1 that the app reaches as its
 * HTTP proxy (http.proxyHost / http.proxyPort), keeping its state in memory, seeded from seed.json beside it.
 * Every answer is computed from that state and the request.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Backend {
    /** The path of Constant.url on the company's host; routes are relative to it. */
    public static final String API = "/api/v2.0/";

    public interface Handler {
        Object handle(Req req);
    }

    /** One request: its path below API (or the full path for other hosts) and its form and query parameters. */
    public static class Req {
        public final String path;
        public final Map<String, String> params;
        public final Store store;

        Req(String path, Map<String, String> params, Store store) {
            this.path = path;
            this.params = params;
            this.store = store;
        }

        public String get(String name) {
            return params.get(name);
        }

        /** The signed-in broker for the request's token, or null. */
        public JsonObject broker() {
            return store.brokerByToken(params.get("token"));
        }
    }

    private static final Gson GSON = new Gson();
    private final Map<String, Handler> routes = new HashMap<>();
    public final Store store;
    private HttpServer server;

    public Backend() {
        store = Store.seeded();
        AccountApi.register(this);
        CarApi.register(this);
        MessageApi.register(this);
        ApplyApi.register(this);
        CapitalApi.register(this);
        ManageApi.register(this);
        MoneyApi.register(this);
    }

    /** Answers path with handler; returns the handler it replaces, so that a test can put it back. */
    public Handler route(String path, Handler handler) {
        return routes.put(path, handler);
    }

    /** A route for the signed-in broker only: without a valid token it answers "请重新登录". */
    public void signedIn(String path, Handler handler) {
        route(path, r -> r.broker() == null ? Store.fail("请重新登录") : handler.handle(r));
    }

    /** Starts on 127.0.0.1 at the given port (0: any free port) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
        return server.getAddress().getPort();
    }

    /** Starts and points this JVM's HTTP client at it as the proxy. */
    public int startAsProxy() throws IOException {
        int port = start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("http.nonProxyHosts", "");
        return port;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** The SMS code last sent to this phone (the SMS gateway's stand-in prints and keeps it). */
    public String lastCode(String phone) {
        return store.sms.last(phone);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getRawPath();
            Map<String, String> params = new LinkedHashMap<>();
            parse(uri.getRawQuery(), params);
            parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", readAll(Backend.class.getResourceAsStream("placeholder.png")));
                return;
            }
            String key = path.startsWith(API) ? path.substring(API.length()) : path;
            Handler handler = routes.get(key);
            if (handler == null) {
                send(ex, 404, "text/plain", ("no such endpoint: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object answer;
            synchronized (store) {
                answer = handler.handle(new Req(key, params, store));
            }
            send(ex, 200, "application/json;charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Starts alone, for trying the app by hand: prints the port to use as the HTTP proxy. */
    public static void main(String[] args) throws Exception {
        int port = new Backend().start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("backend stand-in listening on 127.0.0.1:" + port + " (use it as the HTTP proxy)");
    }
}
