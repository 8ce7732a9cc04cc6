/*
 * Starts StockMainActivity on page 0 and checks the outgoing-batch list against the server's
 * Store. It covers the fields of a row, which buttons a row offers given its status and the user's
 * rights, and what each button starts. It also covers paging of 10 rows per load, and
 * pull-to-refresh reloading the first page after the store changes. Loading runs asynchronously,
 * so the test waits on the adapter count after every load before reading rows through the Lists
 * helpers.
 */
package com.teldanix.livestockmall2b.business.activitys.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.teldanix.livestockmall2b.R;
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

import java.util.Arrays;

/** The outgoing batches of the user's warehouses, on page 0 of StockMainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StockOutgoingListTest {

    @Rule
    public final ServerRule stand = new ServerRule();

    @Before
    public void setUp() {
        Stand.login("13800000001", "123456");
        Stand.syncReferenceData();
    }

    @Test
    public void listsBatchesNewestFirstPagesOnRefreshesAndOpensTheStepOrTheDetail() {
        StockMainActivity screen = Stand.start(StockMainActivity.class, StockMainActivity.initParam(0)).get();
        SwipeRecyclerView list = screen.outgoingFragment.getView().findViewById(R.id.srv_layout_fragment_stock_outgoing);
        // The first load brings 10 rows.
        Stand.await(() -> list.getRecyclerView().getAdapter().getItemCount() == 10);

        // Row 0 is a finished production batch: 3 pieces at 234.00 give the 702.00 total with no
        // freight.
        View done = Lists.row(list, 0);
        assertEquals("单号 L007", Stand.text(done, R.id.tv_item_layout_fragment_stock_outgoing_comp));
        assertEquals("生产已出库", Stand.text(done, R.id.tv_item_layout_fragment_stock_outgoing_status));
        assertEquals("猪前腿", Stand.text(done, R.id.tv_view_item_fragment_stock_outgoing_list_name));
        assertEquals("规格：散装", Stand.text(done, R.id.tv_view_item_fragment_stock_outgoing_list_unit));
        assertEquals("￥234.00", Stand.text(done, R.id.tv_view_item_fragment_stock_outgoing_list_price));
        assertEquals("x3", Stand.text(done, R.id.tv_view_item_fragment_stock_outgoing_list_num));
        assertEquals("￥0.00", Stand.text(done, R.id.tv_item_layout_fragment_stock_outgoing_id)); // no freight
        assertEquals("共3件", Stand.text(done, R.id.tv_item_layout_fragment_stock_outgoing_total_num));
        assertEquals("702.00", Stand.text(done, R.id.tv_item_layout_fragment_stock_outgoing_total_price));
        // A finished batch hides btn1, and INVISIBLE keeps its space; the row offers only the
        // detail view.
        assertEquals(View.INVISIBLE, done.findViewById(R.id.tv_item_layout_fragment_stock_outgoing_btn1).getVisibility());
        assertEquals("查看详情", Stand.text(done, R.id.tv_item_layout_fragment_stock_outgoing_btn2));
        done.findViewById(R.id.tv_item_layout_fragment_stock_outgoing_btn2).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(StockCheckActivity.class.getName(), detail.getComponent().getClassName());
        // StockCheckActivity gets the batch type and the order id as string extras.
        assertEquals("0004", detail.getStringExtra("batchType"));
        assertEquals("L007", detail.getStringExtra("orderId"));

        View notMine = Lists.row(list, 1); // awaits its shipment, but the user may not act on it
        assertEquals("单号 L022", Stand.text(notMine, R.id.tv_item_layout_fragment_stock_outgoing_comp));
        assertEquals("订单待出库", Stand.text(notMine, R.id.tv_item_layout_fragment_stock_outgoing_status));
        notMine.findViewById(R.id.tv_item_layout_fragment_stock_outgoing_btn2).performClick();
        // Without the right, the button only shows a toast and starts nothing, as the null next
        // intent confirms.
        assertEquals("暂无权限操作此菜单", Stand.toast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        View shipped = Lists.row(list, 2);
        assertEquals("单号 L021", Stand.text(shipped, R.id.tv_item_layout_fragment_stock_outgoing_comp));
        assertEquals("￥770.00", Stand.text(shipped, R.id.tv_item_layout_fragment_stock_outgoing_id));
        assertEquals("￥0.00", Stand.text(shipped, R.id.tv_item_layout_fragment_stock_outgoing_person)); // no extra charge
        // Freight of 770.00 and an extra charge of 0.00 sit in the two fee fields of a shipped
        // row.
        assertEquals("1106.00", Stand.text(shipped, R.id.tv_item_layout_fragment_stock_outgoing_total_price));

        // the end of the first page asks for the second; not the cancelled L018 nor L010, which leaves
        // another user's warehouse
        Lists.scrollToEnd(list);
        // Scrolling to the end triggers the second load, and the adapter grows to 20 by appending
        // after the first ten.
        Stand.await(() -> list.getRecyclerView().getAdapter().getItemCount() == 20);
        // The prefix "单号 " is stripped from each row's number before the list order is compared.
        assertEquals(Arrays.asList("L007", "L022", "L021", "L020", "L019", "L016", "L017", "L015", "L014", "L013",
                        "L009", "L012", "L011", "L005", "L003", "L008", "L006", "L002", "L004", "L001"),
                Arrays.asList(Lists.column(list, R.id.tv_item_layout_fragment_stock_outgoing_comp).stream()
                        .map(s -> s.replace("单号 ", "")).toArray()));

        View pending = Lists.row(list, 9);
        assertEquals("单号 L013", Stand.text(pending, R.id.tv_item_layout_fragment_stock_outgoing_comp));
        assertEquals("共8件", Stand.text(pending, R.id.tv_item_layout_fragment_stock_outgoing_total_num));
        assertEquals("请求调货", Stand.text(pending, R.id.tv_item_layout_fragment_stock_outgoing_btn1));
        // The spaces inside the 发货 label are part of the expected text.
        assertEquals("  发    货  ", Stand.text(pending, R.id.tv_item_layout_fragment_stock_outgoing_btn2));
        pending.findViewById(R.id.tv_item_layout_fragment_stock_outgoing_btn2).performClick();
        Intent ship = shadowOf(screen).getNextStartedActivity();
        assertEquals(StockOutgoingEditActivity.class.getName(), ship.getComponent().getClassName());
        // Both buttons open StockOutgoingEditActivity on the same order and differ only in
        // jumpIndex: 1 for 发货, 2 for 请求调货. getIntExtra defaults to 0 here, so a missing extra
        // fails the check.
        assertEquals(1, ship.getIntExtra("jumpIndex", 0));
        assertEquals("L013", ship.getStringExtra("orderId"));
        pending.findViewById(R.id.tv_item_layout_fragment_stock_outgoing_btn1).performClick();
        Intent handOver = shadowOf(screen).getNextStartedActivity();
        assertEquals(StockOutgoingEditActivity.class.getName(), handOver.getComponent().getClassName());
        assertEquals(2, handOver.getIntExtra("jumpIndex", 0));
        assertEquals("L013", handOver.getStringExtra("orderId"));

        // Holds the store's monitor while changing L022's status, so the update is made as one
        // step with respect to other code that synchronizes on the store.
        synchronized (stand.server.store()) {
            stand.server.store().find("leaveBatches", "id", "L022").addProperty("batchStat", Store.LEAVE_DONE);
        }
        Lists.pullToRefresh(list);
        // A refresh reloads only the first page, so the count drops back from 20 to 10.
        Stand.await(() -> list.getRecyclerView().getAdapter().getItemCount() == 10);
        View refreshed = Lists.row(list, 1);
        // L022 now shows as shipped, and its button switches from the denied action to 查看详情.
        assertEquals("订单已出库", Stand.text(refreshed, R.id.tv_item_layout_fragment_stock_outgoing_status));
        assertEquals("查看详情", Stand.text(refreshed, R.id.tv_item_layout_fragment_stock_outgoing_btn2));
    }
}
