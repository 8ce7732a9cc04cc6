/*
 * Sends a new outgoing batch with one camera photo and follows that photo through upload to the
 * test server and back. The form is filled through StockForms, the photo is taken on the
 * attachment screen with MediaStoreStandIn serving as the media provider, and the submission is
 * confirmed. The stored batch's first file key must name a file the server received byte for byte.
 * The batch's read-only detail must then open the image pager at the server's URL for that key,
 * and fetching that URL must return the same bytes.
 */
package com.teldanix.livestockmall2b.business.activitys.stock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.teldanix.livestockmall2b.R;
import com.teldanix.livestockmall2b.business.data.model.PhotoData;
import com.teldanix.livestockmall2b.testing.MediaStoreStandIn;
import com.teldanix.livestockmall2b.testing.ServerRule;
import com.teldanix.livestockmall2b.testing.Stand;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

/** A batch's photos go to qiniu (the real SDK, zone 2, through the DNS and upload stand-ins) as it is sent. */
@RunWith(RobolectricTestRunner.class)
public class PhotoUploadTest {

    /**
     * Uploads are switched on so the test server accepts the photo the batch sends.
     */
    @Rule
    public final ServerRule stand = new ServerRule().withUploads();

    @Before
    public void setUp() {
        // External storage is reported as mounted so the photo steps see writable storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Stand.mainScreenSynced("13800000001");
    }

    @Test
    public void aSentBatchsPhotoIsUploadedAndItsDetailShowsItFromTheServer() throws Exception {
        MediaStoreStandIn media = MediaStoreStandIn.install();
        StockOutgoingNewActivity form = Robolectric.setupActivity(StockOutgoingNewActivity.class);
        StockForms.pick(form.findViewById(R.id.tv_fragment_stock_outgoing_detail_allocation_receive_net), 1);
        StockForms.pick(form.findViewById(R.id.tv_fragment_stock_outgoing_detail_allocation_send_place), 0);
        StockForms.type(form, R.id.et_fragment_stock_outgoing_detail_allocation_send_comp, "顺达物流");
        StockForms.type(form, R.id.et_fragment_stock_outgoing_detail_allocation_send_person, "刘师傅");
        StockForms.type(form, R.id.et_fragment_stock_outgoing_detail_allocation_send_phone, "13600000009");
        StockForms.type(form, R.id.et_fragment_stock_outgoing_detail_allocation_send_price, "50");
        ViewGroup goods = form.findViewById(R.id.ll_fragment_stock_outgoing_detail_allocation_content);
        // Adds one goods line: type at index 0, goods at index 2, quantity 1, unit price 160.
        StockForms.addStandardLine(form, goods.getChildAt(0), 0, 2, "1", "160");
        ViewGroup attachments = form.findViewById(R.id.ll_fragment_stock_outgoing_detail_allocation_file);
        attachments.getChildAt(0).performClick();
        StockInputFileActivity files = StockForms.openedForResult(form, StockInputFileActivity.class);
        // takePhoto grants the camera permission, writes a 1600 x 1200 noise picture where the
        // camera was told to, and hands back RESULT_OK.
        PhotoData photo = StockForms.takePhoto(files, files.findViewById(R.id.gv_acitivity_stock_input_file_id), media);
        files.findViewById(R.id.tf_common_top_banner_tv1).performClick();
        StockForms.returnResult(form, files);

        form.findViewById(R.id.tv_activity_stock_outgoing_new_submit).performClick();
        Stand.confirm();
        Stand.await(form::isFinishing);
        JsonObject out = stand.server.store().find("leaveBatches", "id", "L023");
        String key = out.getAsJsonArray("fileId1").get(0).getAsString();
        // The key's shape is 13 digits, then 36 hex digits and dashes (the length of a UUID's text
        // form), then .png. The key itself is the failure message.
        assertTrue(key, key.matches("\\d{13}[0-9a-f-]{36}\\.png"));
        // The photo can arrive after the batch is stored, so the store's files map is polled under
        // the store's lock.
        Stand.await(() -> {
            synchronized (stand.server.store()) {
                return stand.server.store().files.containsKey(key);
            }
        });
        byte[] sent = Files.readAllBytes(new File(photo.filePath).toPath());
        // The stored bytes must equal those of the file the grid's photo entry points at.
        assertArrayEquals(sent, stand.server.store().files.get(key));

        // the batch's detail: its 出库码单 group opens the photo at the server's URL
        StockCheckActivity detail = Stand.start(StockCheckActivity.class, StockCheckActivity.initParam("0007", "L023")).get();
        ViewGroup groups = detail.findViewById(R.id.ll_fragment_stock_outgoing_detail_allocation_file);
        Stand.await(() -> groups.getChildCount() > 0);
        groups.getChildAt(0).performClick();
        List<String> urls = StockForms.pagerUrls(shadowOf(detail).getNextStartedActivity());
        assertEquals(List.of(stand.server.url() + "/files/" + key), urls);
        // A real HTTP fetch from the test server must return the same bytes.
        try (InputStream served = new URL(urls.get(0)).openStream()) {
            assertArrayEquals(sent, served.readAllBytes());
        }
    }
}
