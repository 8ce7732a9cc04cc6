/*
 * Robolectric tests for the form that creates a purchase receipt. The form is reached by tapping
 * 新增 on the 入库表单 page of StockMainActivity, and the setUp leaves it in the field form. The first
 * test fills the form field by field; each submit returns the next validation message in order. It
 * then adds a line and a gallery photo, submits, and checks the new batch E014 in the incoming
 * list, in the store, in the stock and in the uploaded files. The second test checks the batch
 * amount for decimal prices and freight. ServerRule here also takes uploads, so the photo can be
 * found in the store by its key.
 */
package com.teldanix.livestockmall2b.business.activitys.stock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.gson.JsonArray;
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
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StockIngoingNewActivityTest {

    @Rule
    public final ServerRule stand = new ServerRule().withUploads();
    /**
     * Kept between steps so that firstIncomingRow can bring the lists screen back after the form
     * finishes.
     */
    private ActivityController<StockMainActivity> lists;
    private StockIngoingNewActivity form;

    /** Logs in, syncs the reference tables as the main screen does, and taps 新增 on the lists' 入库表单 page. */
    @Before
    public void setUp() {
        Stand.login("13800000001", "123456");
        Stand.syncReferenceData();
        // Opens the main screen on the page named by STOCK_MAIN_入库表单, where the form is started
        // from.
        lists = Stand.start(StockMainActivity.class, StockMainActivity.initParam(StockMainActivity.STOCK_MAIN_入库表单));
        form = StockForms.tapNew(lists, StockIngoingNewActivity.class);
    }

    private String submit() {
        // Taps the form's submit view and returns the notice text; its view ids differ from those
        // on the receive screen.
        return StockForms.submit(form, R.id.tv_activity_stock_outgoing_new_submit, R.id.tv_activity_stock_outgoing_new_notice);
    }

    private void type(int id, String text) {
        StockForms.type(form, id, text);
    }

    /**
     * Attaches a photo from the gallery to the 入库码单 group: the form's attachment tile opens
     * StockInputFileActivity, its add tile offers 从相册选择, the gallery hands back the chosen file, 确定.
     */
    private void attachPhoto() throws Exception {
        // Marks external storage as mounted so that a photo file can be placed under its DCIM
        // folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File chosen = StockForms.copyPhoto(new File(Environment.getExternalStorageDirectory(), "DCIM/photo_a.png"));
        ((ViewGroup) form.findViewById(R.id.ll_fragment_stock_ingoing_detail_caigou_file)).getChildAt(0).performClick();
        StockInputFileActivity files = StockForms.openedForResult(form, StockInputFileActivity.class);
        assertEquals("入库码单", Stand.text(files, R.id.tv_activity_stock_input_file_id_title));
        GridView group = files.findViewById(R.id.gv_acitivity_stock_input_file_id);
        StockForms.addPhoto(group, R.id.btn_pick_photo);
        Intent gallery = shadowOf(files).getNextStartedActivityForResult().intent;
        ArrayList<String> picked = new ArrayList<>(List.of(chosen.getPath()));
        // Answers the gallery with RESULT_OK and a list holding the one chosen path, under the
        // extra name the picker reads.
        shadowOf(files).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("CODE_MUTI_PHOTO_SELECT", picked));
        // Waits until the grid has a second entry, meaning the picked photo was added.
        Stand.await(() -> group.getAdapter().getCount() == 2);
        // The banner's tv1 is the 确定 that closes the picker.
        files.findViewById(R.id.tf_common_top_banner_tv1).performClick();
        // Hands the picker's result back to the form.
        StockForms.returnResult(form, files);
    }

    /** Back on the lists screen (it reloads on start): the text of the incoming list's first row. */
    private String firstIncomingRow(String id) {
        // Restarts the lists screen, which reloads its lists on start, so the new batch can show
        // up.
        lists.restart().resume();
        return StockForms.firstRow(lists.get().ingoingFragment, id, R.id.tv_item_layout_fragment_stock_outgoing_comp,
                R.id.tv_item_layout_fragment_stock_outgoing_status, R.id.tv_item_layout_fragment_stock_outgoing_btn2);
    }

    private BigDecimal stock(String net, String goods) {
        return StockForms.stock(stand.server.store(), net, goods);
    }

    @Test
    public void purchaseInIsReceivedAtOnceWithItsLinesAndPhotos() throws Exception {
        BigDecimal before = stock("N2", "C003");
        assertEquals("入库单", Stand.text(form, R.id.tf_common_title));
        // Fields are checked in a fixed order; each submit below names the next missing one,
        // starting with the warehouse.
        assertEquals("请选择入库地点", submit());
        StockForms.pick(form.findViewById(R.id.tv_fragment_stock_ingoing_detail_caigou_ingoing_place), "二号仓");
        assertEquals("二号仓", Stand.text(form, R.id.tv_fragment_stock_ingoing_detail_caigou_ingoing_place));
        assertEquals("请输入发货单位", submit());
        type(R.id.et_fragment_stock_ingoing_detail_caigou_outgoing_comp, "华南肉联厂");
        assertEquals("请输入发货人", submit());
        type(R.id.et_fragment_stock_ingoing_detail_caigou_outgoing_person, "黄经理");
        assertEquals("请输入发货人联系方式", submit());
        type(R.id.et_fragment_stock_ingoing_detail_caigou_outgoing_phone, "13500000001");
        assertEquals("请输入物流公司", submit());
        type(R.id.et_fragment_stock_ingoing_detail_caigou_send_comp, "顺达物流");
        assertEquals("请输入送货人", submit());
        type(R.id.et_fragment_stock_ingoing_detail_caigou_send_person, "刘师傅");
        assertEquals("请输入送货人电话", submit());
        type(R.id.et_fragment_stock_ingoing_detail_caigou_send_phone, "13600000009");
        assertEquals("请输入总运费", submit());
        type(R.id.et_fragment_stock_ingoing_detail_caigou_send_price, "30");
        assertEquals("请添加单品", submit());
        ViewGroup goods = form.findViewById(R.id.ll_fragment_stock_ingoing_detail_caigou_content);
        // Quantity 5 at 160 with a last field of 1; the total is 5 x 160 + 30 freight = 830, shown
        // as ￥ 830.00. The 1 is stored as the line's wastNum.
        StockForms.addStandardLine(form, goods.getChildAt(0), "猪肉", "冷鲜排骨", "5", "160", "1");
        assertEquals("￥ 830.00", Stand.text(form, R.id.tv_activity_stock_outgoing_new_submit_price));
        attachPhoto();
        // the attachment area now shows the four groups after its add tile
        assertEquals(5, ((ViewGroup) form.findViewById(R.id.ll_fragment_stock_ingoing_detail_caigou_file)).getChildCount());

        submit();
        assertEquals("是否确认入库？", Stand.confirm());
        Stand.await(form::isFinishing);
        assertEquals("提交成功", Stand.toast());

        // The new batch gets the next id, E014, and is already received, because a purchase
        // receipt has no pending step.
        assertEquals("单号 E014 采购已入库 查看详情", firstIncomingRow("E014"));
        // Only the quantity 5 is added to the stock of C003 in N2; the wasted 1 does not change
        // the expected stock.
        assertEquals(before.add(new BigDecimal(5)), stock("N2", "C003"));
        Store store = stand.server.store();
        JsonObject batch;
        synchronized (store) {
            batch = store.find("enterBatches", "id", "E014").deepCopy();
        }
        assertEquals("华南肉联厂", Store.str(batch, "sendComName"));
        // The stored amount matches the 830 total shown on the form.
        assertEquals("830.0", Store.str(batch, "batchAmt"));
        JsonObject line = batch.getAsJsonArray("goodsList").get(0).getAsJsonObject();
        assertEquals("C003", Store.str(line, "goodsCode"));
        assertEquals("5", Store.str(line, "goodsNum"));
        assertEquals("1", Store.str(line, "wastNum"));
        JsonArray photos = batch.getAsJsonArray("fileId1");
        assertEquals(1, photos.size());
        String key = photos.get(0).getAsString();
        // Polls under the store's lock until the file uploaded with the batch is stored under the
        // key that the batch lists in fileId1.
        Stand.await(() -> {
            synchronized (store) {
                return store.files.containsKey(key);
            }
        });
    }

    /** A line of 1 x 160.10 and freight 30.10: the batch amount sent is their exact sum, without float noise. */
    @Test
    public void decimalAmountsAddUpExactlyInTheBatchAmount() {
        StockForms.pick(form.findViewById(R.id.tv_fragment_stock_ingoing_detail_caigou_ingoing_place), "二号仓");
        type(R.id.et_fragment_stock_ingoing_detail_caigou_outgoing_comp, "华南肉联厂");
        type(R.id.et_fragment_stock_ingoing_detail_caigou_outgoing_person, "黄经理");
        type(R.id.et_fragment_stock_ingoing_detail_caigou_outgoing_phone, "13500000001");
        type(R.id.et_fragment_stock_ingoing_detail_caigou_send_comp, "顺达物流");
        type(R.id.et_fragment_stock_ingoing_detail_caigou_send_person, "刘师傅");
        type(R.id.et_fragment_stock_ingoing_detail_caigou_send_phone, "13600000009");
        ViewGroup goods = form.findViewById(R.id.ll_fragment_stock_ingoing_detail_caigou_content);
        // The last field is null here instead of empty; the submit must still go through.
        StockForms.addStandardLine(form, goods.getChildAt(0), "猪肉", "冷鲜排骨", "1", "160.1", null);
        // Freight is typed after the line, in a different order from the first test.
        type(R.id.et_fragment_stock_ingoing_detail_caigou_send_price, "30.1");

        submit();
        assertEquals("是否确认入库？", Stand.confirm());
        Stand.await(form::isFinishing);
        Store store = stand.server.store();
        synchronized (store) {
            // 1 x 160.1 + 30.1 = 190.2; the stored amount must be exactly this text.
            assertEquals("190.2", Store.str(store.find("enterBatches", "id", "E014"), "batchAmt"));
        }
    }
}
