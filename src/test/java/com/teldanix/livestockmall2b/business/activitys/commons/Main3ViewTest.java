/*
 * Robolectric tests of the sales tab; setUp logs in, opens the tab and waits for the first page of
 * orders. The first test checks the row contents, paging to 12 orders and opening an order's
 * detail. The second checks cancelling three ways: a refusal for lack of permission before any
 * dialog, a success after the confirm, and a refusal by the server for an order already cancelled
 * elsewhere.
 */
package com.teldanix.livestockmall2b.business.activitys.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.teldanix.livestockmall2b.R;
import com.teldanix.livestockmall2b.business.activitys.sale.SaleInfoActivity;
import com.teldanix.livestockmall2b.business.data.network.api.Api_sale_cancel_order;
import com.teldanix.livestockmall2b.business.widget.swiperecycleview.SwipeRecyclerView;
import com.teldanix.livestockmall2b.stub.server.Store;
import com.teldanix.livestockmall2b.testing.Lists;
import com.teldanix.livestockmall2b.testing.ServerRule;
import com.teldanix.livestockmall2b.testing.Stand;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Main3ViewTest {

    @Rule
    public final ServerRule stand = new ServerRule();
    private MainContainerActivity main;
    private RecyclerView list;

    /** Logs in, opens the main screen and taps the third tab, 销售. */
    @Before
    public void setUp() {
        main = Stand.mainScreen("13800000001");
        main.findViewById(R.id.rl_tabbar_3_layout).performClick();
        list = ((SwipeRecyclerView) main.findViewById(R.id.srv_layout_main3)).getRecyclerView();
        // Orders load from the stub server asynchronously, so the test waits for the first page
        // before any test body runs.
        Stand.await(() -> list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void salesTabListsTheCustomersOrdersNewestFirstTenAPage() {
        assertEquals("销售", Stand.text(main, R.id.tf_common_title));
        // A page holds 10 orders, newest first, so O012 leads.
        assertEquals(10, list.getAdapter().getItemCount());
        View first = Lists.row(list, 0);
        assertEquals("订单号：O012", Stand.text(first, R.id.tv_item_layout_fragment_stock_outgoing_comp));
        assertEquals("待出库", Stand.text(first, R.id.tv_item_layout_fragment_stock_outgoing_status));
        assertEquals("232.00", Stand.text(first, R.id.tv_item_layout_fragment_stock_outgoing_total_price));
        assertEquals("共1件", Stand.text(first, R.id.tv_item_layout_fragment_stock_outgoing_total_num));
        assertEquals("取消订单", Stand.text(first, R.id.tv_item_layout_fragment_stock_outgoing_btn2));
        View goods = ((LinearLayout) first.findViewById(R.id.ll_item_layout_fragment_stock_outgoing_content)).getChildAt(0);
        assertEquals("牛腩", Stand.text(goods, R.id.tv_view_item_fragment_stock_outgoing_list_name));
        assertEquals("规格：5斤/件", Stand.text(goods, R.id.tv_view_item_fragment_stock_outgoing_list_unit));
        assertEquals("约￥210.00", Stand.text(goods, R.id.tv_view_item_fragment_stock_outgoing_list_price));
        assertEquals("x1", Stand.text(goods, R.id.tv_view_item_fragment_stock_outgoing_list_num));
        // Row 6 is an order in a partly received state; its second button offers details instead
        // of cancelling.
        assertEquals("部分收货", Stand.text(Lists.row(list, 6), R.id.tv_item_layout_fragment_stock_outgoing_status));
        assertEquals("查看详情", Stand.text(Lists.row(list, 6), R.id.tv_item_layout_fragment_stock_outgoing_btn2));

        // Bringing row 9, the last of the first page, into view reaches the list's end.
        // SwipeRecyclerView then asks for the next page, and the 2 remaining orders raise the
        // count to 12.
        Lists.row(list, 9);
        Stand.await(() -> list.getAdapter().getItemCount() == 12);
        View last = Lists.row(list, 11);
        assertEquals("订单号：O001", Stand.text(last, R.id.tv_item_layout_fragment_stock_outgoing_comp));
        // O001, the oldest order, comes last with 6 pieces.
        assertEquals("共6件", Stand.text(last, R.id.tv_item_layout_fragment_stock_outgoing_total_num));

        last.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(SaleInfoActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the order id in the "orderId" extra.
        assertEquals("O001", detail.getStringExtra("orderId"));
    }

    @Test
    public void anOrderAwaitingShipmentIsCancelledAfterTheConfirm() {
        // The first order's cancel button is refused with a no-permission toast, and no confirm
        // dialog opens.
        Lists.row(list, 0).findViewById(R.id.tv_item_layout_fragment_stock_outgoing_btn2).performClick();
        assertEquals("暂无权限操作此菜单", Stand.toast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog); // no confirm, only the login's progress before

        Lists.row(list, 9);
        Stand.await(() -> list.getAdapter().getItemCount() == 12);
        // After the second page loads, position 9 holds O003, an order awaiting shipment.
        View o003 = Lists.row(list, 9);
        assertEquals("订单号：O003", Stand.text(o003, R.id.tv_item_layout_fragment_stock_outgoing_comp));
        o003.findViewById(R.id.tv_item_layout_fragment_stock_outgoing_btn2).performClick();
        // Stand.confirm returns the dialog's message; once it is confirmed, the row's status
        // changes to cancelled and its button offers details.
        assertEquals("是否取消发货？", Stand.confirm());
        Stand.await(() -> "已取消".equals(Stand.text(Lists.row(list, 9), R.id.tv_item_layout_fragment_stock_outgoing_status)));
        assertEquals("查看详情", Stand.text(Lists.row(list, 9), R.id.tv_item_layout_fragment_stock_outgoing_btn2));
        Store store = stand.server.store();
        JsonObject order = store.find("orders", "orderId", "O003");
        // The server's store marks a cancelled order with orderStat "C".
        assertEquals("C", Store.str(order, "orderStat"));

        // O002 was cancelled elsewhere after the list loaded: the server refuses a second cancel
        new Api_sale_cancel_order(new Stand.Result(), "O002").excute();
        Stand.await(() -> "C".equals(Store.str(store.find("orders", "orderId", "O002"), "orderStat")));
        Lists.row(list, 10).findViewById(R.id.tv_item_layout_fragment_stock_outgoing_btn2).performClick();
        Stand.confirm();
        // The server's refusal reaches the user as a toast, and row 10 keeps its awaiting-shipment
        // status.
        Stand.await(() -> "只有待出库的订单可以取消".equals(Stand.toast()));
        assertEquals("待出库", Stand.text(Lists.row(list, 10), R.id.tv_item_layout_fragment_stock_outgoing_status));
    }
}
