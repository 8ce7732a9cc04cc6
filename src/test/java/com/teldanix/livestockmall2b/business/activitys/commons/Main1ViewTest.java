package com.teldanix.livestockmall2b.business.activitys.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.JsonArray;
import com.teldanix.livestockmall2b.R;
import com.teldanix.livestockmall2b.business.activitys.commons.maincontainerviews.Main3View;
import com.teldanix.livestockmall2b.business.activitys.sale.SaleInfoActivity;
import com.teldanix.livestockmall2b.business.activitys.stock.StockCheckActivity;
import com.teldanix.livestockmall2b.business.activitys.stock.StockMainActivity;
import com.teldanix.livestockmall2b.business.base.ViewContainer;
import com.teldanix.livestockmall2b.business.widget.swiperecycleview.SwipeRecyclerView;
import com.teldanix.livestockmall2b.stub.server.Store;
import com.teldanix.livestockmall2b.testing.Lists;
import com.teldanix.livestockmall2b.testing.ServerRule;
import com.teldanix.livestockmall2b.testing.Stand;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Main1ViewTest {

    @Rule
    public final ServerRule stand = new ServerRule();
    /**
     * Both set by start and read by every test.
     */
    private MainContainerActivity main;
    private RecyclerView list;

    /** Logs in and enters the main screen, which opens on this tab, and waits for its sync and the feed. */
    private void start(String phone) {
        main = Stand.mainScreenSynced(phone);
        list = ((SwipeRecyclerView) main.findViewById(R.id.srv_layout_main1)).getRecyclerView();
        // More than two items means the first feed page has arrived: the adapter counts two
        // leading rows before the entries, which is why the first entry is at position 2 in the
        // feed test.
        Stand.await(() -> list.getAdapter().getItemCount() > 2);
    }

    /** The chart holds one line: the trend the server computes for those warehouses. */
    private void assertChart(LineChart chart, String label, String field, String... nets) {
        JsonArray trend;
        // The store is read under its own lock, as the tests here also do when changing it.
        synchronized (stand.server.store()) {
            trend = stand.server.store().trend(Arrays.asList(nets));
        }
        LineDataSet line = (LineDataSet) chart.getData().getDataSetByIndex(0);
        assertEquals(label, line.getLabel());
        // The count and every y value must match exactly (delta 0), so the chart may neither drop
        // nor reshape any point of the trend.
        assertEquals(trend.size(), line.getEntryCount());
        for (int i = 0; i < trend.size(); i++) {
            assertEquals(Float.parseFloat(Store.str(trend.get(i).getAsJsonObject(), field)), line.getEntryForIndex(i).getY(), 0f);
        }
        assertEquals("11-01", chart.getXAxis().getValueFormatter().getFormattedValue(0, chart.getXAxis()));
    }

    @Test
    public void chartShowsPriceOrStockOfAllOrOneWarehouse() {
        start("13800000001");
        LineChart chart = main.findViewById(R.id.chart_item_layout_main1_top);
        // The chart fills in after the screen opens, so its data is awaited before any comparison.
        Stand.await(() -> chart.getData() != null);
        assertChart(chart, "价格(元)", "goodsAvgPrice", "N1", "N2");
        // on the blue header both radios show, the checked one apart from the other
        int header = main.getResources().getColor(R.color.ddjk_color_1789fb);
        RadioButton price = main.findViewById(R.id.rb_item_layout_main1_top1);
        RadioButton stock = main.findViewById(R.id.rb_item_layout_main1_top2);
        // The header colour is passed as the fallback: a radio whose tint list has no colour for
        // its current state would return it and fail the checks below.
        int checked = CompoundButtonCompat.getButtonTintList(price).getColorForState(price.getDrawableState(), header);
        int unchecked = CompoundButtonCompat.getButtonTintList(stock).getColorForState(stock.getDrawableState(), header);
        assertNotEquals(header, checked);
        assertNotEquals(header, unchecked);
        assertNotEquals(checked, unchecked);
        // the opening stock of 一号仓 and 二号仓: 50920 元 for 2890 斤
        assertEquals(17.62f, ((LineDataSet) chart.getData().getDataSetByIndex(0)).getEntryForIndex(0).getY(), 0f);
        // The stock radio redraws the same chart from goodsWei; its first point is the 2890 斤 from
        // the price example above.
        main.findViewById(R.id.rb_item_layout_main1_top2).performClick();
        assertChart(chart, "库存(斤)", "goodsWei", "N1", "N2");
        assertEquals(2890f, ((LineDataSet) chart.getData().getDataSetByIndex(0)).getEntryForIndex(0).getY(), 0f);

        TextView title = main.findViewById(R.id.tv_layout_main1_title);
        assertEquals("全部库存", title.getText().toString());
        title.performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView nets = picker.getContentView().findViewById(R.id.lv_pop_common_select_net);
        ListAdapter rows = nets.getAdapter();
        // Three rows, with 一号仓 at position 1 and 二号仓 at position 2; tapping a row closes the popup
        // and retitles the header.
        assertEquals(3, rows.getCount());
        assertEquals("一号仓", Lists.text(nets, 1));
        Lists.tap(nets, 2);
        assertFalse(picker.isShowing());
        assertEquals("二号仓", title.getText().toString());
        // 二号仓 alone opened with 16700 元 for 850 斤
        Stand.await(() -> ((LineDataSet) chart.getData().getDataSetByIndex(0)).getEntryForIndex(0).getY() == 19.65f);
        assertChart(chart, "价格(元)", "goodsAvgPrice", "N2");
    }

    @Test
    public void feedLoadsTenMoreAtTheEndUntilAPageComesShortAndOpensBatchesAndOrders() {
        start("13800000001");
        // 12 = the two leading rows plus a first page of 10 entries.
        assertEquals(12, list.getAdapter().getItemCount());
        View first = Lists.row(list, 2);
        assertEquals("库存变动", Stand.text(first, R.id.tv_item_layout_main1_bottom_list_title));
        assertEquals("2026-12-12 09:00:00", Stand.text(first, R.id.tv_item_layout_main1_bottom_list_time));
        assertEquals("一号仓 生产出库 3件", Stand.text(first, R.id.tv_item_layout_main1_bottom_list_content));
        first.performClick();
        Intent batch = shadowOf(main).getNextStartedActivity();
        assertEquals(StockCheckActivity.class.getName(), batch.getComponent().getClassName());
        assertEquals("0004", batch.getStringExtra("batchType"));
        assertEquals("L007", batch.getStringExtra("orderId"));
        View second = Lists.row(list, 3);
        assertEquals("销售订单", Stand.text(second, R.id.tv_item_layout_main1_bottom_list_title));
        second.performClick();
        Intent order = shadowOf(main).getNextStartedActivity();
        assertEquals(SaleInfoActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("O012", order.getStringExtra("orderId"));

        // 47 entries: pages of 10 until the fifth comes with 7, then no more is asked for
        for (int count : new int[]{22, 32, 42, 49, 49}) {
            Lists.row(list, list.getAdapter().getItemCount() - 1);
            Stand.await(() -> list.getAdapter().getItemCount() == count);
        }
        // Position 48 is the last of 2 + 47 rows, so this time belongs to the final entry of the
        // short fifth page.
        assertEquals("2026-11-03 10:01:00", Stand.text(Lists.row(list, 48), R.id.tv_item_layout_main1_bottom_list_time));
    }

    @Test
    public void shortcutsOpenTheBatchListsAndTheSalesTab() {
        start("13800000001");
        main.findViewById(R.id.tv_item_layout_main1_center_1).performClick();
        Intent outgoing = shadowOf(main).getNextStartedActivity();
        assertEquals(StockMainActivity.class.getName(), outgoing.getComponent().getClassName());
        // -1 as the default makes a missing extra fail instead of passing as 0.
        assertEquals(0, outgoing.getIntExtra("chooseIndex", -1));
        main.findViewById(R.id.tv_item_layout_main1_center_2).performClick();
        assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("chooseIndex", -1));

        // The third shortcut starts no activity; it switches the container to the Main3View tab
        // and highlights that tab's text.
        main.findViewById(R.id.tv_item_layout_main1_center_3).performClick();
        ViewContainer tabs = main.findViewById(R.id.view_container_activity_main);
        assertTrue(tabs.getCurView().getTag() instanceof Main3View);
        assertEquals(main.getResources().getColor(R.color.ddjk_color_1789fb),
                ((TextView) main.findViewById(R.id.tv_tabbar_3_text)).getCurrentTextColor());
    }
}
