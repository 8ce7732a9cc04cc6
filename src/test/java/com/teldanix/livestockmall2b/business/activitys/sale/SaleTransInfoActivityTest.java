/*
 * Follows the order detail's status row into the shipment tracking screen and checks its timeline.
 * The first waybill is shown by default: a header row with the order number, then that waybill's
 * records, newest first. Choosing the second waybill from the title's popup reloads the list with
 * that waybill's records. Each step waits on both the adapter count and the bound view holders,
 * because rows are fetched and laid out asynchronously.
 */
package com.teldanix.livestockmall2b.business.activitys.sale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldanix.livestockmall2b.R;
import com.teldanix.livestockmall2b.business.widget.swiperecycleview.SwipeRecyclerView;
import com.teldanix.livestockmall2b.testing.Lists;
import com.teldanix.livestockmall2b.testing.ServerRule;
import com.teldanix.livestockmall2b.testing.Stand;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SaleTransInfoActivityTest {

    @Rule
    public final ServerRule stand = new ServerRule();

    /** Timeline row i (0 = the order number header) as "content|dateTime". */
    private static String timeline(RecyclerView list, int i) {
        // findViewHolderForAdapterPosition returns null for a row not yet bound, so callers must
        // await the last row's holder before reading any row.
        View row = list.findViewHolderForAdapterPosition(i).itemView;
        // Row 0 holds one text; other rows join content and time with a bar so a single
        // assertEquals checks both.
        return i == 0 ? Stand.text(row, R.id.tv_item_sale_trans_info_top)
                : Stand.text(row, R.id.tv_item_sale_trans_info_content) + "|" + Stand.text(row, R.id.tv_item_sale_trans_info_content_time);
    }

    @Test
    public void trackingShowsTheFirstWaybillsRecordsNewestFirstAndSwitchesWaybill() {
        Stand.login("13800000001", "123456");
        SaleInfoActivity info = Stand.start(SaleInfoActivity.class, SaleInfoActivity.initParam("O006")).get();
        info.findViewById(R.id.rl_activity_sale_info_status).performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(SaleTransInfoActivity.class.getName(), next.getComponent().getClassName());

        SaleTransInfoActivity screen = Robolectric.buildActivity(SaleTransInfoActivity.class, next).setup().get();
        TextView title = screen.findViewById(R.id.tv_layout_activity_sale_trans_info_title);
        RecyclerView list = ((SwipeRecyclerView) screen.findViewById(R.id.srv_activity_sale_trans_info)).getRecyclerView();
        // Four rows: the header plus the first waybill's three records.
        Stand.await(() -> list.getAdapter().getItemCount() == 4 && list.findViewHolderForAdapterPosition(3) != null);
        assertEquals("运单YD20260100", title.getText().toString());
        assertEquals("订单号：O006", timeline(list, 0));
        assertEquals("客户赵六已签收|2026-12-06 13:00:00", timeline(list, 1));
        assertEquals("一号仓已发货，顺达物流 运单号YD20260100|2026-12-06 13:00:00", timeline(list, 2));
        assertEquals("一号仓已接单，正在备货|2026-12-06 08:06:00", timeline(list, 3));

        title.performClick();
        // Tapping the title opens a popup, and Robolectric keeps the latest popup on the
        // application's shadow.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView waybills = pop.getContentView().findViewById(R.id.lv_pop_common_select_net);
        assertEquals(2, waybills.getAdapter().getCount());
        assertEquals("运单号：YD20260101", Lists.text(waybills, 1));
        Lists.tap(waybills, 1);
        // The second waybill has two records, so with the header the count falls to 3, and the
        // test waits until its last holder is bound.
        Stand.await(() -> list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(2) != null);
        assertEquals("运单YD20260101", title.getText().toString());
        assertEquals("一号仓已发货，顺达物流 运单号YD20260101|2026-12-06 14:00:00", timeline(list, 1));
        assertEquals("一号仓已接单，正在备货|2026-12-06 08:06:00", timeline(list, 2));
    }
}
