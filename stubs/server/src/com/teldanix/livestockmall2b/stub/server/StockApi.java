/*
 * Server stand-in (stubs/server): stock per warehouse, its trend, a good's stock in every warehouse,
 * and the feed of the user's warehouses, all computed from the opening stock, the finished batches and
 * the events the Store holds.
 */
package com.teldanix.livestockmall2b.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class StockApi {

    static void register(StubServer server) {
        server.route("mall/stock/app/read/list", true, StockApi::stock);
        server.route("mall/mallStocklog/app/read/list", true, StockApi::trend);
        server.route("mall/stock/read/stockmng", true, StockApi::goodsStock);
        server.route("mall/mallSynoplog/read/list", true, StockApi::feed);
    }

    /** The user's warehouses, or the one asked for ("" = all of them). */
    static List<String> nets(StubServer.Call call) throws StubServer.ApiError {
        List<String> mine = call.store.netIds(call.user);
        String netId = call.param("netId");
        if (netId == null || netId.isEmpty()) {
            return mine;
        }
        if (!mine.contains(netId)) {
            throw new StubServer.ApiError("无权查看该仓库");
        }
        return Collections.singletonList(netId);
    }

    private static JsonObject stock(StubServer.Call call) throws StubServer.ApiError {
        Map<String, BigDecimal> byGoods = new LinkedHashMap<>();
        for (Map.Entry<String, Store.Holding> e : call.store.stock(nets(call)).entrySet()) {
            String code = e.getKey().substring(e.getKey().indexOf('|') + 1);
            byGoods.merge(code, e.getValue().qty, BigDecimal::add);
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : call.store.array("goods")) {
            JsonObject g = e.getAsJsonObject();
            BigDecimal qty = byGoods.get(Store.str(g, "goodsCode"));
            if (qty == null || qty.signum() == 0) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("goodsCode", Store.str(g, "goodsCode"));
            row.addProperty("goodsName", Store.str(g, "goodsName"));
            row.addProperty("goodsNum", qty.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString());
            row.addProperty("goodsFormat", Store.str(g, "goodsFormatText"));
            row.addProperty("isWarnVal", qty.compareTo(Store.num(g, "warnNum")) < 0 ? "1" : "0");
            list.add(row);
        }
        return StubServer.payload("data", list);
    }

    private static JsonObject trend(StubServer.Call call) throws StubServer.ApiError {
        return StubServer.payload("data", call.store.trend(nets(call)));
    }

    private static JsonObject goodsStock(StubServer.Call call) throws StubServer.ApiError {
        String code = call.required("goodsCode");
        List<String> all = new ArrayList<>();
        for (JsonElement e : call.store.array("nets")) {
            all.add(Store.str(e.getAsJsonObject(), "id"));
        }
        Map<String, Store.Holding> stock = call.store.stock(all);
        JsonArray list = new JsonArray();
        for (String netId : all) {
            Store.Holding h = stock.get(netId + "|" + code);
            JsonObject row = new JsonObject();
            row.addProperty("netName", call.store.netName(netId));
            row.addProperty("goodsNum", Store.text(h == null ? BigDecimal.ZERO : h.qty));
            list.add(row);
        }
        return StubServer.payload("data", StubServer.payload("list", list));
    }

    /** The entries of the user's warehouses, newest first: those the user can open. */
    private static JsonObject feed(StubServer.Call call) {
        List<String> nets = call.store.netIds(call.user);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : call.store.array("events")) {
            if (concerns(call.store, e.getAsJsonObject(), nets)) {
                rows.add(e.getAsJsonObject());
            }
        }
        return StubServer.payload("data", StubServer.payload("list", Store.page(rows, call.param("pageNum"), call.param("pageSize"))));
    }

    /** Whether an entry's order is served by, or its batch leaves or enters, one of the warehouses. */
    private static boolean concerns(Store store, JsonObject event, List<String> nets) {
        JsonObject order = store.find("orders", "orderId", Store.str(event, "ordId"));
        if (order != null) {
            return nets.contains(Store.str(order, "netId"));
        }
        String batchId = Store.str(event, "batchId");
        JsonObject batch = store.find("leaveBatches", "id", batchId);
        if (batch == null) {
            batch = store.find("enterBatches", "id", batchId);
        }
        return batch != null && (nets.contains(Store.str(batch, "leaveNetId")) || nets.contains(Store.str(batch, "enterNetId")));
    }
}
