/*
 * Server stand-in (stubs/server): customers' orders served by the user's warehouses, an order's detail
 * and its tracking (both computed from the order's sales batches), cancelling an order that awaits
 * shipment, and the customer search.
 */
package com.teldanix.livestockmall2b.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class OrderApi {

    static void register(StubServer server) {
        server.route("mall/mallOrder/app/read/myCusList", true, OrderApi::list);
        server.route("mall/mallOrder/app/read/detail", true, OrderApi::detail);
        server.route("mall/mallOrder/app/read/track", true, OrderApi::track);
        server.route("mall/mallOrder/cancelOrder", true, OrderApi::cancel);
        server.route("mall/mallLeavebatch/getCustlist", true, OrderApi::customers);
    }

    /** An order of the user's warehouses, or the refusal the app shows. */
    static JsonObject order(StubServer.Call call) throws StubServer.ApiError {
        JsonObject order = call.store.find("orders", "orderId", call.required("orderId"));
        if (order == null || !call.store.netIds(call.user).contains(Store.str(order, "netId"))) {
            throw new StubServer.ApiError("订单不存在");
        }
        return order;
    }

    private static JsonObject list(StubServer.Call call) {
        List<JsonObject> rows = new ArrayList<>();
        List<String> nets = call.store.netIds(call.user);
        for (JsonElement e : call.store.array("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (nets.contains(Store.str(o, "netId"))) {
                // the list's model (OrderListModel) carries wayBilllList as text; only the detail reads the waybills
                JsonObject row = call.store.orderOut(o);
                row.remove("wayBilllList");
                rows.add(row);
            }
        }
        rows.sort((a, b) -> Store.str(b, "creatDt").compareTo(Store.str(a, "creatDt")));
        return StubServer.payload("data", StubServer.payload("list", Store.page(rows, call.param("pageNum"), call.param("pageSize"))));
    }

    private static JsonObject detail(StubServer.Call call) throws StubServer.ApiError {
        return StubServer.payload("data", call.store.orderOut(order(call)));
    }

    /** One entry per shipped waybill, its records newest first. */
    private static JsonObject track(StubServer.Call call) throws StubServer.ApiError {
        JsonObject order = order(call);
        JsonArray waybills = new JsonArray();
        for (JsonObject b : call.store.orderBatches(Store.str(order, "orderId"))) {
            if (!Store.LEAVE_DONE.equals(Store.str(b, "batchStat"))) {
                continue;
            }
            String net = call.store.netName(Store.str(b, "leaveNetId"));
            JsonArray records = new JsonArray();
            if ("Y".equals(Store.str(b, "confirmFlag"))) {
                records.add(record("客户" + Store.str(order, "receiverName") + "已签收", Store.str(b, "updateTime")));
            }
            records.add(record(net + "已发货，" + Store.str(b, "tranComName") + " 运单号" + Store.str(b, "waybillId"), Store.str(b, "updateTime")));
            records.add(record(net + "已接单，正在备货", Store.str(b, "createTime")));
            JsonObject w = new JsonObject();
            w.addProperty("willBillId", Store.str(b, "waybillId"));
            w.add("orderRecodList", records);
            waybills.add(w);
        }
        return StubServer.payload("data", waybills);
    }

    /** Only an order awaiting shipment: it and its pending sales batches become cancelled. */
    private static JsonObject cancel(StubServer.Call call) throws StubServer.ApiError {
        JsonObject order = order(call);
        if (!"I".equals(Store.str(order, "orderStat"))) {
            throw new StubServer.ApiError("只有待出库的订单可以取消");
        }
        order.addProperty("orderStat", "C");
        order.addProperty("transStat", "C");
        for (JsonObject b : call.store.orderBatches(Store.str(order, "orderId"))) {
            if (Store.LEAVE_PENDING.equals(Store.str(b, "batchStat"))) {
                b.addProperty("batchStat", Store.CANCELLED);
                b.addProperty("updateTime", Store.now());
            }
        }
        call.store.event("销售订单", Store.str(order, "comName") + " 订单已取消", "", "", Store.str(order, "orderId"));
        return null;
    }

    private static JsonObject record(String content, String dateTime) {
        JsonObject r = new JsonObject();
        r.addProperty("content", content);
        r.addProperty("dateTime", dateTime);
        return r;
    }

    /** Customers whose name or company contains the text ("" = all). */
    private static JsonObject customers(StubServer.Call call) {
        String text = call.param("custName") == null ? "" : call.param("custName").trim();
        JsonArray list = new JsonArray();
        for (JsonElement e : call.store.array("customers")) {
            JsonObject c = e.getAsJsonObject();
            if (Store.str(c, "usrName").contains(text) || Store.str(c, "comName").contains(text)) {
                list.add(c);
            }
        }
        return StubServer.payload("data", StubServer.payload("list", list));
    }
}
