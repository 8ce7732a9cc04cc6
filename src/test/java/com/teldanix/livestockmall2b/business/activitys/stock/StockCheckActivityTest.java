/*
 * Opens one batch of each of the eight types, 0001 to 0008, in StockCheckActivity against the test
 * server and checks the read-only detail. For each batch it checks the title, type label, total,
 * goods lines and chosen fields, and that the first given field is disabled. The production pair
 * and the transfer pair must each open their linked batch. Attachment groups must start the image
 * pager with the server's file URLs, or start nothing when empty. The pager must show its position
 * indicator and load the second photo. Every test first logs in and syncs reference data.
 */
package com.teldanix.livestockmall2b.business.activitys.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldanix.livestockmall2b.R;
import com.teldanix.livestockmall2b.business.activitys.commons.ImagePagerActivity;
import com.teldanix.livestockmall2b.testing.ServerRule;
import com.teldanix.livestockmall2b.testing.Stand;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Any batch read in StockCheckActivity, through the detail fragment of its type in read mode. */
@RunWith(RobolectricTestRunner.class)
public class StockCheckActivityTest {

    @Rule
    public final ServerRule stand = new ServerRule();

    @Before
    public void setUp() {
        Stand.login("13800000001", "123456");
        Stand.syncReferenceData();
    }

    /**
     * Opens the batch, waits for its total and checks the header, the goods lines ("name xN 金额") and
     * the given fields (view id, text), the first of them read-only.
     */
    private StockCheckActivity read(String batchType, String id, String title, String typeText, String total,
                                    List<String> goods, Object... fields) {
        StockCheckActivity screen = Stand.start(StockCheckActivity.class, StockCheckActivity.initParam(batchType, id)).get();
        TextView price = screen.findViewById(R.id.tv_activity_stock_check_submit_price);
        // The total works as the load barrier: once it matches, the header, lines and fields are
        // read without further waiting. Its format puts a space after the currency sign, as in ￥
        // 970.00.
        Stand.await(() -> price.getText().toString().equals(total));
        assertEquals(title, Stand.text(screen, R.id.tf_common_title));
        assertEquals(typeText, Stand.text(screen, R.id.tv_activity_stock_check_type));
        List<String> lines = new ArrayList<>();
        // Goods lines repeat the same view ids, so they are found across the whole window. Number
        // and price are read inside each name's parent, so all three texts come from the same
        // line.
        for (View name : all(screen, R.id.tv_view_fragment_stock_outgoing_detail_pro_item_name)) {
            View line = (View) name.getParent();
            lines.add(((TextView) name).getText() + " " + Stand.text(line, R.id.tv_view_fragment_stock_outgoing_detail_pro_item_number)
                    + " " + Stand.text(line, R.id.tv_view_fragment_stock_outgoing_detail_pro_item_price));
        }
        // The batch id is the failure message, so a failure names which batch was read.
        assertEquals(id, goods, lines);
        // Fields alternate a view id and its expected text: with three pairs, i takes 0, 2 and 4,
        // reading ids at even and texts at odd positions.
        for (int i = 0; i < fields.length; i += 2) {
            assertEquals(id, fields[i + 1], Stand.text(screen, (Integer) fields[i]));
        }
        // Only the first field's enabled state is checked, so callers must pass at least one pair
        // and put first a field that read mode disables.
        assertFalse(id, screen.findViewById((Integer) fields[0]).isEnabled());
        return screen;
    }

    private static List<View> all(StockCheckActivity screen, int id) {
        List<View> views = new ArrayList<>();
        // The search starts at the decor view so that fragment views are included; findViewById
        // would return only the first match of a repeated id.
        collect(screen.getWindow().getDecorView(), id, views);
        return views;
    }

    /**
     * The walk is depth-first with each parent before its children, so matches come in view-tree
     * order and goods lines keep their on-screen order.
     */
    private static void collect(View v, int id, List<View> into) {
        if (v.getId() == id) {
            into.add(v);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), id, into);
            }
        }
    }

    /** Taps the attachment group with the given title; returns the activity it started, or null. */
    private static Intent tapPhotos(StockCheckActivity screen, String group) {
        for (View title : all(screen, R.id.tv_view_stock_detail_file)) {
            if (((TextView) title).getText().toString().equals(group)) {
                ((View) title.getParent()).performClick();
                return shadowOf(screen).getNextStartedActivity();
            }
        }
        throw new AssertionError("no attachment group " + group);
    }

    /** Taps the linked batch's id and checks that it opens that batch. */
    private static void assertLink(StockCheckActivity screen, int idView, String batchType, String id) {
        screen.findViewById(idView).performClick();
        Intent linked = shadowOf(screen).getNextStartedActivity();
        assertEquals(StockCheckActivity.class.getName(), linked.getComponent().getClassName());
        // The link carries the linked batch's type and id in the batchType and orderId extras.
        assertEquals(batchType, linked.getStringExtra("batchType"));
        assertEquals(id, linked.getStringExtra("orderId"));
    }

    @Test
    public void readsEachTypeOfBatchWithItsGoodsLinksAndPhotos() {
        // The self-run total is goods 900.00 plus shipping 70.00; this screen is kept for the
        // photo checks below.
        StockCheckActivity selfRun = read("0001", "L001", "出库单", "自营出库", "￥ 970.00", Arrays.asList("冷鲜排骨 x5 金额：￥900.00"),
                R.id.tv_fragment_stock_outgoing_detail_self_support_receive_man, "李四",
                R.id.tv_fragment_stock_outgoing_detail_self_support_send_place, "一号仓",
                R.id.et_fragment_stock_outgoing_detail_self_support_send_price, "70.00");
        read("0002", "L014", "出库单", "订单出库", "￥ 930.00", Arrays.asList("冷鲜排骨 x3 金额：￥510.00"),
                R.id.et_fragment_stock_outgoing_detail_sell_receive_comp, "李记肉铺",
                R.id.tv_fragment_stock_outgoing_detail_sell_send_place, "一号仓",
                R.id.et_fragment_stock_outgoing_detail_sell_send_person, "刘师傅80");
        // Goods of 221.00 plus the 120.00 price field give the 341.00 total.
        read("0003", "L004", "出库单", "损耗出库", "￥ 341.00", Arrays.asList("猪前腿 x1 金额：￥221.00"),
                R.id.tv_fragment_stock_outgoing_detail_loss_type, "运输损耗",
                R.id.tv_fragment_stock_outgoing_detail_loss_place, "一号仓",
                R.id.et_fragment_stock_outgoing_detail_loss_price, "120.00");
        // The production out and in batches link to each other: L006 opens E009 as type 0006, and
        // E009 opens L006 as type 0004.
        assertLink(read("0004", "L006", "出库单", "生产出库", "￥ 1120.00", Arrays.asList("猪后腿 x4 金额：￥1120.00"),
                R.id.tv_fragment_stock_outgoing_detail_production_place, "一号仓",
                R.id.tv_fragment_stock_outgoing_detail_production_id, "E009"),
                R.id.tv_fragment_stock_outgoing_detail_production_id, "0006", "E009");
        // Two lines: 2972.50 plus 3300.00 is 6272.50, and the 25.00 shipping makes 6297.50.
        StockCheckActivity purchase = read("0005", "E001", "入库单", "采购入库", "￥ 6297.50",
                Arrays.asList("猪后腿 x10 金额：￥2972.50", "冷鲜排骨 x20 金额：￥3300.00"),
                R.id.tv_fragment_stock_ingoing_detail_caigou_ingoing_place, "一号仓",
                R.id.et_fragment_stock_ingoing_detail_caigou_outgoing_comp, "华南肉联厂",
                R.id.et_fragment_stock_ingoing_detail_caigou_send_price, "25.00");
        assertLink(read("0006", "E009", "入库单", "生产入库", "￥ 900.00", Arrays.asList("冷鲜排骨 x6 金额：￥900.00"),
                R.id.tv_fragment_stock_ingoing_detail_shengchan_ingoing_place, "一号仓",
                R.id.tv_fragment_stock_outgoing_detail_production_id, "L006"),
                R.id.tv_fragment_stock_outgoing_detail_production_id, "0004", "L006");
        // (its receiving warehouse's name comes from a request that races the detail's, so it is not checked)
        assertLink(read("0007", "L008", "出库单", "调拨出库", "￥ 975.00", Arrays.asList("冷鲜排骨 x5 金额：￥800.00"),
                R.id.tv_fragment_stock_outgoing_detail_allocation_send_place, "一号仓",
                R.id.et_fragment_stock_outgoing_detail_allocation_receive_person, "陈二",
                R.id.tv_fragment_stock_outgoing_detail_diaobo_id, "E011"),
                R.id.tv_fragment_stock_outgoing_detail_diaobo_id, "0008", "E011");
        // Goods of 800.00 plus the 175 price give the same 975.00 total as its outgoing side,
        // L008.
        StockCheckActivity transferIn = read("0008", "E011", "入库单", "调拨入库", "￥ 975.00", Arrays.asList("冷鲜排骨 x5 金额：￥800.00"),
                R.id.tv_fragment_stock_ingoing_detail_diaobo_receive_place, "二号仓",
                R.id.tv_fragment_stock_ingoing_detail_diaobo_send_place, "一号仓",
                R.id.tv_fragment_stock_ingoing_detail_diaobo_leave_person, "陈一",
                R.id.et_fragment_stock_ingoing_detail_diaobo_send_price, "175",
                R.id.tv_fragment_stock_ingoing_detail_diaobo_id, "L008");
        assertLink(transferIn, R.id.tv_fragment_stock_ingoing_detail_diaobo_id, "0007", "L008");

        // Photos are served from the test server under /files/ followed by the file name.
        String files = stand.server.url() + "/files/";
        assertEquals(Arrays.asList(files + "photo_a.png"), tapPhotos(purchase, "入库码单").getStringArrayListExtra("urls"));
        assertEquals(Arrays.asList(files + "photo_b.png"), tapPhotos(transferIn, "入库码单").getStringArrayListExtra("urls"));
        assertNull(tapPhotos(selfRun, "出库码单")); // an empty group opens nothing
        // This group holds two photos, and the pager opens at the first one with an empty title.
        Intent photos = tapPhotos(selfRun, "出库单");
        assertEquals(Arrays.asList(files + "photo_a.png", files + "photo_b.png"), StockForms.pagerUrls(photos));
        assertEquals(0, photos.getIntExtra("index", -1));
        assertEquals("", photos.getStringExtra("title"));

        ImagePagerActivity viewer = Robolectric.buildActivity(ImagePagerActivity.class, photos).setup().get();
        ViewPager pager = viewer.findViewById(R.id.vp_activity_image_pager);
        TextView indicator = viewer.findViewById(R.id.tv_activity_image_pager_indicator);
        // The indicator shows position over photo count, counting from 1: index 0 shows 1/2, and
        // moving to index 1 shows 2/2.
        assertEquals("1/2", indicator.getText().toString());
        pager.setCurrentItem(1);
        assertEquals("2/2", indicator.getText().toString());
        // Each page's image view is tagged with its URL, so the second photo's view is found by
        // that URL.
        ImageView second = pager.findViewWithTag(files + "photo_b.png");
        // the stand-in serves the photo (80 x 60 px) in place of the placeholder
        Stand.await(() -> ((BitmapDrawable) second.getDrawable()).getBitmap().getWidth() == 80);
    }
}
