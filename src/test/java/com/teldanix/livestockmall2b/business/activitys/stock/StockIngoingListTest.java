/*
 * Robolectric tests for the incoming-batch list on page 1 of StockMainActivity, which the
 * activity's ingoingFragment shows in a SwipeRecyclerView. The first test checks each row's text
 * and status colour, and checks that the row button starts StockIngoingEditActivity for a pending
 * batch or StockCheckActivity for a received one, with batchType and orderId extras. It also
 * checks paging from 10 to 12 rows, the reload when the user comes back to the screen, and
 * pull-to-refresh after the store changes a batch. The second test checks that a recreated
 * activity still reloads its list on return. Changes to the store are made under the store's lock.
 */
package com.teldanix.livestockmall2b.business.activitys.stock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

/** The incoming batches of the user's warehouses, on page 1 of StockMainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StockIngoingListTest {

    /**
     * Stub server for each test; the tests change its store directly to make the list show new
     * statuses.
     */
    @Rule
    public final ServerRule stand = new ServerRule();

    @Before
    public void setUp() {
        Stand.login("13800000001", "123456");
        // Syncs all reference tables; with no table given, the warehouses are synced too, so the
        // list can be filtered to the user's own ones.
        Stand.syncReferenceData();
    }

    private static TextView view(View row, int id) {
        return row.findViewById(id);
    }

    @Test
    public void listsBatchesNewestFirstPagesOnRefreshesAndOpensTheReceiptOrTheDetail() {
        // initParam(1) opens the main screen on page 1, the incoming list.
        ActivityController<StockMainActivity> controller = Stand.start(StockMainActivity.class, StockMainActivity.initParam(1));
        StockMainActivity screen = controller.get();
        SwipeRecyclerView list = screen.ingoingFragment.getView().findViewById(R.id.srv_layout_fragment_stock_outgoing);
        // A page holds 10 batches; the first page has arrived when the adapter counts 10.
        Stand.await(() -> list.getRecyclerView().getAdapter().getItemCount() == 10);
        // Pending statuses use this orange; the received row below uses grey ABABAB.
        int orange = screen.getResources().getColor(R.color.ddjk_color_FF8E00);

        // Newest first puts the transfer E013 second, after E010.
        View transfer = Lists.row(list, 1);
        assertEquals("单号 E013", view(transfer, R.id.tv_item_layout_fragment_stock_outgoing_comp).getText());
        TextView status = view(transfer, R.id.tv_item_layout_fragment_stock_outgoing_status);
        assertEquals("调拨待入库", status.getText());
        assertEquals(orange, status.getCurrentTextColor());
        assertEquals("猪后腿", view(transfer, R.id.tv_view_item_fragment_stock_outgoing_list_name).getText());
        assertEquals("￥280.00", view(transfer, R.id.tv_view_item_fragment_stock_outgoing_list_price).getText());
        assertEquals("x2", view(transfer, R.id.tv_view_item_fragment_stock_outgoing_list_num).getText());
        // The two money fields here show freight 185.00 and 0.00, so the total is 2 x 280 + 185 +
        // 0 = 745.00.
        assertEquals("￥185.00", view(transfer, R.id.tv_item_layout_fragment_stock_outgoing_id).getText());
        assertEquals("￥0.00", view(transfer, R.id.tv_item_layout_fragment_stock_outgoing_person).getText());
        assertEquals("745.00", view(transfer, R.id.tv_item_layout_fragment_stock_outgoing_total_price).getText());
        // Pending batches show 操作 padded with spaces; the exact string is compared.
        assertEquals("  操    作  ", view(transfer, R.id.tv_item_layout_fragment_stock_outgoing_btn2).getText());
        view(transfer, R.id.tv_item_layout_fragment_stock_outgoing_btn2).performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue, so each click is
        // checked by its own call and is not confused with an earlier one.
        Intent receive = shadowOf(screen).getNextStartedActivity();
        assertEquals(StockIngoingEditActivity.class.getName(), receive.getComponent().getClassName());
        assertEquals("0008", receive.getStringExtra("batchType"));
        assertEquals("E013", receive.getStringExtra("orderId"));

        // E010 comes first as the newest. Its freight shows ￥0.00 because none has been entered
        // yet.
        View production = Lists.row(list, 0); // awaits its goods from production: no lines, no freight yet
        assertEquals("单号 E010", view(production, R.id.tv_item_layout_fragment_stock_outgoing_comp).getText());
        assertEquals("生产待入库", view(production, R.id.tv_item_layout_fragment_stock_outgoing_status).getText());
        assertEquals("￥0.00", view(production, R.id.tv_item_layout_fragment_stock_outgoing_id).getText());
        view(production, R.id.tv_item_layout_fragment_stock_outgoing_btn2).performClick();
        receive = shadowOf(screen).getNextStartedActivity();
        assertEquals(StockIngoingEditActivity.class.getName(), receive.getComponent().getClassName());
        assertEquals("0006", receive.getStringExtra("batchType"));
        assertEquals("E010", receive.getStringExtra("orderId"));

        View received = Lists.row(list, 2);
        assertEquals("单号 E008", view(received, R.id.tv_item_layout_fragment_stock_outgoing_comp).getText());
        status = view(received, R.id.tv_item_layout_fragment_stock_outgoing_status);
        assertEquals("采购已入库", status.getText());
        // A received status is drawn in grey instead of orange.
        assertEquals(screen.getResources().getColor(R.color.ddjk_color_ABABAB), status.getCurrentTextColor());
        assertEquals("查看详情", view(received, R.id.tv_item_layout_fragment_stock_outgoing_btn2).getText());
        view(received, R.id.tv_item_layout_fragment_stock_outgoing_btn2).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        // A received batch opens the read-only detail screen, StockCheckActivity, with its own
        // batch type "0005".
        assertEquals(StockCheckActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("0005", detail.getStringExtra("batchType"));
        assertEquals("E008", detail.getStringExtra("orderId"));

        // the end of the first page asks for the second; not E012, which enters another user's warehouse
        Lists.scrollToEnd(list);
        // The second page adds 2 batches, for 12 rows in all.
        Stand.await(() -> list.getRecyclerView().getAdapter().getItemCount() == 12);
        // The full order after paging; E012 is left out because it belongs to another user's
        // warehouse.
        assertEquals(Arrays.asList("E010", "E013", "E008", "E007", "E006", "E011", "E009", "E005", "E004", "E003", "E002", "E001"),
                Arrays.asList(Lists.column(list, R.id.tv_item_layout_fragment_stock_outgoing_comp).stream()
                        .map(s -> s.replace("单号 ", "")).toArray()));
        // E010 has no goods lines: its recycled row keeps no other batch's count
        assertEquals("", view(Lists.row(list, 0), R.id.tv_item_layout_fragment_stock_outgoing_total_num).getText());

        // past the last page there is no more; coming back to the screen reloads page 1, and paging works again
        Lists.scrollToEnd(list);
        // Lets the main looper run for 500 ms, so that any load started by the last scroll
        // finishes before the lifecycle change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Leaving and returning to the screen reloads from page 1, which drops the count back to
        // 10.
        controller.pause().stop().restart().start().resume();
        Stand.await(() -> list.getRecyclerView().getAdapter().getItemCount() == 10);
        Lists.row(list, 0);
        Lists.scrollToEnd(list);
        // Paging starts again after the reload, back to 12 rows.
        Stand.await(() -> list.getRecyclerView().getAdapter().getItemCount() == 12);

        synchronized (stand.server.store()) {
            // Marks E013 as received in the store, so that the refresh must fetch the new status.
            stand.server.store().find("enterBatches", "id", "E013").addProperty("batchStat", Store.ENTER_DONE);
        }
        Lists.pullToRefresh(list);
        // A pull to refresh also resets the list to the first page of 10.
        Stand.await(() -> list.getRecyclerView().getAdapter().getItemCount() == 10);
        transfer = Lists.row(list, 1);
        assertEquals("调拨已入库", view(transfer, R.id.tv_item_layout_fragment_stock_outgoing_status).getText());
        // The row's button changes with the status, from 操作 to 查看详情.
        assertEquals("查看详情", view(transfer, R.id.tv_item_layout_fragment_stock_outgoing_btn2).getText());
    }

    /** After the screen is made again (as on a turn), coming back reloads the page the pager restored. */
    @Test
    public void aRecreatedScreenReloadsTheRestoredListOnReturn() {
        ActivityController<StockMainActivity> controller = Stand.start(StockMainActivity.class, StockMainActivity.initParam(1));
        // Recreated before any load is awaited, so the list below comes from the new activity
        // instance, taken again from controller.get().
        controller.recreate();
        SwipeRecyclerView list = controller.get().ingoingFragment.getView().findViewById(R.id.srv_layout_fragment_stock_outgoing);
        Stand.await(() -> list.getRecyclerView().getAdapter().getItemCount() == 10);
        assertEquals("调拨待入库", view(Lists.row(list, 1), R.id.tv_item_layout_fragment_stock_outgoing_status).getText());

        synchronized (stand.server.store()) {
            stand.server.store().find("enterBatches", "id", "E013").addProperty("batchStat", Store.ENTER_DONE);
        }
        // Returning to the recreated screen reloads the list, which picks up E013's new status.
        controller.pause().stop().restart().start().resume();
        Stand.await(() -> "调拨已入库".equals(view(Lists.row(list, 1), R.id.tv_item_layout_fragment_stock_outgoing_status).getText().toString()));
    }
}
