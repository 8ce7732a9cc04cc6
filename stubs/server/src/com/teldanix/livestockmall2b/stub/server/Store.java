/*
 * Server stand-in (stubs/server): the in-memory state, seeded from seed.json on the class path
 * (stubs/server/data/seed.json). Callers hold the Store's lock (StubServer does for every request).
 */
package com.teldanix.livestockmall2b.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class Store {

    /** The seeded data, changed in place by the endpoints. */
    public final JsonObject data;
    final Map<String, String> sessions = new HashMap<>();
    StubServer server;

    public Store(JsonObject data) {
        this.data = data;
    }

    public static Store seeded() {
        try (Reader r = new InputStreamReader(Store.class.getResourceAsStream("/stubs/server/seed.json"), StandardCharsets.UTF_8)) {
            return new Store(JsonParser.parseReader(r).getAsJsonObject());
        } catch (Exception e) {
            throw new IllegalStateException("stubs/server/seed.json not on the class path", e);
        }
    }

    public JsonArray array(String name) {
        return data.getAsJsonArray(name);
    }

    /** The first object of the named array whose field equals value, or null. */
    public JsonObject find(String array, String field, String value) {
        for (JsonElement e : array(array)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    public String newSession(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user.get("id").getAsString());
        return token;
    }

    public JsonObject sessionUser(String token) {
        String id = token == null ? null : sessions.get(token);
        return id == null ? null : find("users", "id", id);
    }

    public void log(String line) {
        server.log(line);
    }
}
