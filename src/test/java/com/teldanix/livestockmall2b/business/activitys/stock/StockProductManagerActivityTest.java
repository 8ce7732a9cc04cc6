/*
 * Exercises StockProductManagerActivity, the single-line goods editor that the batch forms open.
 * It covers the order of its submit checks, and how a per-斤 line derives goods price, unit price,
 * packing and labour from each other. It also covers the extras returned, editing a line of a new
 * form, a read-only line of a saved batch, a purchase line's loss, and the per-warehouse stock
 * popup. Each case starts the editor either directly through initParam or by tapping a form's line
 * and catching it with StockForms.openedEditor; results go back through StockForms.returnResult.
 * Expected stock figures are read from the server's Store rather than written out.
 */
package com.teldanix.livestockmall2b.business.activitys.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.teldanix.livestockmall2b.R;
import com.teldanix.livestockmall2b.business.activitys.stock.fragments.StockOutgoingDetailProductionFragment;
import com.teldanix.livestockmall2b.stub.server.Store;
import com.teldanix.livestockmall2b.testing.ServerRule;
import com.teldanix.livestockmall2b.testing.Stand;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StockProductManagerActivityTest {

    @Rule
    public final ServerRule stand = new ServerRule();

    @Before
    public void setUp() {
        Stand.mainScreenSynced("13800000001");
    }

    /** The editor as a new batch form opens it to add a line. */
    private StockProductManagerActivity newLine() {
        // Passes the production request code, which the editor returns as its result code, and -1,
        // which comes back as editIndex for a new line.
        return Stand.start(StockProductManagerActivity.class,
                StockProductManagerActivity.initParam(StockOutgoingDetailProductionFragment.STOCK_OUTGOING_DETAIL_PRODUCTION_PRO, false, 0, -1, null)).get();
    }

    private static String submit(StockProductManagerActivity editor) {
        // Submit reports each failed check as a toast, so the latest toast tells which check
        // stopped it.
        editor.findViewById(R.id.tv_activity_stock_product_manager_total_price_submit).performClick();
        return Stand.toast();
    }

    @Test
    public void addsANonStandardLinePricedByNetWeight() {
        StockProductManagerActivity editor = newLine();
        View root = editor.getWindow().getDecorView();
        assertEquals("新增单品", Stand.text(root, R.id.tf_common_title));
        // With nothing chosen, the first check is the goods itself.
        assertEquals("请选择商品", submit(editor));
        editor.findViewById(R.id.tv_activity_stock_product_manager_pro_name).performClick();
        // The name picker needs a category first; tapping it early only shows a toast.
        assertEquals("请选择商品品类", Stand.toast());

        // Category 0, goods 0 is a 散装 product priced per 斤, which shows the net-weight row and
        // titles the unit price per 斤.
        StockForms.pick(editor.findViewById(R.id.tv_activity_stock_product_manager_pro_type), 0);
        StockForms.pick(editor.findViewById(R.id.tv_activity_stock_product_manager_pro_name), 0);
        assertEquals("猪后腿", Stand.text(root, R.id.tv_activity_stock_product_manager_pro_name));
        assertEquals("散装", Stand.text(root, R.id.tv_activity_stock_product_manager_pro_unit));
        assertEquals("单价（元/斤）", Stand.text(root, R.id.tv_activity_stock_product_manager_pro_unit_price_title));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_activity_stock_product_manager_pro_suttle_weight).getVisibility());
        // The unit price stays disabled until a quantity is entered.
        assertFalse(editor.findViewById(R.id.et_activity_stock_product_manager_pro_unit_price).isEnabled());
        assertEquals("请输入商品数量", submit(editor));
        StockForms.type(editor, R.id.et_activity_stock_product_manager_pro_num, "0");
        // Zero is rejected separately from an empty quantity, with its own message.
        assertEquals("商品数量应大于0", submit(editor));
        StockForms.type(editor, R.id.et_activity_stock_product_manager_pro_num, "4");
        assertTrue(editor.findViewById(R.id.et_activity_stock_product_manager_pro_unit_price).isEnabled());
        assertEquals("请输入商品单价或总价", submit(editor));

        // per 斤: the goods price is unit price x net weight, either way round
        StockForms.type(editor, R.id.et_activity_stock_product_manager_pro_unit_price, "14.5");
        // With no net weight yet, the goods price cannot be derived and stays empty.
        assertEquals("", Stand.text(root, R.id.et_activity_stock_product_manager_pro_price));
        StockForms.type(editor, R.id.et_activity_stock_product_manager_pro_suttle_weight, "80");
        // 14.5 x 80 = 1160.0, written without formatting.
        assertEquals("1160.0", Stand.text(root, R.id.et_activity_stock_product_manager_pro_price));
        StockForms.type(editor, R.id.et_activity_stock_product_manager_pro_price, "1200");
        // Entering the goods price instead divides back: 1200 / 80 = 15.00, formatted to two
        // decimals.
        assertEquals("15.00", Stand.text(root, R.id.et_activity_stock_product_manager_pro_unit_price));
        // per piece: packing and labour follow the quantity
        StockForms.type(editor, R.id.et_activity_stock_product_manager_packing_unit_price, "2");
        // Packing is per piece: 2 x 4 = 8.00.
        assertEquals("8.00", Stand.text(root, R.id.et_activity_stock_product_manager_packing_price));
        StockForms.type(editor, R.id.et_activity_stock_product_manager_artificial_price, "10");
        // Labour goes the other way, from total to unit: 10 / 4 = 2.50.
        assertEquals("2.50", Stand.text(root, R.id.et_activity_stock_product_manager_artificial_unit_price));
        // The total is goods plus packing plus labour: 1200 + 8 + 10 = 1218.00.
        assertEquals("￥1218.00", Stand.text(root, R.id.tv_activity_stock_product_manager_total_price));

        // Rough weight is checked only after the prices, and zero again has its own message.
        assertEquals("请输入商品总毛重", submit(editor));
        StockForms.type(editor, R.id.et_activity_stock_product_manager_pro_rough_weight, "0");
        assertEquals("商品总毛重应大于0", submit(editor));
        StockForms.type(editor, R.id.et_activity_stock_product_manager_pro_rough_weight, "82");
        // The toast of a successful submit is not checked; the finish with the request code is.
        submit(editor);
        assertTrue(editor.isFinishing());
        assertEquals(StockOutgoingDetailProductionFragment.STOCK_OUTGOING_DETAIL_PRODUCTION_PRO, shadowOf(editor).getResultCode());
        Intent line = shadowOf(editor).getResultIntent();
        assertEquals("C001", line.getStringExtra("pro_code"));
        assertEquals("4", line.getStringExtra("pro_num"));
        assertEquals("82", line.getStringExtra("pro_rough_weight"));
        assertEquals("80", line.getStringExtra("pro_suttle_weight"));
        assertEquals("15.00", line.getStringExtra("pro_unit_price"));
        assertEquals("300.0", line.getStringExtra("pro_ave_price")); // 15 x 80 / 4
        // pro_price keeps the typed text "1200", while the unit price keeps its formatted "15.00".
        assertEquals("1200", line.getStringExtra("pro_price"));
        assertEquals("8.00", line.getStringExtra("packing_price"));
        assertEquals("1218.00", line.getStringExtra("totalPrice"));
        // No loss was entered, so wastPrice is empty.
        assertEquals("", line.getStringExtra("wastPrice"));
        assertEquals(-1, line.getIntExtra("editIndex", 0));
    }

    @Test
    public void editsALineOfANewBatchAndShowsOneOfASavedBatch() {
        StockOutgoingNewActivity form = Robolectric.setupActivity(StockOutgoingNewActivity.class);
        form.findViewById(R.id.tv_activity_stock_outgoing_new_type_shengchan).performClick();
        Stand.await(() -> form.findViewById(R.id.ll_fragment_stock_outgoing_detail_production_content) != null);
        ViewGroup goods = form.findViewById(R.id.ll_fragment_stock_outgoing_detail_production_content);
        // Adds a standard line of quantity 4 at 150 through the form's own editor, before the edit
        // below.
        StockForms.addStandardLine(form, goods.getChildAt(0), 0, 2, "4", "150");
        assertEquals("金额：￥600.00", Stand.text(goods.getChildAt(0), R.id.tv_view_fragment_stock_outgoing_detail_pro_item_price));

        goods.getChildAt(0).performClick();
        StockProductManagerActivity editor = StockForms.openedEditor(form);
        View root = editor.getWindow().getDecorView();
        assertEquals("冷鲜排骨", Stand.text(root, R.id.tv_activity_stock_product_manager_pro_name));
        // A standard line is priced per piece, so the unit price title carries no 斤.
        assertEquals("单价（元）", Stand.text(root, R.id.tv_activity_stock_product_manager_pro_unit_price_title));
        assertEquals("150.00", Stand.text(root, R.id.et_activity_stock_product_manager_pro_unit_price));
        assertEquals("600.00", Stand.text(root, R.id.et_activity_stock_product_manager_pro_price));
        StockForms.type(editor, R.id.et_activity_stock_product_manager_pro_num, "5");
        // Changing the quantity to 5 recomputes 5 x 150 = 750.0, and the banner shows the total
        // formatted.
        assertEquals("750.0", Stand.text(root, R.id.et_activity_stock_product_manager_pro_price));
        assertEquals("￥750.00", Stand.text(root, R.id.tv_activity_stock_product_manager_total_price));
        submit(editor);
        StockForms.returnResult(form, editor);
        // Editing replaces the line in place rather than adding one.
        assertEquals(2, goods.getChildCount()); // the line and the add tile
        assertEquals("x5", Stand.text(goods.getChildAt(0), R.id.tv_view_fragment_stock_outgoing_detail_pro_item_number));
        assertEquals("金额：￥750.00", Stand.text(goods.getChildAt(0), R.id.tv_view_fragment_stock_outgoing_detail_pro_item_price));

        // a saved loss batch: its line opens read-only (L004: 1 猪前腿, 17 斤 net at 13 元/斤)
        StockCheckActivity batch = Stand.start(StockCheckActivity.class, StockCheckActivity.initParam("0003", "L004")).get();
        ViewGroup lines = batch.findViewById(R.id.ll_fragment_stock_outgoing_detail_loss_content);
        // Lines appear after the batch is fetched, so the test waits for the first one.
        Stand.await(() -> lines.getChildCount() > 0);
        lines.getChildAt(0).performClick();
        StockProductManagerActivity viewer = StockForms.openedEditor(batch);
        root = viewer.getWindow().getDecorView();
        assertEquals("查看单品", Stand.text(root, R.id.tf_common_title));
        assertEquals("猪前腿", Stand.text(root, R.id.tv_activity_stock_product_manager_pro_name));
        assertEquals("17", Stand.text(root, R.id.et_activity_stock_product_manager_pro_suttle_weight));
        assertEquals("13.00", Stand.text(root, R.id.et_activity_stock_product_manager_pro_unit_price));
        // 17 x 13 = 221.00.
        assertEquals("￥221.00", Stand.text(root, R.id.tv_activity_stock_product_manager_total_price));
        assertFalse(viewer.findViewById(R.id.et_activity_stock_product_manager_pro_num).isEnabled());
        // In view mode the fields are disabled and the submit button is hidden.
        assertEquals(View.INVISIBLE, viewer.findViewById(R.id.tv_activity_stock_product_manager_total_price_submit).getVisibility());
    }

    @Test
    public void reopensANonStandardPurchaseLineWithItsLossInJin() {
        StockIngoingNewActivity form = Robolectric.setupActivity(StockIngoingNewActivity.class);
        ViewGroup goods = form.findViewById(R.id.ll_fragment_stock_ingoing_detail_caigou_content);
        // Child 0 of the purchase goods container opens the editor for a new line.
        goods.getChildAt(0).performClick();
        StockProductManagerActivity editor = StockForms.openedEditor(form);
        StockForms.pick(editor.findViewById(R.id.tv_activity_stock_product_manager_pro_type), 0);
        StockForms.pick(editor.findViewById(R.id.tv_activity_stock_product_manager_pro_name), 0);
        StockForms.type(editor, R.id.et_activity_stock_product_manager_pro_num, "4");
        StockForms.type(editor, R.id.et_activity_stock_product_manager_pro_unit_price, "15");
        StockForms.type(editor, R.id.et_activity_stock_product_manager_pro_suttle_weight, "80");
        StockForms.type(editor, R.id.et_activity_stock_product_manager_pro_rough_weight, "82");
        StockForms.type(editor, R.id.et_activity_stock_product_manager_loss, "2");
        submit(editor);
        StockForms.returnResult(form, editor);

        goods.getChildAt(0).performClick();
        editor = StockForms.openedEditor(form);
        View root = editor.getWindow().getDecorView();
        // For this per-斤 line the loss title shows the unit 斤, and the loss typed earlier is
        // restored.
        assertEquals("损耗（斤）", Stand.text(root, R.id.tv_activity_stock_product_manager_wast_title));
        assertEquals("2", Stand.text(root, R.id.et_activity_stock_product_manager_loss));
        submit(editor);
        // The loss goes back through the result as wastWei.
        assertEquals("2", shadowOf(editor).getResultIntent().getStringExtra("wastWei"));
    }

    @Test
    public void stockButtonShowsTheGoodsStockInEveryWarehouse() {
        StockProductManagerActivity editor = newLine();
        // The top banner button asks for stock and needs a chosen goods first.
        editor.findViewById(R.id.tf_common_top_banner_tv1).performClick();
        assertEquals("请选择商品", Stand.toast());

        StockForms.pick(editor.findViewById(R.id.tv_activity_stock_product_manager_pro_type), 1);
        StockForms.pick(editor.findViewById(R.id.tv_activity_stock_product_manager_pro_name), 0);
        editor.findViewById(R.id.tf_common_top_banner_tv1).performClick();
        // The stock figures arrive asynchronously, so the test waits for the popup to appear.
        Stand.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        assertEquals("牛腩库存数量", Stand.text(content, R.id.tv_pop_layout_product_manager_stock_title));
        ListView rows = content.findViewById(R.id.lv_pop_layout_product_manager_stock);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Each row is built straight from the adapter, which also works for rows that are off
            // screen.
            View row = rows.getAdapter().getView(i, null, rows);
            shown.add(Stand.text(row, R.id.tv_item_pop_product_manager_stock_title) + " " + Stand.text(row, R.id.tv_item_pop_product_manager_stock_num));
        }
        List<String> expected = new ArrayList<>();
        for (String net : new String[]{"N1", "N2", "N3", "N4"}) {
            // Stock is keyed as warehouse "|" goods code, and C004 is the goods chosen here; a
            // warehouse with no holding reads "0".
            Store.Holding h = stand.server.store().stock(List.of(net)).get(net + "|C004");
            expected.add(stand.server.store().netName(net) + " " + (h == null ? "0" : Store.text(h.qty)));
        }
        assertEquals(expected, shown);
        // The fourth warehouse holds none, so the zero case is covered.
        assertEquals("四号仓 0", shown.get(3));
    }
}
