/*
 * Server stand-in (stubs/server): the outgoing and incoming batches of the user's warehouses, newest
 * first, and one batch's detail.
 */
package com.teldanix.livestockmall2b.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class BatchApi {

    static void register(StubServer server) {
        server.route("mall/mallEnterbatch/app/read/list", true, call -> list(call, "enterBatches", "enterNetId"));
        server.route("mall/mallLeavebatch/app/read/list", true, call -> list(call, "leaveBatches", "leaveNetId"));
        server.route("mall/mallEnterbatch/read/detail", true, call -> detail(call, "enterBatches"));
        server.route("mall/mallLeavebatch/read/detail", true, call -> detail(call, "leaveBatches"));
    }

    private static JsonObject list(StubServer.Call call, String array, String netField) {
        List<String> nets = call.store.netIds(call.user);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : call.store.array(array)) {
            JsonObject b = e.getAsJsonObject();
            if (nets.contains(Store.str(b, netField)) && !Store.CANCELLED.equals(Store.str(b, "batchStat"))) {
                rows.add(call.store.batchOut(b));
            }
        }
        rows.sort((a, b) -> Store.str(b, "createTime").compareTo(Store.str(a, "createTime")));
        return StubServer.payload("data", StubServer.payload("list", Store.page(rows, call.param("pageNum"), call.param("pageSize"))));
    }

    /** A batch that leaves or enters one of the user's warehouses, or the refusal the app shows. */
    static JsonObject batch(StubServer.Call call, String array) throws StubServer.ApiError {
        JsonObject b = call.store.find(array, "id", call.required("id"));
        List<String> nets = call.store.netIds(call.user);
        if (b == null || !(nets.contains(Store.str(b, "leaveNetId")) || nets.contains(Store.str(b, "enterNetId")))) {
            throw new StubServer.ApiError("单据不存在");
        }
        return b;
    }

    private static JsonObject detail(StubServer.Call call, String array) throws StubServer.ApiError {
        return StubServer.payload("data", call.store.batchOut(batch(call, array)));
    }
}
