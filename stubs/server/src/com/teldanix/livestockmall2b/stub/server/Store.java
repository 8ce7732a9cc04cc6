/*
 * Server stand-in (stubs/server): the in-memory state, seeded from seed.json on the class path
 * (stubs/server/data/seed.json), and what is computed from it: stock per warehouse and its trend from
 * the opening stock and the finished batches, the feed of events, the batches and orders as the app
 * reads them. Callers hold the Store's lock (StubServer does for every request).
 */
package com.teldanix.livestockmall2b.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Store {

    /** Outgoing batch states: awaiting shipment, left the warehouse, cancelled. */
    public static final String LEAVE_PENDING = "0001", LEAVE_DONE = "0002", CANCELLED = "0009";
    /** Incoming batch states: awaiting receipt, received. */
    public static final String ENTER_PENDING = "0005", ENTER_DONE = "0006";
    static final Map<String, String> TYPE_TEXT = Map.of("0001", "自营出库", "0002", "订单出库", "0003", "损耗出库",
            "0004", "生产出库", "0005", "采购入库", "0006", "生产入库", "0007", "调拨出库", "0008", "调拨入库");
    static final Map<String, String> STAT_TEXT = Map.of(LEAVE_PENDING, "待出库", LEAVE_DONE, "已出库",
            ENTER_PENDING, "待入库", ENTER_DONE, "已入库", CANCELLED, "已取消");
    static final String[] FILE_FIELDS = {"fileId1", "fileId2", "fileId3", "fileId4"};

    /** The seeded data, changed in place by the endpoints. */
    public final JsonObject data;
    /** Stored files (uploaded photos, goods images) by key, served at /files/KEY. */
    public final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    StubServer server;

    public Store(JsonObject data) {
        this.data = data;
    }

    public static Store seeded() {
        try (Reader r = new InputStreamReader(resource("seed.json"), StandardCharsets.UTF_8)) {
            Store store = new Store(JsonParser.parseReader(r).getAsJsonObject());
            for (JsonElement name : store.array("seedFiles")) {
                try (InputStream in = resource("files/" + name.getAsString())) {
                    store.files.put(name.getAsString(), StubServer.readAll(in));
                }
            }
            return store;
        } catch (Exception e) {
            throw new IllegalStateException("stubs/server/data is not on the class path", e);
        }
    }

    private static InputStream resource(String name) {
        return Store.class.getResourceAsStream("/stubs/server/" + name);
    }

    public JsonArray array(String name) {
        return data.getAsJsonArray(name);
    }

    /** The first object of the named array whose field equals value, or null. */
    public JsonObject find(String array, String field, String value) {
        for (JsonElement e : array(array)) {
            JsonObject o = e.getAsJsonObject();
            if (value != null && value.equals(str(o, field))) {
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

    // ---- small helpers -------------------------------------------------------------------------

    /** A field as text, or null when absent or JSON null. */
    public static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A numeric field (text), 0 when absent or blank. */
    public static BigDecimal num(JsonObject o, String field) {
        String s = str(o, field);
        return s == null || s.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(s.trim());
    }

    /** A number as the app's models carry it: plain text, no trailing zeros, at most 2 decimals. */
    public static String text(BigDecimal n) {
        BigDecimal r = n.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        return r.scale() < 0 ? r.setScale(0).toPlainString() : r.toPlainString();
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A new id: the prefix and one more than the highest number among the array's ids with it. */
    public String nextId(String array, String prefix) {
        int max = 0;
        for (JsonElement e : array(array)) {
            String id = str(e.getAsJsonObject(), "id");
            if (id != null && id.startsWith(prefix) && id.substring(prefix.length()).matches("\\d+")) {
                max = Math.max(max, Integer.parseInt(id.substring(prefix.length())));
            }
        }
        return prefix + String.format("%03d", max + 1);
    }

    /** The warehouse ids the user works for. */
    public List<String> netIds(JsonObject user) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : user.getAsJsonArray("nets")) {
            ids.add(e.getAsString());
        }
        return ids;
    }

    public String netName(String netId) {
        JsonObject net = find("nets", "id", netId);
        return net == null ? "" : str(net, "netName");
    }

    public JsonObject goods(String goodsCode) {
        return find("goods", "goodsCode", goodsCode);
    }

    /** An absolute URL for a path the stand-in serves (seed data keeps them relative). */
    public String url(String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? path : server.url() + "/" + path;
    }

    /** Adds an entry at the head of the feed (mall/mallSynoplog). */
    public void event(String typeText, String desc, String batchType, String batchId, String ordId) {
        JsonObject e = new JsonObject();
        e.addProperty("synopTypeText", typeText);
        e.addProperty("createTime", now());
        e.addProperty("synoplogDesc", desc);
        e.addProperty("batchType", batchType);
        e.addProperty("batchId", batchId);
        e.addProperty("ordId", ordId);
        JsonArray events = new JsonArray();
        events.add(e);
        events.addAll(array("events"));
        data.add("events", events);
    }

    /** A "库存变动" feed entry for a batch's goods lines moving at a warehouse: "一号仓 采购入库 5件". */
    public void stockEvent(JsonObject batch, String netId, JsonArray lines) {
        BigDecimal pieces = BigDecimal.ZERO;
        for (JsonElement l : lines) {
            pieces = pieces.add(num(l.getAsJsonObject(), "goodsNum"));
        }
        event("库存变动", netName(netId) + " " + TYPE_TEXT.get(str(batch, "batchType")) + " " + text(pieces) + "件",
                str(batch, "batchType"), str(batch, "id"), "");
    }

    // ---- stock -----------------------------------------------------------------------------------

    /** Weight (斤) of a goods line: its net weight where given, else pieces times the goods' weight. */
    public BigDecimal lineWeight(JsonObject line) {
        BigDecimal sut = num(line, "goodsSutWei");
        if (sut.signum() > 0) {
            return sut;
        }
        JsonObject g = goods(str(line, "goodsCode"));
        return num(line, "goodsNum").multiply(g == null ? BigDecimal.ZERO : num(g, "goodsWeight"));
    }

    /** Quantity, weight and value held of one good. */
    public static final class Holding {
        public BigDecimal qty = BigDecimal.ZERO, wei = BigDecimal.ZERO, value = BigDecimal.ZERO;

        /** Average price per 斤 (0 without stock). */
        public BigDecimal avgPrice() {
            return wei.signum() == 0 ? BigDecimal.ZERO : value.divide(wei, 4, RoundingMode.HALF_UP);
        }
    }

    private static final class Movement {
        final String time, netId, goodsCode;
        final BigDecimal qty, wei, value;
        final boolean in;

        Movement(String time, String netId, String goodsCode, BigDecimal qty, BigDecimal wei, BigDecimal value, boolean in) {
            this.time = time;
            this.netId = netId;
            this.goodsCode = goodsCode;
            this.qty = qty;
            this.wei = wei;
            this.value = value;
            this.in = in;
        }
    }

    /** Every stock movement in time order: opening stock, received batches in, shipped batches out. */
    private List<Movement> movements() {
        List<Movement> list = new ArrayList<>();
        for (JsonElement e : array("openingStock")) {
            JsonObject o = e.getAsJsonObject();
            list.add(new Movement(str(o, "time"), str(o, "netId"), str(o, "goodsCode"), num(o, "goodsNum"),
                    num(o, "goodsWei"), num(o, "value"), true));
        }
        for (JsonElement e : array("enterBatches")) {
            JsonObject b = e.getAsJsonObject();
            if (ENTER_DONE.equals(str(b, "batchStat"))) {
                for (JsonElement l : b.getAsJsonArray("goodsList")) {
                    JsonObject line = l.getAsJsonObject();
                    list.add(new Movement(str(b, "updateTime"), str(b, "enterNetId"), str(line, "goodsCode"),
                            num(line, "goodsNum"), lineWeight(line), num(line, "goodsPrice"), true));
                }
            }
        }
        for (JsonElement e : array("leaveBatches")) {
            JsonObject b = e.getAsJsonObject();
            if (LEAVE_DONE.equals(str(b, "batchStat"))) {
                for (JsonElement l : b.getAsJsonArray("goodsList")) {
                    JsonObject line = l.getAsJsonObject();
                    list.add(new Movement(str(b, "updateTime"), str(b, "leaveNetId"), str(line, "goodsCode"),
                            num(line, "goodsNum"), lineWeight(line), BigDecimal.ZERO, false));
                }
            }
        }
        list.sort((a, b) -> a.time.compareTo(b.time));
        return list;
    }

    private static void apply(Map<String, Holding> holdings, String key, Movement m) {
        Holding h = holdings.computeIfAbsent(key, k -> new Holding());
        if (m.in) {
            h.qty = h.qty.add(m.qty);
            h.wei = h.wei.add(m.wei);
            h.value = h.value.add(m.value);
        } else {
            // what leaves takes its share of the value at the average price
            h.value = h.value.subtract(h.avgPrice().multiply(m.wei)).max(BigDecimal.ZERO);
            h.qty = h.qty.subtract(m.qty);
            h.wei = h.wei.subtract(m.wei);
        }
    }

    /** Stock per "netId|goodsCode" now, over the given warehouses. */
    public Map<String, Holding> stock(List<String> netIds) {
        Map<String, Holding> holdings = new LinkedHashMap<>();
        for (Movement m : movements()) {
            if (netIds.contains(m.netId)) {
                apply(holdings, m.netId + "|" + m.goodsCode, m);
            }
        }
        return holdings;
    }

    /** One point a day on which stock moved: the total weight then and its average price per 斤. */
    public JsonArray trend(List<String> netIds) {
        Map<String, Holding> holdings = new HashMap<>();
        Map<String, JsonObject> days = new LinkedHashMap<>();
        for (Movement m : movements()) {
            if (!netIds.contains(m.netId)) {
                continue;
            }
            apply(holdings, m.netId + "|" + m.goodsCode, m);
            Holding total = new Holding();
            for (Holding h : holdings.values()) {
                total.wei = total.wei.add(h.wei);
                total.value = total.value.add(h.value);
            }
            JsonObject point = new JsonObject();
            point.addProperty("logDate", m.time.substring(0, 10));
            point.addProperty("createTime", m.time);
            point.addProperty("goodsWei", text(total.wei));
            point.addProperty("goodsAvgPrice", text(total.avgPrice()));
            days.put(m.time.substring(0, 10), point);
        }
        JsonArray out = new JsonArray();
        for (JsonObject point : days.values()) {
            out.add(point);
        }
        return out;
    }

    // ---- batches as the app writes them ----------------------------------------------------------

    /** A new batch: its id, type and state, behavior "2", created and updated now. */
    public static JsonObject newBatch(String id, String type, String stat) {
        String now = now();
        JsonObject batch = new JsonObject();
        batch.addProperty("id", id);
        batch.addProperty("batchType", type);
        batch.addProperty("batchStat", stat);
        batch.addProperty("behavior", "2");
        batch.addProperty("createTime", now);
        batch.addProperty("updateTime", now);
        return batch;
    }

    /** Goods lines from a posted goodsList (JSON array text); a line without an id gets BATCH-n. */
    public static JsonArray goodsLines(String goodsList, String batchId) throws StubServer.ApiError {
        JsonArray lines;
        try {
            lines = JsonParser.parseString(goodsList).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new StubServer.ApiError("单品数据格式错误");
        }
        if (lines.size() == 0) {
            throw new StubServer.ApiError("请添加单品");
        }
        int n = 0;
        for (JsonElement l : lines) {
            JsonObject line = l.getAsJsonObject();
            n++;
            if (str(line, "id") == null || str(line, "id").isEmpty()) {
                line.addProperty("id", batchId + "-" + n);
            }
        }
        return lines;
    }

    /** Copies the named form fields (absent ones as "") into a batch. */
    public static void copy(JsonObject batch, StubServer.Call call, String... names) {
        for (String name : names) {
            batch.addProperty(name, call.param(name) == null ? "" : call.param(name));
        }
    }

    /** The photo groups fileId1..4 of a posted form: each the full list of keys (absent = none). */
    public static void photos(JsonObject batch, StubServer.Call call) {
        for (String f : FILE_FIELDS) {
            batch.add(f, fileKeys(call.param(f)));
        }
    }

    /** Refuses lines that would take more of a good out of a warehouse than it holds. */
    public void checkStock(String netId, JsonArray lines) throws StubServer.ApiError {
        Map<String, Holding> stock = stock(List.of(netId));
        Map<String, BigDecimal> wanted = new LinkedHashMap<>();
        for (JsonElement l : lines) {
            wanted.merge(str(l.getAsJsonObject(), "goodsCode"), num(l.getAsJsonObject(), "goodsNum"), BigDecimal::add);
        }
        for (Map.Entry<String, BigDecimal> w : wanted.entrySet()) {
            Holding h = stock.get(netId + "|" + w.getKey());
            if (h == null || h.qty.compareTo(w.getValue()) < 0) {
                JsonObject g = goods(w.getKey());
                throw new StubServer.ApiError(netName(netId) + " " + (g == null ? w.getKey() : str(g, "goodsName")) + " 库存不足");
            }
        }
    }

    // ---- batches and orders as the app reads them ------------------------------------------------

    /** Photo keys of a group, from the form field the app sends (section 4 of the wire format). */
    public static JsonArray fileKeys(String field) {
        JsonArray keys = new JsonArray();
        if (field != null) {
            for (String part : field.split("[,|]")) {
                String key = part.trim().replaceFirst("^/", "");
                if (!key.isEmpty()) {
                    keys.add(key);
                }
            }
        }
        return keys;
    }

    /** A batch as the lists and details give it: texts, sums, photo URLs, goods lines with names. */
    public JsonObject batchOut(JsonObject batch) {
        JsonObject out = batch.deepCopy();
        out.addProperty("batchTypeText", TYPE_TEXT.get(str(batch, "batchType")));
        out.addProperty("batchStatText", STAT_TEXT.get(str(batch, "batchStat")));
        out.addProperty("netName", netName(str(batch, "leaveNetId")));
        JsonObject wast = find("wastTypes", "id", str(batch, "wastType"));
        out.addProperty("wastTypeText", wast == null ? null : str(wast, "text"));
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement l : out.getAsJsonArray("goodsList")) {
            JsonObject line = l.getAsJsonObject();
            sum = sum.add(num(line, "goodsPrice"));
            JsonObject g = goods(str(line, "goodsCode"));
            if (g != null) {
                line.addProperty("goodsId", str(g, "id"));
                line.addProperty("goodsName", str(g, "goodsName"));
                line.addProperty("goodsFormat", str(g, "goodsFormatText"));
                line.addProperty("unitPackWei", str(g, "unitPackWei"));
            }
        }
        out.addProperty("goodsSumPrice", text(sum));
        out.addProperty("goodsTypeNum", String.valueOf(out.getAsJsonArray("goodsList").size()));
        for (String f : FILE_FIELDS) {
            List<String> urls = new ArrayList<>();
            if (batch.has(f)) {
                for (JsonElement k : batch.getAsJsonArray(f)) {
                    urls.add(url("files/" + k.getAsString()));
                }
            }
            out.addProperty(f, String.join(",", urls));
        }
        return out;
    }

    /** The outgoing sales batches (type 0002) of an order. */
    public List<JsonObject> orderBatches(String orderId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array("leaveBatches")) {
            JsonObject b = e.getAsJsonObject();
            if ("0002".equals(str(b, "batchType")) && orderId.equals(str(b, "ordId"))) {
                list.add(b);
            }
        }
        return list;
    }

    /** An order with its buy lines (names, images), and one waybill per shipped sales batch. */
    public JsonObject orderOut(JsonObject order) {
        JsonObject out = order.deepCopy();
        for (JsonElement l : out.getAsJsonArray("buyDetaillList")) {
            decorateGoods(l.getAsJsonObject());
        }
        JsonArray waybills = new JsonArray();
        for (JsonObject b : orderBatches(str(order, "orderId"))) {
            if (!LEAVE_DONE.equals(str(b, "batchStat"))) {
                continue;
            }
            JsonObject w = new JsonObject();
            w.addProperty("waybillId", str(b, "waybillId"));
            w.addProperty("shipTime", str(b, "updateTime"));
            w.addProperty("confirmFlag", b.has("confirmFlag") ? str(b, "confirmFlag") : "N");
            JsonArray details = new JsonArray();
            BigDecimal shipped = BigDecimal.ZERO;
            for (JsonElement l : b.getAsJsonArray("goodsList")) {
                JsonObject line = l.getAsJsonObject();
                JsonObject d = new JsonObject();
                d.addProperty("goodsCode", str(line, "goodsCode"));
                d.addProperty("shipNum", str(line, "goodsNum"));
                d.addProperty("goodsPriceDesc", str(line, "goodsAvePrice"));
                details.add(decorateGoods(d));
                shipped = shipped.add(num(line, "goodsNum"));
            }
            w.addProperty("goodsShipNum", text(shipped));
            w.add("wayDetaillList", details);
            waybills.add(w);
        }
        out.add("wayBilllList", waybills);
        out.addProperty("wayBillCount", String.valueOf(waybills.size()));
        return out;
    }

    private JsonObject decorateGoods(JsonObject line) {
        JsonObject g = goods(str(line, "goodsCode"));
        if (g != null) {
            line.addProperty("goodsName", str(g, "goodsName"));
            line.addProperty("goodsFormat", str(g, "goodsFormatText"));
            line.addProperty("imageUrl", url(str(g, "imageUrl")));
        }
        return line;
    }

    /** Rows pageNum (1-based) of size pageSize of a list. */
    public static JsonArray page(List<JsonObject> rows, String pageNum, String pageSize) {
        int size = pageSize == null ? 10 : Integer.parseInt(pageSize);
        int from = (pageNum == null ? 0 : Integer.parseInt(pageNum) - 1) * size;
        JsonArray out = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(from + size, rows.size()); i++) {
            out.add(rows.get(i));
        }
        return out;
    }
}
