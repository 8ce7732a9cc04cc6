/*
 * Checks the sales order detail screen against orders held by the test server. A partly received
 * order must show its header fields, its costs and one block per waybill with that waybill's
 * goods. An order awaiting shipment hides both the waybill list and the pay row. The contact
 * button dials only once the detail has loaded. Screens are opened with the same parameters the
 * sales list uses, and every check first waits for the asynchronous load before reading views.
 */
package com.teldanix.livestockmall2b.business.activitys.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.teldanix.livestockmall2b.R;
import com.teldanix.livestockmall2b.testing.ServerRule;
import com.teldanix.livestockmall2b.testing.Stand;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaleInfoActivityTest {

    @Rule
    public final ServerRule stand = new ServerRule();

    @Before
    public void logIn() {
        // Each test starts logged in, and the detail screen then loads its order from the test
        // server.
        Stand.login("13800000001", "123456");
    }

    /** The detail screen of an order as a row of the sales tab opens it. */
    private static SaleInfoActivity open(String orderId) {
        return Stand.start(SaleInfoActivity.class, SaleInfoActivity.initParam(orderId)).get();
    }

    /**
     * The order id field fills only once the detail has been applied, so waiting for it works as a
     * load barrier. The status text is returned so callers can wait and check it in one step.
     */
    private static String loaded(Activity screen) {
        Stand.await(() -> !Stand.text(screen, R.id.tv_activity_sale_info_order_id).isEmpty());
        return Stand.text(screen, R.id.tv_activity_sale_info_satus);
    }

    @Test
    public void detailShowsTheOrderItsCostsAndOneBlockPerShippedWaybill() {
        SaleInfoActivity screen = open("O006");
        assertEquals("订单部分收货", loaded(screen));
        View v = screen.getWindow().getDecorView();
        assertEquals("订单详情", Stand.text(v, R.id.tf_common_title));
        assertEquals("O006", Stand.text(v, R.id.tv_activity_sale_info_order_id));
        assertEquals("2026-12-06 08:06:00", Stand.text(v, R.id.tv_activity_sale_info_order_time));
        assertEquals("2", Stand.text(v, R.id.tv_activity_sale_info_order_num));
        assertEquals("赵六", Stand.text(v, R.id.tv_activity_sale_info_person));
        assertEquals("13900000003", Stand.text(v, R.id.tv_activity_sale_info_phone));
        assertEquals("广州市海珠区新港路66号", Stand.text(v, R.id.tv_activity_sale_info_place));
        // The costs add up: goods 1180.00 plus shipping 16.00 plus other 0.00 gives the 1196.00
        // total checked below.
        assertEquals("￥1180.00", Stand.text(v, R.id.tv_activity_sale_info_send_total_price));
        assertEquals("￥16.00", Stand.text(v, R.id.tv_activity_sale_info_send_price));
        assertEquals("￥0.00", Stand.text(v, R.id.tv_activity_sale_info_other_price));
        assertEquals("￥1196.00", Stand.text(v, R.id.tv_activity_sale_info_total_price));
        assertEquals("信用支付", Stand.text(v, R.id.tv_activity_sale_info_send_pay_type));
        LinearLayout waybills = screen.findViewById(R.id.ll_activity_sale_info_content);
        assertEquals(View.VISIBLE, waybills.getVisibility());
        // There is one child block per waybill, and this order has two.
        assertEquals(2, waybills.getChildCount());
        View first = waybills.getChildAt(0), second = waybills.getChildAt(1);
        assertEquals("运单号：YD20260100", Stand.text(first, R.id.tv_activity_sale_info_title_send));
        assertEquals("已收货", Stand.text(first, R.id.tv_activity_sale_info_title_status));
        assertEquals("2026-12-06 13:00:00", Stand.text(first, R.id.tv_view_sale_info_child_time));
        assertEquals("共4件", Stand.text(first, R.id.tv_view_sale_info_child_num));
        // This is the first goods line of the first waybill; its quantity x4 matches the block's
        // count of 4 pieces.
        View goods = ((LinearLayout) first.findViewById(R.id.ll_activity_sale_info_send_content)).getChildAt(0);
        assertEquals("牛腩", Stand.text(goods, R.id.tv_view_item_fragment_stock_outgoing_list_name));
        assertEquals("规格：5斤/件", Stand.text(goods, R.id.tv_view_item_fragment_stock_outgoing_list_unit));
        assertEquals("￥210.00", Stand.text(goods, R.id.tv_view_item_fragment_stock_outgoing_list_price));
        assertEquals("x4", Stand.text(goods, R.id.tv_view_item_fragment_stock_outgoing_list_num));
        assertEquals("运单号：YD20260101", Stand.text(second, R.id.tv_activity_sale_info_title_send));
        assertEquals("待收货", Stand.text(second, R.id.tv_activity_sale_info_title_status));

        // awaiting shipment, no pay side: neither waybills nor the pay row
        SaleInfoActivity pending = open("O002");
        assertEquals("订单待出库", loaded(pending));
        assertEquals(View.GONE, pending.findViewById(R.id.ll_activity_sale_info_content).getVisibility());
        assertEquals(View.GONE, pending.findViewById(R.id.ll_activity_sale_info_send_pay_type).getVisibility());
    }

    @Test
    public void contactOpensTheDialerWithTheReceiversNumberOnceLoaded() {
        SaleInfoActivity screen = open("O001");
        // Before the detail arrives the receiver's number is unknown, so tapping contact must
        // start no activity.
        screen.findViewById(R.id.tv_activity_sale_info_contract).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());

        loaded(screen);
        screen.findViewById(R.id.tv_activity_sale_info_contract).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in rather than placing a call; its
        // data is a tel: URI.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());
    }
}
