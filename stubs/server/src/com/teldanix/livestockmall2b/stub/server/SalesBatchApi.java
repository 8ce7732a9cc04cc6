/*
 * Server stand-in (stubs/server): what a warehouse does with a pending sales batch (type 0002, awaiting
 * shipment): ship it (mall/mallLeavebatch/update; the order awaits receipt once none of its batches is
 * pending, and its waybills and tracking follow from the shipped batch), hand it to another warehouse
 * (otherSend) or split it across warehouses into new pending batches (splitBatch).
 */
package com.teldanix.livestockmall2b.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SalesBatchApi {

    static void register(StubServer server) {
        server.route("mall/mallLeavebatch/update", true, SalesBatchApi::ship);
        server.route("mall/mallLeavebatch/otherSend", true, SalesBatchApi::handOver);
        server.route("mall/mallLeavebatch/splitBatch", true, SalesBatchApi::split);
    }

    /** A sales batch of the user's warehouses that still awaits shipment, or the refusal the app shows. */
    private static JsonObject pending(StubServer.Call call) throws StubServer.ApiError {
        JsonObject batch = BatchApi.batch(call, "leaveBatches");
        if (!"0002".equals(Store.str(batch, "batchType")) || !Store.LEAVE_PENDING.equals(Store.str(batch, "batchStat"))) {
            throw new StubServer.ApiError("该出库单不是待出库的订单");
        }
        return batch;
    }

    /** The batch leaves the chosen warehouse with the posted carrier, lines, amount and photos. */
    private static JsonObject ship(StubServer.Call call) throws StubServer.ApiError {
        Store store = call.store;
        JsonObject batch = pending(call);
        String netId = call.required("leaveNetId");
        if (!store.netIds(call.user).contains(netId)) {
            throw new StubServer.ApiError("无权操作该仓库");
        }
        call.required("waybillId");
        JsonArray lines = Store.goodsLines(call.required("goodsList"), Store.str(batch, "id"));
        store.checkStock(netId, lines);

        Store.copy(batch, call, "operator", "operatorTime", "leaveNetId", "tranComName", "tranMan", "tranPhone", "tranPrice",
                "waybillId", "batchAmt");
        Store.photos(batch, call);
        batch.add("goodsList", lines);
        batch.addProperty("batchStat", Store.LEAVE_DONE);
        batch.addProperty("updateTime", Store.now());
        batch.addProperty("confirmFlag", "N");

        String ordId = Store.str(batch, "ordId");
        JsonObject order = store.find("orders", "orderId", ordId);
        boolean left = false;
        for (JsonObject b : store.orderBatches(ordId)) {
            left |= Store.LEAVE_PENDING.equals(Store.str(b, "batchStat"));
        }
        if (order != null && !left && "I".equals(Store.str(order, "orderStat"))) {
            order.addProperty("orderStat", "D");
            order.addProperty("transStat", "2");
        }
        store.stockEvent(batch, netId, lines);
        store.event("销售订单", store.netName(netId) + " 已发货 运单号" + Store.str(batch, "waybillId"), "", "", ordId);
        return null;
    }

    /** Another warehouse ships the batch: it leaves this warehouse's list. */
    private static JsonObject handOver(StubServer.Call call) throws StubServer.ApiError {
        Store store = call.store;
        JsonObject batch = pending(call);
        String from = Store.str(batch, "leaveNetId"), to = call.required("netId");
        if (store.find("nets", "id", to) == null || to.equals(from)) {
            throw new StubServer.ApiError("请选择其他网点");
        }
        batch.addProperty("leaveNetId", to);
        batch.addProperty("updateTime", Store.now());
        store.event("销售订单", store.netName(from) + " 转由" + store.netName(to) + "发货", "", "", Store.str(batch, "ordId"));
        return null;
    }

    /**
     * The batch is replaced by one pending batch per block, at the block's warehouse, with the block's
     * quantities (lines of 0 left out) at the original lines' prices.
     */
    private static JsonObject split(StubServer.Call call) throws StubServer.ApiError {
        Store store = call.store;
        JsonObject batch = pending(call);
        JsonArray blocks;
        try {
            blocks = JsonParser.parseString(call.required("splitList")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new StubServer.ApiError("拆单数据格式错误");
        }
        Map<String, JsonObject> ordered = new LinkedHashMap<>();
        Map<String, BigDecimal> split = new LinkedHashMap<>();
        for (JsonElement l : batch.getAsJsonArray("goodsList")) {
            ordered.put(Store.str(l.getAsJsonObject(), "goodsCode"), l.getAsJsonObject());
            split.put(Store.str(l.getAsJsonObject(), "goodsCode"), BigDecimal.ZERO);
        }
        for (JsonElement e : blocks) {
            JsonObject block = e.getAsJsonObject();
            if (store.find("nets", "id", Store.str(block, "netId")) == null) {
                throw new StubServer.ApiError("请选择出库网点");
            }
            BigDecimal pieces = BigDecimal.ZERO;
            for (JsonElement l : block.getAsJsonArray("goodsList")) {
                String code = Store.str(l.getAsJsonObject(), "goodsCode");
                if (!split.containsKey(code)) {
                    throw new StubServer.ApiError("拆单货品与订单不符");
                }
                split.put(code, split.get(code).add(Store.num(l.getAsJsonObject(), "goodsNum")));
                pieces = pieces.add(Store.num(l.getAsJsonObject(), "goodsNum"));
            }
            if (pieces.signum() <= 0) {
                throw new StubServer.ApiError("拆单单品数量为0");
            }
        }
        for (Map.Entry<String, BigDecimal> s : split.entrySet()) {
            if (s.getValue().compareTo(Store.num(ordered.get(s.getKey()), "goodsNum")) != 0) {
                throw new StubServer.ApiError("拆单数量与订单不符");
            }
        }

        String now = Store.now();
        List<String> ids = new ArrayList<>();
        for (JsonElement e : blocks) {
            JsonObject block = e.getAsJsonObject();
            JsonObject part = batch.deepCopy();
            String id = store.nextId("leaveBatches", "L");
            JsonArray lines = new JsonArray();
            BigDecimal amount = BigDecimal.ZERO;
            for (JsonElement l : block.getAsJsonArray("goodsList")) {
                BigDecimal num = Store.num(l.getAsJsonObject(), "goodsNum");
                if (num.signum() <= 0) {
                    continue;
                }
                JsonObject original = ordered.get(Store.str(l.getAsJsonObject(), "goodsCode"));
                JsonObject line = original.deepCopy();
                line.addProperty("id", id + "-" + (lines.size() + 1));
                line.addProperty("goodsNum", Store.text(num));
                for (String f : new String[]{"goodsPrice", "packPrice", "labPrice", "goodsRouWei", "goodsSutWei"}) {
                    if (Store.num(original, f).signum() != 0) {
                        line.addProperty(f, Store.text(Store.num(original, f).multiply(num)
                                .divide(Store.num(original, "goodsNum"), 4, RoundingMode.HALF_UP)));
                    }
                }
                amount = amount.add(Store.num(line, "goodsPrice")).add(Store.num(line, "packPrice")).add(Store.num(line, "labPrice"));
                lines.add(line);
            }
            part.addProperty("id", id);
            part.addProperty("leaveNetId", Store.str(block, "netId"));
            part.addProperty("createTime", now);
            part.addProperty("updateTime", now);
            part.addProperty("batchAmt", Store.text(amount));
            part.add("goodsList", lines);
            store.array("leaveBatches").add(part);
            ids.add(id + " " + store.netName(Store.str(block, "netId")));
        }
        store.array("leaveBatches").remove(batch);
        store.event("销售订单", store.netName(Store.str(batch, "leaveNetId")) + " 拆分为" + ids.size() + "单：" + String.join("，", ids),
                "", "", Store.str(batch, "ordId"));
        return null;
    }
}
