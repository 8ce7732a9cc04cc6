/*
 * Server stand-in (stubs/server): a new purchase-in batch (mall/mallEnterbatch/add, type 0005), received
 * at once, and receiving a pending production-in (0006) or transfer-in (0008) batch
 * (mall/mallEnterbatch/update) with the lines, amounts and photos the form posts. Both finish the batch,
 * so the stock of its warehouse grows by its lines.
 */
package com.teldanix.livestockmall2b.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class IncomingWriteApi {

    static void register(StubServer server) {
        server.route("mall/mallEnterbatch/add", true, IncomingWriteApi::add);
        server.route("mall/mallEnterbatch/update", true, IncomingWriteApi::update);
    }

    private static JsonObject add(StubServer.Call call) throws StubServer.ApiError {
        Store store = call.store;
        if (!"0005".equals(call.required("batchType"))) {
            throw new StubServer.ApiError("单据类型错误");
        }
        String netId = call.required("enterNetId");
        if (!store.netIds(call.user).contains(netId)) {
            throw new StubServer.ApiError("无权操作该仓库");
        }
        String id = store.nextId("enterBatches", "E");
        JsonArray lines = Store.goodsLines(call.required("goodsList"), id);

        JsonObject batch = Store.newBatch(id, "0005", Store.ENTER_DONE);
        Store.copy(batch, call, "operator", "operatorTime", "remark", "enterNetId", "sendComName", "sendMan", "sendPhone",
                "tranComName", "tranMan", "tranPhone", "tranPrice", "waybillId", "batchAmt");
        Store.photos(batch, call);
        batch.add("goodsList", lines);
        store.array("enterBatches").add(batch);
        store.stockEvent(batch, netId, lines);
        return null;
    }

    /** Only a pending batch of the posted type at one of the user's warehouses. */
    private static JsonObject update(StubServer.Call call) throws StubServer.ApiError {
        Store store = call.store;
        String type = call.required("batchType");
        JsonObject batch = store.find("enterBatches", "id", call.required("id"));
        if (batch == null || !store.netIds(call.user).contains(Store.str(batch, "enterNetId"))) {
            throw new StubServer.ApiError("单据不存在");
        }
        if (!(type.equals("0006") || type.equals("0008")) || !type.equals(Store.str(batch, "batchType"))) {
            throw new StubServer.ApiError("单据类型错误");
        }
        if (!Store.ENTER_PENDING.equals(Store.str(batch, "batchStat"))) {
            throw new StubServer.ApiError("该单据已入库");
        }
        JsonArray lines = Store.goodsLines(call.required("goodsList"), Store.str(batch, "id"));

        batch.addProperty("batchStat", Store.ENTER_DONE);
        batch.addProperty("updateTime", Store.now());
        Store.copy(batch, call, "operator", "operatorTime", "remark", "batchAmt");
        if (type.equals("0008")) {
            Store.copy(batch, call, "tranPrice");
        }
        Store.photos(batch, call);
        batch.add("goodsList", lines);
        store.stockEvent(batch, Store.str(batch, "enterNetId"), lines);
        return null;
    }
}
