/*
 * Drives the attachment screen end to end under Robolectric. The outgoing form opens
 * StockInputFileActivity for a result, and a camera photo goes into the 出库码单 grid. Two gallery
 * pictures picked through MutiPhotoSelectActivity go into the 出库单 grid, one is removed after a
 * confirm dialog, and 确定 returns the groups to the form, which previews a group in
 * ImagePagerActivity. Each screen hands its result back through StockForms.returnResult, so the
 * screens must be driven in this order. The `media` handle installed in setUp serves both the
 * camera capture and the gallery listing.
 */
package com.teldanix.livestockmall2b.business.activitys.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.teldanix.livestockmall2b.R;
import com.teldanix.livestockmall2b.business.activitys.commons.ImagePagerActivity;
import com.teldanix.livestockmall2b.business.activitys.commons.MutiPhotoSelectActivity;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StockInputFileActivityTest {

    @Rule
    public final ServerRule stand = new ServerRule();
    private MediaStoreStandIn media;

    @Before
    public void setUp() {
        // Reports external storage as mounted before any screen starts, since the test writes
        // pictures under the external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Stand.mainScreenSynced("13800000001");
        // Installed after the user is set up and before any activity starts; the same handle is
        // passed to takePhoto and filled through gallery(...).
        media = MediaStoreStandIn.install();
    }

    @Test
    public void photosFromTheCameraAndTheGalleryAreAttachedRemovedAndViewed() throws Exception {
        StockOutgoingNewActivity form = Robolectric.setupActivity(StockOutgoingNewActivity.class);
        ViewGroup attachments = form.findViewById(R.id.ll_fragment_stock_outgoing_detail_allocation_file);
        // Child 0 of the attachment row is the add tile; clicking it starts the file screen for a
        // result.
        attachments.getChildAt(0).performClick();
        StockInputFileActivity files = StockForms.openedForResult(form, StockInputFileActivity.class);
        assertEquals("添加附件", Stand.text(files, R.id.tf_common_title));
        assertEquals("出库码单", Stand.text(files, R.id.tv_activity_stock_input_file_id_title));

        // 出库码单: a camera photo, re-encoded as JPEG in place
        GridView idGrid = files.findViewById(R.id.gv_acitivity_stock_input_file_id);
        PhotoData photo = StockForms.takePhoto(files, idGrid, media);
        // Two cells: the new photo, and the add tile that stays at the end.
        assertEquals(2, idGrid.getAdapter().getCount());
        // A camera photo is marked as not needing deletion, unlike the gallery copies checked
        // further down.
        assertFalse(photo.isNeedDelete);
        File taken = new File(photo.filePath);
        // The re-encoded file must be non-empty and below 100 * 1024 bytes.
        assertTrue(taken.length() > 0 && taken.length() < 100 * 1024);

        // 出库单: two of the gallery's pictures (one under 10 KB is not offered)
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        File a = new File(dcim, "a.jpg"), b = new File(dcim, "b.jpg"), tiny = new File(dcim, "tiny.jpg");
        StockForms.writePicture(a, 800, 600);
        StockForms.writePicture(b, 640, 480);
        StockForms.writePicture(tiny, 16, 16);
        // The gallery is listed as a, tiny, b; with tiny left out, the picker shows a at position
        // 0 and b at position 1.
        media.gallery(a, tiny, b);
        GridView fileGrid = files.findViewById(R.id.gv_acitivity_stock_input_file_file);
        StockForms.addPhoto(fileGrid, R.id.btn_pick_photo);
        MutiPhotoSelectActivity picker = StockForms.openedForResult(files, MutiPhotoSelectActivity.class);
        GridView pictures = picker.findViewById(R.id.gv_activity_muti_photo_select);
        assertEquals(2, pictures.getAdapter().getCount());
        TextView done = picker.findViewById(R.id.tf_common_top_banner_tv1);
        // 完成 stays disabled while nothing is checked.
        assertFalse(done.isEnabled());
        // Tapping the body of cell 1 opens the pager on that single picture rather than checking
        // it, so the started intent carries only b's Uri.
        pictures.performItemClick(StockForms.cell(pictures, 1), 1, 1);
        assertEquals(Collections.singletonList(Uri.fromFile(b).toString()), StockForms.pagerUrls(shadowOf(picker).getNextStartedActivity()));
        // Checking goes through each cell's status icon; two checks make the banner read 完成(2).
        StockForms.cell(pictures, 0).findViewById(R.id.iv_item_activity_muti_photo_select_status).performClick();
        StockForms.cell(pictures, 1).findViewById(R.id.iv_item_activity_muti_photo_select_status).performClick();
        assertEquals("完成(2)", done.getText().toString());
        done.performClick();
        StockForms.returnResult(files, picker);
        // The grid fills asynchronously after the result, so the test waits for three cells: two
        // copies and the add tile.
        Stand.await(() -> fileGrid.getAdapter().getCount() == 3);
        PhotoData copy = (PhotoData) fileGrid.getAdapter().getItem(0);
        assertTrue(copy.isNeedDelete);
        // Gallery picks are copied into the same folder as the camera photo and flagged
        // isNeedDelete.
        assertEquals(taken.getParentFile(), new File(copy.filePath).getParentFile());

        // removing one asks first
        StockForms.cell(fileGrid, 1).findViewById(R.id.iv_item_activity_stock_input_file_cancel).performClick();
        // Tapping a cell's cancel icon removes nothing yet; it only raises this confirm dialog.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认删除吗?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the positive button before the count is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, fileGrid.getAdapter().getCount());

        // 确定 hands the groups back; the form shows them and opens a group in the pager
        files.findViewById(R.id.tf_common_top_banner_tv1).performClick();
        StockForms.returnResult(form, files);
        assertEquals(5, attachments.getChildCount()); // the add tile and the four groups
        // Child 2 is the 出库单 group, which now holds only the remaining gallery copy, so the pager
        // gets a single Uri.
        attachments.getChildAt(2).performClick();
        ArrayList<String> shown = StockForms.pagerUrls(shadowOf(form).getNextStartedActivity());
        assertEquals(Collections.singletonList(Uri.fromFile(new File(copy.filePath)).toString()), shown);
        // The pager is started directly with the same list at position 0, so its indicator reads
        // 1/1 for one picture.
        ImagePagerActivity pager = Stand.start(ImagePagerActivity.class, ImagePagerActivity.initParam("", shown, 0)).get();
        assertEquals("1/1", Stand.text(pager, R.id.tv_activity_image_pager_indicator));
    }
}
