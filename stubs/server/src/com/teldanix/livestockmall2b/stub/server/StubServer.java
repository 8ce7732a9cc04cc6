/*
 * Server stand-in (stubs/server): a small working replacement of the app's own server, which can't be
 * had. Plain HTTP on a loopback port, state in memory seeded from stubs/server/data/seed.json, every
 * answer computed from that state. Envelope: {"httpCode":200,"msg":"ok",...payload} for success,
 * {"httpCode":500,"msg":<message>} for a refused request, {"httpCode":401,...} for a missing or
 * unknown tfmsid session cookie. Run: see README.md.
 */
package com.teldanix.livestockmall2b.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServer {

    /** One endpoint: answers the call's payload (merged into the envelope) or throws ApiError. */
    public interface Endpoint {
        JsonObject handle(Call call) throws ApiError;
    }

    /** A refused request: its message is what the app shows. */
    public static final class ApiError extends Exception {
        public ApiError(String message) {
            super(message);
        }
    }

    /**
     * One request: form fields (body and query string), the session's user, the shared state, and the
     * body as sent with its Content-Type (a multipart body is not read as form fields).
     */
    public static final class Call {
        public final Map<String, String> params;
        public final JsonObject user;
        public final Store store;
        public final byte[] body;
        public final String contentType;

        Call(Map<String, String> params, JsonObject user, Store store, byte[] body, String contentType) {
            this.params = params;
            this.user = user;
            this.store = store;
            this.body = body;
            this.contentType = contentType;
        }

        public String param(String name) {
            return params.get(name);
        }

        /** A field the request must carry, non-blank. */
        public String required(String name) throws ApiError {
            String v = params.get(name);
            if (v == null || v.trim().isEmpty()) {
                throw new ApiError("缺少参数 " + name);
            }
            return v;
        }
    }

    private static final class Route {
        final boolean needsSession;
        final Endpoint endpoint;

        Route(boolean needsSession, Endpoint endpoint) {
            this.needsSession = needsSession;
            this.endpoint = endpoint;
        }
    }

    private final Map<String, Route> routes = new HashMap<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final Store store;
    private HttpServer http;
    private DnsStandIn dns;
    private QiniuStandIn qiniu;

    public StubServer(Store store) {
        this.store = store;
        store.server = this;
        AccountApi.register(this);
        CatalogueApi.register(this);
        StockApi.register(this);
        OrderApi.register(this);
        BatchApi.register(this);
        OutgoingAddApi.register(this);
        IncomingWriteApi.register(this);
        UploadApi.register(this);
        FileApi.register(this);
        SalesBatchApi.register(this);
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port) with the seeded state. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(Store.seeded());
        server.listen(port);
        return server;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("server stand-in listening on " + server.url());
    }

    public void route(String path, boolean needsSession, Endpoint endpoint) {
        routes.put(path, new Route(needsSession, endpoint));
    }

    public void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    /**
     * Also starts the stand-ins the qiniu SDK uploads photos to: DNS on 127.0.0.1:53 (the device's
     * net.dns1 must point there) and qiniu's upload host on 127.0.0.1:80. Both ports need root.
     */
    public void startUploadStandIns() throws IOException {
        dns = new DnsStandIn(53);
        qiniu = new QiniuStandIn(store, 80);
    }

    public void stop() {
        http.stop(0);
        if (dns != null) {
            dns.stop();
            qiniu.stop();
        }
    }

    /** The server's log: what a real server would send elsewhere (SMS codes) shows up here. */
    public void log(String line) {
        log.add(line);
        System.out.println("[server stand-in] " + line);
    }

    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            if (path.startsWith("files/")) {
                byte[] file;
                synchronized (store) {
                    file = store.files.get(path.substring("files/".length()));
                }
                if (file == null) {
                    send(ex, 404, "text/plain; charset=utf-8", new byte[0]);
                } else {
                    send(ex, 200, path.endsWith(".png") ? "image/png" : "application/octet-stream", file);
                }
                return;
            }
            Route route = routes.get(path);
            JsonObject reply;
            Map<String, String> params = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type == null || !type.startsWith("multipart/")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            synchronized (store) {
                JsonObject user = store.sessionUser(cookie(ex, "tfmsid"));
                if ((route == null || route.needsSession) && user == null) {
                    reply = envelope(401, "登录超时，请重新登录");
                } else if (route == null) {
                    reply = envelope(404, "接口不存在");
                } else {
                    try {
                        JsonObject payload = route.endpoint.handle(new Call(params, user, store, body, type));
                        reply = envelope(200, "ok");
                        if (payload != null) {
                            for (Map.Entry<String, JsonElement> e : payload.entrySet()) {
                                reply.add(e.getKey(), e.getValue());
                            }
                        }
                    } catch (ApiError e) {
                        reply = envelope(500, e.getMessage());
                    }
                }
            }
            send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            log("error: " + e);
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A payload of one member. */
    public static JsonObject payload(String name, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(name, value);
        return o;
    }

    private static JsonObject envelope(int httpCode, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("httpCode", httpCode);
        o.addProperty("msg", msg);
        return o;
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        in.transferTo(bos);
        return bos.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String cookie(HttpExchange ex, String name) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers != null) {
            for (String header : headers) {
                for (String part : header.split(";")) {
                    String[] kv = part.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(name)) {
                        return kv[1];
                    }
                }
            }
        }
        return null;
    }
}
