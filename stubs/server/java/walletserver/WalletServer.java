package walletserver;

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
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * STAND-IN for the wallet server, which can't be had. A small HTTP server on the loopback address
 * holding one in-memory wallet seeded from wallet-data.json. Every endpoint answers from the request
 * and that state with the envelope the app reads: {"ret":0,"msg":"","content":{...}}. The login is
 * the BDUSS cookie a /passport/login handed out.
 */
public final class WalletServer {

    /**
     * One endpoint: returns the reply's content, or throws Failure for a non-zero ret.
     */
    public interface Endpoint {
        Object handle(Request request);
    }

    /**
     * A business error: ret, msg, and optionally content.
     */
    public static class Failure extends RuntimeException {
        final int ret;
        final Object content;

        public Failure(int ret, String msg) {
            this(ret, msg, null);
        }

        public Failure(int ret, String msg, Object content) {
            super(msg);
            this.ret = ret;
            this.content = content;
        }
    }

    /**
     * The form fields of a request and the account its cookie signs in, if any.
     */
    public static class Request {
        public final Map<String, String> params;
        public final String bduss;
        public final WalletServer server;

        Request(WalletServer server, Map<String, String> params, String bduss) {
            this.server = server;
            this.params = params;
            this.bduss = bduss;
        }

        public String param(String name) {
            return params.get(name);
        }

        public boolean isLogin() {
            return bduss != null && server.sessions.containsKey(bduss);
        }

        /**
         * The signed-in user, or a 5003 failure.
         */
        public JsonObject user() {
            if (!isLogin()) {
                throw new Failure(5003, "请先登录");
            }
            return server.state.getAsJsonObject("user");
        }
    }

    private static final Gson GSON = new Gson();

    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    /**
     * The wallet's data; endpoints change it under its lock.
     */
    public final JsonObject state;
    /**
     * BDUSS token to uid.
     */
    final Map<String, String> sessions = new HashMap<>();

    private WalletServer() throws IOException {
        try (InputStream in = WalletServer.class.getResourceAsStream("wallet-data.json")) {
            state = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        PassportEndpoints.register(this);
        HomeEndpoints.register(this);
        StatisticsEndpoints.register(this);
        HomeVipEndpoints.register(this);
        PayEndpoints.register(this);
        LibraryEndpoints.register(this);
        BalanceEndpoints.register(this);
        TransferEndpoints.register(this);
        RNAuthEndpoints.register(this);
        ScanCodeEndpoints.register(this);
        HceEndpoints.register(this);
        PersonalEndpoints.register(this);
        FastPayEndpoints.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "wallet-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    public static WalletServer start() throws IOException {
        return new WalletServer();
    }

    /**
     * The base URL the app's hosts are pointed at.
     */
    public String url() {
        InetSocketAddress a = http.getAddress();
        return "http://" + a.getAddress().getHostAddress() + ":" + a.getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public void register(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    private void serve(HttpExchange exchange) throws IOException {
        JsonObject reply = new JsonObject();
        Endpoint endpoint = endpoints.get(exchange.getRequestURI().getPath());
        if (endpoint == null) {
            send(exchange, 404, "");
            return;
        }
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        Request request = new Request(this, params, cookie(exchange, "BDUSS"));
        try {
            Object content;
            synchronized (state) {
                content = endpoint.handle(request);
            }
            reply.addProperty("ret", 0);
            reply.addProperty("msg", "");
            reply.add("content", content instanceof JsonElement ? (JsonElement) content : GSON.toJsonTree(content));
        } catch (Failure f) {
            reply.addProperty("ret", f.ret);
            reply.addProperty("msg", f.getMessage());
            if (f.content != null) {
                reply.add("content", f.content instanceof JsonElement ? (JsonElement) f.content : GSON.toJsonTree(f.content));
            }
        }
        send(exchange, 200, reply.toString());
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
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

    private static String cookie(HttpExchange exchange, String name) {
        String header = exchange.getRequestHeaders().getFirst("Cookie");
        if (header == null) {
            return null;
        }
        for (String part : header.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(name)) {
                return kv[1];
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
