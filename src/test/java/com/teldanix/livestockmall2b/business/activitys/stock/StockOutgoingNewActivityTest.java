/*
 * Robolectric tests for the new-outgoing form opened from the stock lists screen, one per outgoing
 * kind: transfer, self-run sale, loss and production. Each test taps submit repeatedly to step
 * through the form's checks in order, then confirms and checks the toast. It reopens the lists
 * screen to read the first outgoing row, and reads the created batch and warehouse stock from the
 * stub store. `setUp` syncs the main screen, opens the lists on the outgoing tab and taps "new".
 * It then waits until the transfer page has its warehouse list before any test switches page.
 */
package com.teldanix.livestockmall2b.business.activitys.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class StockOutgoingNewActivityTest {

    @Rule
    public final ServerRule stand = new ServerRule();
    /**
     * Kept so `firstOutgoingRow` can cycle the lists screen through restart to make it reload.
     */
    private ActivityController<StockMainActivity> lists;
    private StockOutgoingNewActivity form;

    @Before
    public void setUp() {
        // Syncs reference data for this user, so the warehouse and goods pickers have entries.
        Stand.mainScreenSynced("13800000001");
        lists = Stand.start(StockMainActivity.class, StockMainActivity.initParam(StockMainActivity.STOCK_MAIN_出库表单));
        // Taps the new button on the outgoing tab and returns the started form.
        form = StockForms.tapNew(lists, StockOutgoingNewActivity.class);
        // the form opens on its transfer page, which asks the server for every warehouse: a test turns
        // to another page only once that answer is in, as the replaced page would take it with no screen
        Stand.await(() -> StockForms.items(form.findViewById(R.id.tv_fragment_stock_outgoing_detail_allocation_receive_net)).length > 0);
    }

    private String submit() {
        // Returns the notice shown when a check fails.
        return StockForms.submit(form, R.id.tv_activity_stock_outgoing_new_submit, R.id.tv_activity_stock_outgoing_new_notice);
    }

    private void type(int id, String text) {
        StockForms.type(form, id, text);
    }

    /** Back on the lists screen (it reloads on start): the text of the outgoing list's first row. */
    private String firstOutgoingRow() {
        lists.restart().start().resume();
        // L023 is the id each test here sees on its newly created batch, and the row text combines
        // company and status cells.
        return StockForms.firstRow(lists.get().outgoingFragment, "L023", R.id.tv_item_layout_fragment_stock_outgoing_comp,
                R.id.tv_item_layout_fragment_stock_outgoing_status);
    }

    private BigDecimal stock(String net, String goods) {
        // Reads stock from the stub store.
        return StockForms.stock(stand.server.store(), net, goods);
    }

    @Test
    public void transferOutLeavesTheWarehouseForTheReceivingOne() {
        BigDecimal before = stock("N1", "C003");
        // Transfer checks run in a fixed order, and each submit reports only the first field that
        // is missing.
        assertEquals("请选择收货网点", submit());
        StockForms.pick(form.findViewById(R.id.tv_fragment_stock_outgoing_detail_allocation_receive_net), 1);
        assertEquals("二号仓", Stand.text(form, R.id.tv_fragment_stock_outgoing_detail_allocation_receive_net));
        // Picking the receiving warehouse fills its contact person.
        assertEquals("陈二", Stand.text(form, R.id.et_fragment_stock_outgoing_detail_allocation_receive_person));
        // An address of only a space counts as empty.
        type(R.id.et_fragment_stock_outgoing_detail_allocation_receive_address, " ");
        assertEquals("请输入收货地址", submit());
        type(R.id.et_fragment_stock_outgoing_detail_allocation_receive_address, "广州市番禺区石基镇物流园2号");
        assertEquals("请选择出库网点", submit());
        StockForms.pick(form.findViewById(R.id.tv_fragment_stock_outgoing_detail_allocation_send_place), 0);
        assertEquals("请输入物流公司", submit());
        type(R.id.et_fragment_stock_outgoing_detail_allocation_send_comp, "顺达物流");
        assertEquals("请输入送货人", submit());
        type(R.id.et_fragment_stock_outgoing_detail_allocation_send_person, "刘师傅");
        assertEquals("请输入送货人联系方式", submit());
        type(R.id.et_fragment_stock_outgoing_detail_allocation_send_phone, "13600000009");
        assertEquals("请输入总运费", submit());
        type(R.id.et_fragment_stock_outgoing_detail_allocation_send_price, "50");
        assertEquals("请添加单品", submit());
        ViewGroup goods = form.findViewById(R.id.ll_fragment_stock_outgoing_detail_allocation_content);
        // Adds one standard line with quantity 3 at 160.
        StockForms.addStandardLine(form, goods.getChildAt(0), 0, 2, "3", "160");
        // 3 × 160 + 50 freight = 530.
        assertEquals("￥ 530.00", Stand.text(form, R.id.tv_activity_stock_outgoing_new_submit_price));

        submit();
        // Kinds that carry freight confirm who pays it before sending.
        assertEquals("请确认运费是你所在仓库支付的费用而不是对方支付的！", Stand.confirm());
        Stand.await(form::isFinishing);
        assertEquals("提交成功", Stand.toast());

        // Transfers are listed as 调拨已出库, and 3 units leave N1.
        assertEquals("单号 L023 调拨已出库", firstOutgoingRow());
        assertEquals(before.subtract(new BigDecimal(3)), stock("N1", "C003"));
        JsonObject out = stand.server.store().find("leaveBatches", "id", "L023");
        assertEquals("530.0", Store.str(out, "batchAmt"));
        // The receiving warehouse is recorded as `enterNetId`.
        assertEquals("N2", Store.str(out, "enterNetId"));
        assertEquals("广州市番禺区石基镇物流园2号", Store.str(out, "receAddr"));
        assertEquals("3", Store.str(out.getAsJsonArray("goodsList").get(0).getAsJsonObject(), "goodsNum"));
    }

    /** This test class runs no stand-in of qiniu's upload host, so the photo's upload fails. */
    @Test
    public void aTransferWhosePhotoFailsToUploadIsNotSent() throws Exception {
        StockForms.pick(form.findViewById(R.id.tv_fragment_stock_outgoing_detail_allocation_receive_net), 1);
        StockForms.pick(form.findViewById(R.id.tv_fragment_stock_outgoing_detail_allocation_send_place), 0);
        type(R.id.et_fragment_stock_outgoing_detail_allocation_send_comp, "顺达物流");
        type(R.id.et_fragment_stock_outgoing_detail_allocation_send_person, "刘师傅");
        type(R.id.et_fragment_stock_outgoing_detail_allocation_send_phone, "13600000009");
        type(R.id.et_fragment_stock_outgoing_detail_allocation_send_price, "50");
        StockForms.addStandardLine(form, ((ViewGroup) form.findViewById(R.id.ll_fragment_stock_outgoing_detail_allocation_content)).getChildAt(0), 0, 2, "3", "160");
        // Same fields as the successful transfer, plus a photo, whose upload fails before any
        // batch is sent.
        File photo = StockForms.attachPhoto(form, form.findViewById(R.id.ll_fragment_stock_outgoing_detail_allocation_file));

        submit();
        Stand.confirm();
        // Any toast ends the wait; the form stays open, no batch is created and the local photo is
        // kept.
        Stand.await(() -> Stand.toast() != null);
        assertFalse(form.isFinishing());
        assertNull(stand.server.store().find("leaveBatches", "id", "L023"));
        assertTrue(photo.exists());
    }

    @Test
    public void selfRunSaleGoesToTheCustomerPickedByName() {
        BigDecimal before = stock("N1", "C004");
        // Switches to the self-run sale page and waits for its views to exist.
        form.findViewById(R.id.tv_activity_stock_outgoing_new_type_dingdan).performClick();
        Stand.await(() -> form.findViewById(R.id.tv_fragment_stock_outgoing_detail_self_support_receive_man) != null);
        assertEquals("请选择收货人", submit());

        TextView receiver = form.findViewById(R.id.tv_fragment_stock_outgoing_detail_self_support_receive_man);
        receiver.performClick();
        // The receiver is chosen in the related-person screen, opened for result, by searching 李
        // and taking the first hit.
        StockInputRelatedPersonActivity people = StockForms.openedForResult(form, StockInputRelatedPersonActivity.class);
        ListView found = StockForms.search(people, "李");
        Stand.await(() -> found.getCount() > 0);
        found.performItemClick(null, 0, 0);
        StockForms.returnResult(form, people);
        assertEquals("李四", receiver.getText().toString());
        // The pick also fills the receiving company.
        assertEquals("李记肉铺", Stand.text(form, R.id.et_fragment_stock_outgoing_detail_self_support_receive_comp));
        assertEquals("请输入收货地址", submit()); // the picker always returns an empty address

        type(R.id.et_fragment_stock_outgoing_detail_self_support_receive_address, "广州市天河区龙口西路8号");
        assertEquals("请选择出库网点", submit());
        StockForms.pick(form.findViewById(R.id.tv_fragment_stock_outgoing_detail_self_support_send_place), 0);
        type(R.id.et_fragment_stock_outgoing_detail_self_support_send_comp, "顺达物流");
        type(R.id.et_fragment_stock_outgoing_detail_self_support_send_person, "刘师傅");
        type(R.id.et_fragment_stock_outgoing_detail_self_support_send_phone, "13600000009");
        assertEquals("请输入总运费", submit());
        type(R.id.et_fragment_stock_outgoing_detail_self_support_send_price, "20");
        assertEquals("请添加单品", submit());
        ViewGroup goods = form.findViewById(R.id.ll_fragment_stock_outgoing_detail_self_support_content);
        // 2 × 210 + 20 freight = 440.
        StockForms.addStandardLine(form, goods.getChildAt(0), 1, 0, "2", "210");

        submit();
        assertEquals("请确认运费是你所在仓库支付的费用而不是对方支付的！", Stand.confirm());
        Stand.await(form::isFinishing);
        assertEquals("提交成功", Stand.toast());
        assertEquals("单号 L023 自营已出库", firstOutgoingRow());
        assertEquals(before.subtract(new BigDecimal(2)), stock("N1", "C004"));
        JsonObject out = stand.server.store().find("leaveBatches", "id", "L023");
        // The stored batch carries the picked customer's id.
        assertEquals("K001", Store.str(out, "custId"));
        assertEquals("440.0", Store.str(out, "batchAmt"));
    }

    @Test
    public void lossIsRefusedForGoodsTheWarehouseDoesNotHold() {
        BigDecimal before = stock("N1", "C004");
        // The loss page asks for loss type, warehouse, carrier, freight and waybill in turn.
        form.findViewById(R.id.tv_activity_stock_outgoing_new_type_sunhao).performClick();
        Stand.await(() -> form.findViewById(R.id.tv_fragment_stock_outgoing_detail_loss_type) != null);
        assertEquals("请选择损耗类型", submit());
        StockForms.pick(form.findViewById(R.id.tv_fragment_stock_outgoing_detail_loss_type), 1);
        assertEquals("变质损耗", Stand.text(form, R.id.tv_fragment_stock_outgoing_detail_loss_type));
        assertEquals("请选择出库网点", submit());
        StockForms.pick(form.findViewById(R.id.tv_fragment_stock_outgoing_detail_loss_place), 0);
        assertEquals("请输入物流公司", submit());
        type(R.id.et_fragment_stock_outgoing_detail_loss_send_comp, "顺达物流");
        assertEquals("请输入联系人", submit());
        type(R.id.et_fragment_stock_outgoing_detail_loss_send_person, "刘师傅");
        assertEquals("请输入联系方式", submit());
        type(R.id.et_fragment_stock_outgoing_detail_loss_send_phone, "13600000009");
        assertEquals("请输入运费", submit());
        type(R.id.et_fragment_stock_outgoing_detail_loss_price, "15");
        assertEquals("请输入运单号", submit());
        type(R.id.et_fragment_stock_outgoing_detail_loss_send_waybill, "YD9001");
        assertEquals("请添加单品", submit());

        // 牛腱 (C005) is held only in 二号仓
        ViewGroup goods = form.findViewById(R.id.ll_fragment_stock_outgoing_detail_loss_content);
        // This line is for 牛腱, so sending from 一号仓 is refused and the form stays open.
        StockForms.addStandardLine(form, goods.getChildAt(0), 1, 1, "1", "200");
        submit();
        Stand.confirm();
        Stand.await(() -> "一号仓 牛腱 库存不足".equals(Stand.toast()));
        assertFalse(form.isFinishing());

        // Deletes the refused line so the replacement becomes child 0 again.
        goods.getChildAt(0).findViewById(R.id.iv_view_fragment_stock_outgoing_detail_pro_item_delete).performClick();
        StockForms.addStandardLine(form, goods.getChildAt(0), 1, 0, "1", "200");
        submit();
        Stand.confirm();
        Stand.await(form::isFinishing);
        assertEquals("单号 L023 损耗已出库", firstOutgoingRow());
        assertEquals(before.subtract(BigDecimal.ONE), stock("N1", "C004"));
        JsonObject out = stand.server.store().find("leaveBatches", "id", "L023");
        // Loss type picked at index 1 (变质损耗) is stored as W2.
        assertEquals("W2", Store.str(out, "wastType"));
        assertEquals("YD9001", Store.str(out, "waybillId"));
        assertEquals("15", Store.str(out, "remark")); // the freight again
        assertEquals(1, out.getAsJsonArray("goodsList").size());
    }

    @Test
    public void productionOutLeavesThePickedWarehouse() {
        BigDecimal before = stock("N2", "C003");
        // Production asks for neither carrier nor freight.
        form.findViewById(R.id.tv_activity_stock_outgoing_new_type_shengchan).performClick();
        Stand.await(() -> form.findViewById(R.id.tv_fragment_stock_outgoing_detail_production_place) != null);
        assertEquals("请选择出库网点", submit());
        StockForms.pick(form.findViewById(R.id.tv_fragment_stock_outgoing_detail_production_place), 1);
        assertEquals("请添加单品", submit());
        ViewGroup goods = form.findViewById(R.id.ll_fragment_stock_outgoing_detail_production_content);
        StockForms.addStandardLine(form, goods.getChildAt(0), 0, 2, "4", "150");
        // 4 × 150 = 600 with no freight added.
        assertEquals("￥ 600.00", Stand.text(form, R.id.tv_activity_stock_outgoing_new_submit_price));

        submit();
        // With no freight, the confirmation asks only to confirm the outgoing.
        assertEquals("是否确认出库？", Stand.confirm());
        Stand.await(form::isFinishing);
        assertEquals("提交成功", Stand.toast());
        assertEquals("单号 L023 生产已出库", firstOutgoingRow());
        assertEquals(before.subtract(new BigDecimal(4)), stock("N2", "C003"));
        JsonObject out = stand.server.store().find("leaveBatches", "id", "L023");
        // Stock leaves the picked warehouse N2, not the user's N1.
        assertEquals("N2", Store.str(out, "leaveNetId"));
        assertEquals("600.0", Store.str(out, "batchAmt"));
        assertEquals("4", Store.str(out.getAsJsonArray("goodsList").get(0).getAsJsonObject(), "goodsNum"));
    }
}
