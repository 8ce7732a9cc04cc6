/*
 * Robolectric test of the stock tab of the main screen. It logs in, waits until the local database
 * holds the synced goods and warehouses, and raises one goods' warning threshold on the stub
 * server. It then compares the list for all permitted warehouses and for one warehouse picked from
 * the title popup, and checks that tapping the first item opens the stock screen. rows reads each
 * goods row as one line, so whole lists can be compared at once.
 */
package com.teldanix.livestockmall2b.business.activitys.commons;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldanix.livestockmall2b.R;
import com.teldanix.livestockmall2b.business.activitys.stock.StockMainActivity;
import com.teldanix.livestockmall2b.business.data.database.DBHelper;
import com.teldanix.livestockmall2b.business.data.model.BaseGoodsInfoModel;
import com.teldanix.livestockmall2b.business.data.model.BaseNetPlaceModel;
import com.teldanix.livestockmall2b.business.widget.swiperecycleview.SwipeRecyclerView;
import com.teldanix.livestockmall2b.testing.Lists;
import com.teldanix.livestockmall2b.testing.ServerRule;
import com.teldanix.livestockmall2b.testing.Stand;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Main2ViewTest {

    @Rule
    public final ServerRule stand = new ServerRule();
    private RecyclerView list;

    /** Each goods row as the user reads it: name | quantity and spec | stock state | image URL. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // Starts at position 2 because the first two adapter items are not goods rows: 5 goods
        // give a count of 7, and 3 goods give 5.
        for (int i = 2; i < list.getAdapter().getItemCount(); i++) {
            View row = Lists.row(list, i);
            rows.add(((TextView) row.findViewById(R.id.tv_item_layout_main2_bottom_list_title)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.tv_item_layout_main2_bottom_list_num)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.tv_item_layout_main2_bottom_list_status)).getText() + " | "
                    + row.findViewById(R.id.iv_item_layout_main2_bottom_list).getTag());
        }
        return rows;
    }

    @Test
    public void stockTabListsTheStockOfTheUsersWarehousesOrOfOne() throws Exception {
        MainContainerActivity main = Stand.mainScreen("13800000001");
        DBHelper db = main.getHelper();
        // Waits until the database holds 5 goods and 2 warehouses, so the tab is built from
        // complete data.
        Stand.await(() -> {
            try {
                return db.getDao(BaseGoodsInfoModel.class).countOf() == 5 && db.getDao(BaseNetPlaceModel.class).countOf() == 2;
            } catch (SQLException e) {
                throw new AssertionError(e);
            }
        });
        synchronized (stand.server.store()) {
            // 牛腱 warns below 50 pieces: 二号仓 holds 42
            stand.server.store().goods("C005").addProperty("warnNum", "50");
        }
        main.findViewById(R.id.rl_tabbar_2_layout).performClick();
        list = ((SwipeRecyclerView) main.findViewById(R.id.srv_layout_main2)).getRecyclerView();
        TextView title = main.findViewById(R.id.tv_layout_main2_title);
        assertEquals("权限内仓库", title.getText().toString());
        Stand.await(() -> list.getAdapter().getItemCount() == 7);
        String files = stand.server.url() + "/files/";
        // In the combined view each quantity is the total over both warehouses. C005 at 42 is
        // below the 50 set above, so only it shows the low-stock state; C004 at 43 keeps its own
        // threshold.
        assertEquals(List.of(
                "猪后腿 | 数量：81       规格：散装 | 库存充足 | " + files + "c001.png",
                "猪前腿 | 数量：34       规格：散装 | 库存充足 | " + files + "c002.png",
                "冷鲜排骨 | 数量：115       规格：10斤/件 | 库存充足 | " + files + "c003.png",
                "牛腩 | 数量：43       规格：5斤/件 | 库存充足 | " + files + "c004.png",
                "牛腱 | 数量：42       规格：5斤/件 | 库存不足 | " + files + "c005.png"), rows());

        title.performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView nets = picker.getContentView().findViewById(R.id.lv_pop_common_select_net);
        // 3 entries for the 2 warehouses; position 2 selects the one named in the next assertion.
        assertEquals(3, nets.getAdapter().getCount());
        Lists.tap(nets, 2);
        assertEquals("二号仓", title.getText().toString());
        // 3 goods in this warehouse plus the 2 leading items give 5.
        Stand.await(() -> list.getAdapter().getItemCount() == 5);
        // C005 holds all 42 pieces in this warehouse, so it is short in both views.
        assertEquals(List.of(
                "猪后腿 | 数量：26       规格：散装 | 库存充足 | " + files + "c001.png",
                "冷鲜排骨 | 数量：41       规格：10斤/件 | 库存充足 | " + files + "c003.png",
                "牛腱 | 数量：42       规格：5斤/件 | 库存不足 | " + files + "c005.png"), rows());

        Lists.row(list, 0).performClick();
        Intent batches = shadowOf(main).getNextStartedActivity();
        assertEquals(StockMainActivity.class.getName(), batches.getComponent().getClassName());
        // Tapping position 0 opens StockMainActivity with chooseIndex 0.
        assertEquals(0, batches.getIntExtra("chooseIndex", -1));
    }
}
