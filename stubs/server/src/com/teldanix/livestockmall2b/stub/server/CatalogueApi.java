/*
 * Server stand-in (stubs/server): reference data: the goods catalogue with its dictionaries, the
 * dictionaries by code, the user's warehouses, all warehouses, and the warehouses that can take over.
 */
package com.teldanix.livestockmall2b.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class CatalogueApi {

    static void register(StubServer server) {
        server.route("mall/codeInfo/app/read/list", true, CatalogueApi::goods);
        server.route("sys/dicIndex/read/listdic", true, CatalogueApi::dictionary);
        server.route("sys/net/app/read/currentList", true, CatalogueApi::userNets);
        server.route("sys/net/read/getAll", true, CatalogueApi::allNets);
        server.route("sys/net/read/sort", true, CatalogueApi::otherNets);
    }

    private static JsonObject goods(StubServer.Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement e : call.store.array("goods")) {
            JsonObject g = e.getAsJsonObject().deepCopy();
            g.addProperty("imageUrl", call.store.url(Store.str(g, "imageUrl")));
            list.add(g);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        JsonObject dicts = new JsonObject();
        dicts.add("GOODSFORMAT", call.store.array("goodsFormats"));
        dicts.add("GOODSTYPE", call.store.array("goodsTypes"));
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        reply.add("dicts", dicts);
        return reply;
    }

    /** code 08: waste reasons; code 10: the warehouses a sales batch may be split to. */
    private static JsonObject dictionary(StubServer.Call call) throws StubServer.ApiError {
        String code = call.required("code");
        JsonObject dicts = new JsonObject();
        if (code.equals("08")) {
            dicts.add("WASTTYPE", call.store.array("wastTypes"));
        } else if (code.equals("10")) {
            dicts.add("NETWORK", netDictionary(call.store, null));
        } else {
            throw new StubServer.ApiError("字典不存在");
        }
        return StubServer.payload("dicts", dicts);
    }

    private static JsonObject userNets(StubServer.Call call) {
        JsonArray list = new JsonArray();
        for (String id : call.store.netIds(call.user)) {
            JsonObject net = call.store.find("nets", "id", id);
            JsonObject row = new JsonObject();
            row.addProperty("id", id);
            row.addProperty("netName", Store.str(net, "netName"));
            list.add(row);
        }
        return StubServer.payload("data", list);
    }

    private static JsonObject allNets(StubServer.Call call) {
        return StubServer.payload("data", call.store.array("nets"));
    }

    /** Every warehouse but the given one, which a pending sales batch can be handed over to. */
    private static JsonObject otherNets(StubServer.Call call) throws StubServer.ApiError {
        JsonObject dicts = new JsonObject();
        dicts.add("NETWORK", netDictionary(call.store, call.required("netId")));
        return StubServer.payload("dicts", dicts);
    }

    private static JsonArray netDictionary(Store store, String except) {
        JsonArray list = new JsonArray();
        for (JsonElement e : store.array("nets")) {
            JsonObject net = e.getAsJsonObject();
            if (!Store.str(net, "id").equals(except)) {
                JsonObject row = new JsonObject();
                row.addProperty("id", Store.str(net, "id"));
                row.addProperty("text", Store.str(net, "netName"));
                list.add(row);
            }
        }
        return list;
    }
}
