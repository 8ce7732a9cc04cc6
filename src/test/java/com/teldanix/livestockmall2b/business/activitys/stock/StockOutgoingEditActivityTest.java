/*
 * Robolectric tests that drive the edit form for a pending sales batch against the stub server,
 * then check the stored batch, its lines, uploaded files and warehouse stock. Each test opens the
 * form for a batch id and a mode (1 ships or splits, 2 hands over), and waits until the receiving
 * company is shown, so the batch has loaded. The tests then fill fields, tap submit and check the
 * notice, or confirm the dialog and wait for the toast. Every test shares the per-test
 * `ServerRule`, and `setUp` logs in and syncs goods and warehouses before any form starts.
 */
package com.teldanix.livestockmall2b.business.activitys.stock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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

import java.io.File;
import java.math.BigDecimal;

/** A pending sales batch shipped, handed to another warehouse or split across warehouses. */
@RunWith(RobolectricTestRunner.class)
public class StockOutgoingEditActivityTest {

    /**
     * Unlike the new-outgoing test class, this rule also serves uploads, so photos sent by the
     * form end up in `store.files`.
     */
    @Rule
    public final ServerRule stand = new ServerRule().withUploads();
    /**
     * The stub server's data for this test, read after submits to check what the form sent.
     */
    private Store store;

    /** Logs in and fills the local goods and warehouse tables as the main screen's sync does. */
    @Before
    public void setUp() {
        // The form loads its batch as this user, so login must come before any `open` call.
        Stand.login("13800000001", "123456");
        Stand.syncReferenceData();
        // Taken after the sync so it reads the same store the form writes to.
        store = stand.server.store();
    }

    /** The form as a row's button of the outgoing list opens it, once the batch has loaded. */
    private static StockOutgoingEditActivity open(int type, String batchId) {
        // `initParam(type, batchId)` builds the launch data: type 1 opens the ship/split form and
        // type 2 opens handover.
        StockOutgoingEditActivity form = Stand.start(StockOutgoingEditActivity.class, StockOutgoingEditActivity.initParam(type, batchId)).get();
        // Loading is asynchronous, and the receiving company is among the fields filled from the
        // batch, so a non-empty value means the form is ready to assert on.
        Stand.await(() -> !Stand.text(form, R.id.tv_activity_stock_outgoing_sell_new_rece_comp).isEmpty());
        return form;
    }

    /** Taps submit; the notice it shows. */
    private static String submitNotice(StockOutgoingEditActivity form) {
        // Returns the notice text that a failed check leaves in place of sending.
        return StockForms.submit(form, R.id.tv_activity_stock_outgoing_sell_new_submit, R.id.tv_activity_stock_outgoing_sell_new_notice);
    }

    /**
     * Fills every carrier field on the shipping page; only freight and waybill vary between tests,
     * and freight feeds the total shown.
     */
    private static void fillCarrier(Activity form, String freight, String waybill) {
        StockForms.type(form, R.id.et_fragment_stock_outgoing_detail_sell_chuku_send_comp, "顺达物流");
        StockForms.type(form, R.id.et_fragment_stock_outgoing_detail_sell_chuku_send_person, "刘师傅");
        StockForms.type(form, R.id.et_fragment_stock_outgoing_detail_sell_chuku_send_phone, "13600000009");
        StockForms.type(form, R.id.et_fragment_stock_outgoing_detail_sell_chuku_send_price, freight);
        StockForms.type(form, R.id.et_fragment_stock_outgoing_detail_sell_chuku_send_waybill, waybill);
    }

    private JsonObject batch(String id) {
        // Looks the batch up in the `leaveBatches` collection; it returns null once a split has
        // removed it.
        return store.find("leaveBatches", "id", id);
    }

    private BigDecimal stock(String netId, String goodsCode) {
        // Current stock of one goods code in one warehouse, read straight from the store.
        return StockForms.stock(store, netId, goodsCode);
    }

    @Test
    public void shippingChecksTheFormAndTheNonStandardWeightsThenShipsWithThePhoto() throws Exception {
        // L013 is loaded for shipping and has two lines: 6 × 冷鲜排骨 and 猪后腿 at ￥300.00.
        StockOutgoingEditActivity form = open(1, "L013");
        assertEquals("出库单", Stand.text(form, R.id.tf_common_title));
        assertEquals("广州市海珠区新港路66号", Stand.text(form, R.id.tv_activity_stock_outgoing_sell_new_rece_addr));
        assertEquals("赵六", Stand.text(form, R.id.tv_activity_stock_outgoing_sell_new_rece_person));
        assertEquals("13900000003", Stand.text(form, R.id.tv_activity_stock_outgoing_sell_new_rece_phone));
        assertEquals("一号仓", Stand.text(form, R.id.tv_fragment_stock_outgoing_detail_sell_chuku_send_place));
        ViewGroup goods = form.findViewById(R.id.ll_fragment_stock_outgoing_detail_sell_chuku_content);
        assertEquals("冷鲜排骨", Stand.text(goods.getChildAt(0), R.id.tv_view_item_fragment_stock_outgoing_list_name));
        assertEquals("x6", Stand.text(goods.getChildAt(0), R.id.tv_view_item_fragment_stock_outgoing_list_num));
        assertEquals("猪后腿", Stand.text(goods.getChildAt(1), R.id.tv_view_item_fragment_stock_outgoing_list_name));
        assertEquals("￥300.00", Stand.text(goods.getChildAt(1), R.id.tv_view_item_fragment_stock_outgoing_list_price));
        // The total row sits at child index 3, after the line rows.
        assertEquals("合计：￥1608.00", ((TextView) goods.getChildAt(3)).getText().toString());
        assertEquals("￥ 1608.00", Stand.text(form, R.id.tv_activity_stock_outgoing_sell_new_submit_price));

        assertEquals("请输入物流公司", submitNotice(form));
        fillCarrier(form, "50", "YD20261213");
        // Freight is added to the batch total: 1608 + 50 = 1658.
        assertEquals("￥ 1658.00", Stand.text(form, R.id.tv_activity_stock_outgoing_sell_new_submit_price));
        // Carrier checks now pass, and the next check is the non-standard line's missing gross
        // weight.
        assertEquals("请填写单品 猪后腿 的总毛重", submitNotice(form));
        View notice = goods.getChildAt(1).findViewById(R.id.ll_view_item_fragment_stock_outgoing_list_notice);
        // The flagged line's notice strip turns pale red (255, 238, 238).
        assertEquals(Color.rgb(255, 238, 238), ((ColorDrawable) notice.getBackground()).getColor());

        // the shipper weighs the non-standard line in the editor: quantity locked, price per 斤
        goods.getChildAt(1).performClick();
        // Clicking the line opens the product editor for result; the quantity field is locked, so
        // only the weights and price can change.
        StockProductManagerActivity editor = StockForms.openedEditor(form);
        assertEquals("编辑单品", Stand.text(editor, R.id.tf_common_title));
        assertFalse(editor.findViewById(R.id.et_activity_stock_product_manager_pro_num).isEnabled());
        StockForms.type(editor, R.id.et_activity_stock_product_manager_pro_rough_weight, "42");
        StockForms.type(editor, R.id.et_activity_stock_product_manager_pro_suttle_weight, "40");
        StockForms.type(editor, R.id.et_activity_stock_product_manager_pro_unit_price, "15");
        editor.findViewById(R.id.tv_activity_stock_product_manager_total_price_submit).performClick();
        // Passes the editor's result back to the form, as the system would on return.
        StockForms.returnResult(form, editor);
        // Net 40 × 15 per 斤 = 600, the same as the old 2 × 300, so the row price and the batch
        // total do not change.
        assertEquals("￥300.00", Stand.text(goods.getChildAt(1), R.id.tv_view_item_fragment_stock_outgoing_list_price));
        assertEquals("x2", Stand.text(goods.getChildAt(1), R.id.tv_view_item_fragment_stock_outgoing_list_num));

        // a photo taken for the 出库码单 group, as the attachment screen hands it back
        ViewGroup files = form.findViewById(R.id.ll_fragment_stock_outgoing_detail_sell_chuku_file);
        // Adds a stub photo as the attachment screen's result; the file is returned so the test
        // can see when the local copy is removed.
        File photo = StockForms.attachPhoto(form, files);
        assertEquals("出库码单", Stand.text(files.getChildAt(1), R.id.tv_view_stock_detail_file));

        // Stock before sending, to check that exactly the shipped quantities leave N1.
        BigDecimal ribs = stock("N1", "C003"), legs = stock("N1", "C001");
        form.findViewById(R.id.tv_activity_stock_outgoing_sell_new_submit).performClick();
        // Shipping asks for a plain confirmation, and the test accepts it.
        assertEquals("是否确认出库？", Stand.confirm());
        Stand.await(() -> "提交成功".equals(Stand.toast()));
        assertTrue(form.isFinishing());
        Stand.await(() -> !photo.exists()); // uploaded, then the local copy deleted

        // The shipped batch as the server now holds it.
        JsonObject shipped = batch("L013");
        assertEquals(Store.LEAVE_DONE, Store.str(shipped, "batchStat"));
        assertEquals("N1", Store.str(shipped, "leaveNetId"));
        assertEquals("顺达物流", Store.str(shipped, "tranComName"));
        assertEquals("刘师傅", Store.str(shipped, "tranMan"));
        assertEquals("50", Store.str(shipped, "tranPrice"));
        assertEquals("YD20261213", Store.str(shipped, "waybillId"));
        // 1608 for goods + 50 freight.
        assertEquals("1658.0", Store.str(shipped, "batchAmt"));
        // Index 1 is the 猪后腿 line, which keeps its id L013-2.
        JsonObject leg = shipped.getAsJsonArray("goodsList").get(1).getAsJsonObject();
        assertEquals("L013-2", Store.str(leg, "id"));
        assertEquals("42", Store.str(leg, "goodsRouWei"));
        assertEquals("40", Store.str(leg, "goodsSutWei"));
        assertEquals("15", Store.str(leg, "goodsAvgPrice"));
        // 40 × 15 = 600.00.
        assertEquals("600.00", Store.str(leg, "goodsPrice"));
        // `fileId1` holds the keys of the uploaded 出库码单 photos; this one key must be a png stored
        // on the server.
        JsonArray keys = shipped.getAsJsonArray("fileId1");
        assertEquals(1, keys.size());
        assertTrue(keys.get(0).getAsString().endsWith(".png"));
        assertTrue(store.files.containsKey(keys.get(0).getAsString()));
        // Ribs (C003) drop by 6 and legs (C001) by 2 in N1.
        assertEquals(ribs.subtract(new BigDecimal(6)), stock("N1", "C003"));
        assertEquals(legs.subtract(new BigDecimal(2)), stock("N1", "C001"));
    }

    @Test
    public void theShippingWarehouseCanBeChangedAndAWarehouseShortOfTheGoodsIsRefusedThenSentWithItsPhoto() throws Exception {
        // L012 starts in 二号仓, and the photo is attached before anything else is changed.
        StockOutgoingEditActivity form = open(1, "L012");
        File photo = StockForms.attachPhoto(form, form.findViewById(R.id.ll_fragment_stock_outgoing_detail_sell_chuku_file));
        View place = form.findViewById(R.id.tv_fragment_stock_outgoing_detail_sell_chuku_send_place);
        assertEquals("二号仓", ((TextView) place).getText().toString());
        assertArrayEquals(new String[]{"一号仓", "二号仓"}, StockForms.items(place));
        // Switches the shipping warehouse to 一号仓, which lacks 牛腱, so the first send is refused.
        StockForms.pick(place, 0);
        assertEquals("一号仓", ((TextView) place).getText().toString());
        fillCarrier(form, "30", "YD20261214");

        form.findViewById(R.id.tv_activity_stock_outgoing_sell_new_submit).performClick();
        Stand.confirm();
        Stand.await(() -> "一号仓 牛腱 库存不足".equals(Stand.toast()));
        // After refusal the form stays open and the batch is still pending in the store.
        assertFalse(form.isFinishing());
        assertEquals(Store.LEAVE_PENDING, Store.str(batch("L012"), "batchStat"));

        // Switching back to 二号仓 lets the same form send, and it records N2 as the shipping
        // warehouse.
        StockForms.pick(place, 1);
        form.findViewById(R.id.tv_activity_stock_outgoing_sell_new_submit).performClick();
        Stand.confirm();
        Stand.await(() -> "提交成功".equals(Stand.toast()));
        assertEquals(Store.LEAVE_DONE, Store.str(batch("L012"), "batchStat"));
        assertEquals("N2", Store.str(batch("L012"), "leaveNetId"));
        // the refused try kept the photo's copy, so the sent batch's photo is on the server
        assertTrue(store.files.containsKey(batch("L012").getAsJsonArray("fileId1").get(0).getAsString()));
        // The local photo is deleted only after the successful send.
        assertFalse(photo.exists());
    }

    @Test
    public void handingOverNeedsAWarehouseTheServerOffersAndSendsTheBatchThere() {
        // Type 2 opens the same batch in handover mode, which has its own warehouse field.
        StockOutgoingEditActivity form = open(2, "L012");
        View place = form.findViewById(R.id.tv_fragment_stock_outgoing_detail_sell_diaobo_send_place);
        // The only check here is the warehouse, because handover has no carrier fields.
        assertEquals("请选择出库网点", submitNotice(form));

        StockForms.pick(place, 1);
        assertEquals("三号仓", ((TextView) place).getText().toString());
        // The offered warehouses omit 二号仓, where L012 is shown in the previous test.
        assertArrayEquals(new String[]{"一号仓", "三号仓", "四号仓"}, StockForms.items(place));
        form.findViewById(R.id.tv_activity_stock_outgoing_sell_new_submit).performClick();
        // The confirm text names the picked warehouse and warns that the batch will leave this
        // user's outgoing list.
        assertEquals("此订单即将由三号仓发货，点击确认后将从您的出库单移除。", Stand.confirm());
        Stand.await(() -> "提交成功".equals(Stand.toast()));
        assertTrue(form.isFinishing());

        assertEquals("N3", Store.str(batch("L012"), "leaveNetId"));
        // Handover only moves the batch to N3 and leaves it pending there.
        assertEquals(Store.LEAVE_PENDING, Store.str(batch("L012"), "batchStat"));
    }

    /** Freight typed from its decimal point: the "." alone adds nothing to the total shown. */
    @Test
    public void freightTypedFromItsDecimalPointLeavesTheTotal() {
        StockOutgoingEditActivity form = open(1, "L013");
        // A lone decimal point must not throw or change the total, which stays at 1608.00.
        StockForms.type(form, R.id.et_fragment_stock_outgoing_detail_sell_chuku_send_price, ".");
        assertEquals("￥ 1608.00", Stand.text(form, R.id.tv_activity_stock_outgoing_sell_new_submit_price));
    }

    @Test
    public void splittingChecksEveryBlockAgainstTheOrderAndMakesOnePendingBatchPerWarehouse() {
        StockOutgoingEditActivity form = open(1, "L013");
        // Turns to the split page, which builds its first block after a delay, so both waits are
        // needed before adding a second block.
        form.findViewById(R.id.tv_activity_stock_outgoing_sell_new_type_spilt).performClick();
        Stand.await(() -> form.findViewById(R.id.ll_fragment_stock_outgoing_detail_sell_chaidan_content) != null);
        ViewGroup blocks = form.findViewById(R.id.ll_fragment_stock_outgoing_detail_sell_chaidan_content);
        Stand.await(() -> blocks.getChildCount() == 1);
        form.findViewById(R.id.ll_fragment_stock_outgoing_detail_sell_chaidan_add).performClick();
        assertEquals(2, blocks.getChildCount());
        // The checks run per block in order, starting with each block's warehouse.
        assertEquals("请选择第1运单出库网点", submitNotice(form));

        StockForms.pick(blocks.getChildAt(0).findViewById(R.id.tv_view_fragment_stock_outgoing_detail_sell_chaidan_content_net), 0);
        StockForms.pick(blocks.getChildAt(1).findViewById(R.id.tv_view_fragment_stock_outgoing_detail_sell_chaidan_content_net), 1);
        EditText[][] nums = new EditText[2][2];
        for (int b = 0; b < 2; b++) {
            ViewGroup rows = blocks.getChildAt(b).findViewById(R.id.ll_view_fragment_stock_outgoing_detail_sell_chaidan_content);
            for (int g = 0; g < 2; g++) {
                nums[b][g] = rows.getChildAt(g).findViewById(R.id.et_view_fragment_stock_outgoing_detail_sell_chaidan_pro_number);
            }
        }
        nums[0][0].setText("6");
        nums[0][1].setText("2");
        // Block 1 takes all 6 + 2, so block 2 holds nothing and is refused.
        assertEquals("第2运单单品数量为0，请重新编辑", submitNotice(form));
        nums[0][0].setText("4");
        nums[1][0].setText("1");
        // Ribs now sum to 4 + 1 = 5, not 6, so the per-goods total check fails.
        assertEquals("货品 冷鲜排骨 数量不匹配", submitNotice(form));
        ((View) nums[1][0].getParent()).findViewById(R.id.iv_view_fragment_stock_outgoing_detail_sell_chaidan_pro_plus).performClick();
        // Plus raises block 2's ribs from 1 to 2, so 4 + 2 = 6 matches the order.
        assertEquals("2", nums[1][0].getText().toString());

        form.findViewById(R.id.tv_activity_stock_outgoing_sell_new_submit).performClick();
        assertEquals("此订单即将分拆到多个仓库发货，点确认后部分运单将从您的出库单中移除", Stand.confirm());
        Stand.await(() -> "提交成功".equals(Stand.toast()));
        assertTrue(form.isFinishing());

        // The original batch is removed and replaced by one pending batch per block.
        assertNull(batch("L013"));
        JsonObject first = batch("L023"), second = batch("L024");
        assertEquals("N1", Store.str(first, "leaveNetId"));
        assertEquals("N2", Store.str(second, "leaveNetId"));
        for (JsonObject part : new JsonObject[]{first, second}) {
            assertEquals(Store.LEAVE_PENDING, Store.str(part, "batchStat"));
            assertEquals("0002", Store.str(part, "batchType"));
            assertEquals("O003", Store.str(part, "ordId"));
            assertEquals("赵六", Store.str(part, "receMan"));
        }
        JsonArray firstLines = first.getAsJsonArray("goodsList"), secondLines = second.getAsJsonArray("goodsList");
        assertEquals(2, firstLines.size());
        assertEquals("4", Store.str(firstLines.get(0).getAsJsonObject(), "goodsNum"));
        // 4 ribs × 168 = 672.
        assertEquals("672", Store.str(firstLines.get(0).getAsJsonObject(), "goodsPrice"));
        // 672 + 600 for the 2 legs = 1272.
        assertEquals("1272", Store.str(first, "batchAmt"));
        // A goods line with quantity 0 is left out, so block 2 stores only ribs.
        assertEquals(1, secondLines.size());
        assertEquals("C003", Store.str(secondLines.get(0).getAsJsonObject(), "goodsCode"));
        assertEquals("168", Store.str(secondLines.get(0).getAsJsonObject(), "goodsAvePrice"));
        // 2 × 168 = 336, and 1272 + 336 gives back the order's 1608.
        assertEquals("336", Store.str(second, "batchAmt"));
    }
}
