/*
 * Server stand-in (stubs/server): a new outgoing batch (mall/mallLeavebatch/add) of type 0001 self-run
 * sale, 0003 loss, 0004 production-out or 0007 transfer-out. It is finished at once, so the warehouse's
 * stock drops by its lines; a transfer-out makes the pending transfer-in (0008) at the receiving
 * warehouse and a production-out the pending production-in (0006) at its own warehouse.
 */
package com.teldanix.livestockmall2b.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

final class OutgoingAddApi {

    private static final List<String> TYPES = List.of("0001", "0003", "0004", "0007");

    static void register(StubServer server) {
        server.route("mall/mallLeavebatch/add", true, OutgoingAddApi::add);
    }

    private static JsonObject add(StubServer.Call call) throws StubServer.ApiError {
        Store store = call.store;
        String type = call.required("batchType");
        if (!TYPES.contains(type)) {
            throw new StubServer.ApiError("单据类型错误");
        }
        String netId = call.required("leaveNetId");
        if (!store.netIds(call.user).contains(netId)) {
            throw new StubServer.ApiError("无权操作该仓库");
        }
        String enterNetId = type.equals("0007") ? call.required("enterNetId") : null;
        if (enterNetId != null && store.find("nets", "id", enterNetId) == null) {
            throw new StubServer.ApiError("收货网点不存在");
        }
        String id = store.nextId("leaveBatches", "L");
        JsonArray lines = Store.goodsLines(call.required("goodsList"), id);
        store.checkStock(netId, lines);

        JsonObject batch = Store.newBatch(id, type, Store.LEAVE_DONE);
        Store.copy(batch, call, "operator", "operatorTime", "remark", "tranComName", "tranMan", "tranPhone", "tranPrice",
                "waybillId", "leaveNetId", "receComName", "receMan", "recePhone", "receAddr", "batchAmt");
        batch.addProperty("ordId", "");
        if (type.equals("0001")) {
            Store.copy(batch, call, "custId");
        } else if (type.equals("0003")) {
            Store.copy(batch, call, "wastType");
        } else if (type.equals("0007")) {
            batch.addProperty("enterNetId", enterNetId);
        }
        Store.photos(batch, call);
        batch.add("goodsList", lines);
        store.array("leaveBatches").add(batch);

        if (type.equals("0007")) {
            JsonObject from = store.find("nets", "id", netId);
            JsonObject in = incoming(store, batch, "0008", enterNetId);
            in.addProperty("sendComName", Store.str(from, "netName"));
            in.addProperty("sendMan", Store.str(from, "linkMan"));
            in.addProperty("sendPhone", Store.str(from, "linkPhone"));
            for (String f : new String[]{"tranComName", "tranMan", "tranPhone", "tranPrice", "waybillId", "batchAmt"}) {
                in.addProperty(f, Store.str(batch, f));
            }
            JsonArray copied = new JsonArray();
            int n = 0;
            for (JsonElement l : lines) {
                JsonObject line = l.getAsJsonObject().deepCopy();
                line.addProperty("id", Store.str(in, "id") + "-" + ++n);
                copied.add(line);
            }
            in.add("goodsList", copied);
            for (String f : Store.FILE_FIELDS) {
                in.add(f, batch.get(f).deepCopy());
            }
        } else if (type.equals("0004")) {
            incoming(store, batch, "0006", netId);
        }

        store.stockEvent(batch, netId, lines);
        return null;
    }

    /** The pending incoming batch an outgoing one makes, linked both ways; no lines, photos or carrier yet. */
    private static JsonObject incoming(Store store, JsonObject out, String type, String enterNetId) {
        JsonObject in = Store.newBatch(store.nextId("enterBatches", "E"), type, Store.ENTER_PENDING);
        in.addProperty("operator", Store.str(out, "operator"));
        in.addProperty("operatorTime", Store.str(out, "operatorTime"));
        in.addProperty("remark", "");
        for (String f : new String[]{"tranComName", "tranMan", "tranPhone", "tranPrice", "waybillId", "sendComName", "sendMan", "sendPhone"}) {
            in.addProperty(f, "");
        }
        for (String f : Store.FILE_FIELDS) {
            in.add(f, new JsonArray());
        }
        in.add("goodsList", new JsonArray());
        in.addProperty("enterNetId", enterNetId);
        in.addProperty("leaveNetId", Store.str(out, "leaveNetId"));
        in.addProperty("leaveBatId", Store.str(out, "id"));
        in.addProperty("batchAmt", "0");
        store.array("enterBatches").add(in);
        out.addProperty("enterBatId", Store.str(in, "id"));
        return in;
    }
}
