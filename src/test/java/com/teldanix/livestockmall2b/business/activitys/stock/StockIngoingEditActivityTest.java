/*
 * Robolectric tests for the receive screen of a pending incoming batch, one per batch type: "0006"
 * shows 生产入库 and "0008" shows 调拨入库. Each test opens the screen with a batch type and id, waits for
 * the batch to load, and checks the type label and the shown total. It then submits, answers the
 * confirm prompt and waits for the screen to finish. Last, it reads the stub server's store for
 * the batch's status, amount and lines and for the change in stock.
 */
package com.teldanix.livestockmall2b.business.activitys.stock;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.teldanix.livestockmall2b.R;
import com.teldanix.livestockmall2b.stub.server.Store;
import com.teldanix.livestockmall2b.testing.ServerRule;
import com.teldanix.livestockmall2b.testing.Stand;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class StockIngoingEditActivityTest {

    /**
     * Runs the stub server for each test; stock() and batch() read its store through stand.server.
     */
    @Rule
    public final ServerRule stand = new ServerRule();

    @Before
    public void logIn() {
        // Only the goods table is synced here; the first test syncs NETS itself, after it has
        // checked the form without them.
        Stand.login("13800000001", "123456");
        Stand.syncReferenceData(Stand.Table.GOODS);
    }

    /** The receive screen as the incoming list's 操作 button opens it for a pending batch. */
    private static StockIngoingEditActivity open(String batchType, String id) {
        // Starts the activity with the extras initParam builds and returns the running instance; a
        // second call gives a new screen that reads the reference data as it is then.
        return Stand.start(StockIngoingEditActivity.class, StockIngoingEditActivity.initParam(batchType, id)).get();
    }

    private static String submit(StockIngoingEditActivity screen) {
        // Taps the submit view and returns the text the tests compare with the form's validation
        // messages.
        return StockForms.submit(screen, R.id.tv_activity_stock_check_submit, R.id.tv_activity_stock_check_notice);
    }

    private BigDecimal stock(String net, String goods) {
        // Current stock of a goods code in a net, as the stub store holds it.
        return StockForms.stock(stand.server.store(), net, goods);
    }

    private JsonObject batch(String id) {
        Store store = stand.server.store();
        // The store is read under its own lock, as every store access in these tests is.
        synchronized (store) {
            // The deep copy gives the assertions a snapshot that later store changes cannot alter.
            return store.find("enterBatches", "id", id).deepCopy();
        }
    }

    @Test
    public void productionInIsReceivedWithTheLinesTheUserAdds() {
        // before the main screen has synced the user's warehouses no in-net matches: the form says so
        StockIngoingEditActivity unsynced = open("0006", "E010");
        // Waits for the production id so the submit below is judged on a loaded batch, not on an
        // empty form.
        Stand.await(() -> "L007".equals(Stand.text(unsynced, R.id.tv_fragment_stock_outgoing_detail_production_id)));
        assertEquals("请选择入库地点", submit(unsynced));

        Stand.syncReferenceData(Stand.Table.NETS);
        BigDecimal before = stock("N1", "C003");
        // A new screen is opened because the one above was built before the nets were synced.
        StockIngoingEditActivity screen = open("0006", "E010");
        Stand.await(() -> "一号仓".equals(Stand.text(screen, R.id.tv_fragment_stock_ingoing_detail_shengchan_ingoing_place)));
        assertEquals("生产入库", Stand.text(screen, R.id.tv_activity_stock_check_type));
        assertEquals("请添加单品", submit(screen));
        ViewGroup goods = screen.findViewById(R.id.ll_fragment_stock_ingoing_detail_shengchan_content);
        // One line: quantity 6 at price 150 with the last field empty, so the total is 6 x 150 =
        // 900, shown as ￥ 900.00.
        StockForms.addStandardLine(screen, goods.getChildAt(0), "猪肉", "冷鲜排骨", "6", "150", "");
        assertEquals("￥ 900.00", Stand.text(screen, R.id.tv_activity_stock_check_submit_price));

        submit(screen);
        assertEquals("是否确认入库？", Stand.confirm());
        Stand.await(screen::isFinishing);
        assertEquals("提交成功", Stand.toast());

        JsonObject received = batch("E010");
        assertEquals(Store.ENTER_DONE, Store.str(received, "batchStat"));
        assertEquals("900.0", Store.str(received, "batchAmt"));
        JsonArray lines = received.getAsJsonArray("goodsList");
        assertEquals(1, lines.size());
        assertEquals("C003", Store.str(lines.get(0).getAsJsonObject(), "goodsCode"));
        assertEquals("6", Store.str(lines.get(0).getAsJsonObject(), "goodsNum"));
        // BigDecimal.equals also compares scale, so the stored stock must come back as exactly the
        // earlier value plus 6.
        assertEquals(before.add(new BigDecimal(6)), stock("N1", "C003"));
    }

    @Test
    public void transferInLandsInTheReceivingWarehouse() {
        BigDecimal before = stock("N1", "C001");
        StockIngoingEditActivity screen = open("0008", "E013");
        // Waits for the sending warehouse, the last detail this test needs, before reading the
        // others.
        Stand.await(() -> "三号仓".equals(Stand.text(screen, R.id.tv_fragment_stock_ingoing_detail_diaobo_send_place)));
        assertEquals("调拨入库", Stand.text(screen, R.id.tv_activity_stock_check_type));
        assertEquals("一号仓", Stand.text(screen, R.id.tv_fragment_stock_ingoing_detail_diaobo_receive_place));
        assertEquals("L010", Stand.text(screen, R.id.tv_fragment_stock_ingoing_detail_diaobo_id));
        assertEquals("陈三", Stand.text(screen, R.id.tv_fragment_stock_ingoing_detail_diaobo_leave_person));
        assertEquals("185", Stand.text(screen, R.id.et_fragment_stock_ingoing_detail_diaobo_send_price));
        // The total is the line plus freight: 2 x 280 (the line price the incoming list shows) +
        // 185 = 745.
        assertEquals("￥ 745.00", Stand.text(screen, R.id.tv_activity_stock_check_submit_price));

        submit(screen);
        assertEquals("是否确认入库？", Stand.confirm());
        Stand.await(screen::isFinishing);
        assertEquals("提交成功", Stand.toast());

        JsonObject received = batch("E013");
        assertEquals(Store.ENTER_DONE, Store.str(received, "batchStat"));
        assertEquals("745.0", Store.str(received, "batchAmt"));
        assertEquals("185", Store.str(received, "tranPrice"));
        JsonObject line = received.getAsJsonArray("goodsList").get(0).getAsJsonObject();
        // The line keeps its existing id E013-1 when it is received; no new line is created.
        assertEquals("E013-1", Store.str(line, "id"));
        assertEquals("2", Store.str(line, "goodsNum"));
        // the photo the sender attached is sent back by its key and kept
        assertEquals("[\"photo_b.png\"]", received.getAsJsonArray("fileId1").toString());
        // The 2 received units of C001 are added in net N1.
        assertEquals(before.add(new BigDecimal(2)), stock("N1", "C001"));
    }
}
