/*
 * Stand-in of qiniu's upload host (stubs/server) for the real qiniu SDK the app uses: plain HTTP on
 * 127.0.0.1:80, where DnsStandIn sends the SDK's zone-2 upload hosts. A form upload (POST /, multipart
 * parts token, key, file) with a token UploadApi issued stores the file in the Store under its key and
 * answers as the SDK expects (200, application/json, an X-Reqid header, {"hash","key"}).
 */
package com.teldanix.livestockmall2b.stub.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

final class QiniuStandIn {

    private final Store store;
    private final HttpServer http;

    QiniuStandIn(Store store, int port) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::upload);
        http.start();
    }

    void stop() {
        http.stop(0);
    }

    private void upload(HttpExchange ex) throws IOException {
        Map<String, Multipart.Part> parts = Multipart.parse(ex.getRequestHeaders().getFirst("Content-Type"),
                StubServer.readAll(ex.getRequestBody()));
        Multipart.Part token = parts.get("token"), key = parts.get("key"), file = parts.get("file");
        ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
        JsonObject reply = new JsonObject();
        int status;
        if (token == null || !UploadApi.valid(token.text())) {
            status = 401;
            reply.addProperty("error", "bad token");
        } else if (key == null || file == null) {
            status = 400;
            reply.addProperty("error", "key and file are required");
        } else {
            synchronized (store) {
                store.files.put(key.text(), file.bytes);
            }
            store.log("qiniu upload stored " + key.text() + " (" + file.bytes.length + " bytes)");
            status = 200;
            reply.addProperty("key", key.text());
            reply.addProperty("hash", hash(file.bytes));
        }
        StubServer.send(ex, status, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String hash(byte[] bytes) {
        try {
            // Plain SHA-1 here, unlike qiniu's hash, which is its etag and starts with a prefix
            // byte.
            return Base64.getUrlEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(bytes));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
