package com.teldanix.livestockmall2b.business.activitys.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.j256.ormlite.dao.Dao;
import com.teldanix.livestockmall2b.R;
import com.teldanix.livestockmall2b.business.base.BaseApplication;
import com.teldanix.livestockmall2b.business.data.database.DBHelper;
import com.teldanix.livestockmall2b.business.data.model.BaseWasteType;
import com.teldanix.livestockmall2b.business.data.model.PhotoData;
import com.teldanix.livestockmall2b.business.data.network.api.Api_query_list_dic;
import com.teldanix.livestockmall2b.business.data.network.datamanager.LoadDataListener;
import com.teldanix.livestockmall2b.business.data.network.datamanager.contruction.QueryBaseGoodsInfo;
import com.teldanix.livestockmall2b.business.data.network.datamanager.contruction.QueryBaseNetPlace;
import com.teldanix.livestockmall2b.framework.webapi.tools.json.JsonParse;
import com.teldanix.livestockmall2b.testing.MediaStoreStandIn;
import com.teldanix.livestockmall2b.testing.Stand;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/** What the stock forms' tests share: the reference tables, pickers, confirm dialogs, the goods-line editor. */
final class StockForms {

    private StockForms() {
    }

    /**
     * Fills the local reference tables as the main screen's sync does (B3): goods with their types and
     * formats, the user's warehouses, and the waste types (dictionary 08, stored as MainContainerActivity
     * stores it).
     */
    static void syncReferenceData() {
        AtomicInteger reports = new AtomicInteger();
        LoadDataListener counting = new LoadDataListener() {
            @Override
            public void onDataLoadSuccess(Object result) {
                reports.incrementAndGet();
            }

            @Override
            public void onDataLoadFail(int errorNo, String info) {
                throw new AssertionError(info);
            }
        };
        // each task reports the local table, then the synced one
        new QueryBaseGoodsInfo(counting).run();
        new QueryBaseNetPlace(counting).run();
        Stand.Result dic = new Stand.Result();
        new Api_query_list_dic(dic, "08").excute();
        Stand.await(() -> reports.get() == 4 && dic.outcome != null);
        try {
            JSONArray wastArray = new JSONObject(dic.value.toString()).optJSONObject("dicts").optJSONArray("WASTTYPE");
            Dao<BaseWasteType, ?> dao = OpenHelperManager.getHelper(BaseApplication.getInstance(), DBHelper.class).getDao(BaseWasteType.class);
            for (int i = 0; i < wastArray.length(); i++) {
                dao.createOrUpdate((BaseWasteType) JsonParse.parseJson(wastArray.getJSONObject(i), BaseWasteType.class));
            }
            OpenHelperManager.releaseHelper();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Taps a picker field and chooses the item at index in the list dialog it opens, then 确定. A list
     * still loading from the server shows fewer items: the dialog is closed and the tap repeated.
     */
    static void pick(View field, int index) {
        Stand.await(() -> {
            field.performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog.getListView().getCount() > index) {
                return true;
            }
            dialog.dismiss();
            return false;
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(index);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the click on through its handler
    }

    /** The message of the confirm dialog on top (BaseActivity.showAlertDialog...), after tapping its confirm button. */
    static String confirm() {
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    /** Types into a field as a user does: focus first (the editor's sums follow the focused field). */
    static void type(Activity screen, int id, String text) {
        EditText field = screen.findViewById(id);
        field.requestFocus();
        field.setText(text);
    }

    /**
     * An intent as the screen it goes to gets it on a device: written to a parcel and read back (under
     * Robolectric the receiver would otherwise share the sender's extras, lists included).
     */
    static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** The screen the given one started for a result, started with the intent it was sent. */
    static <T extends Activity> T openedForResult(Activity from, Class<T> screen) {
        ShadowActivity.IntentForResult opened = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(screen.getName(), opened.intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, delivered(opened.intent)).setup().get();
    }

    /** The goods-line editor the form opened for a result (J30). */
    static StockProductManagerActivity openedEditor(Activity form) {
        return openedForResult(form, StockProductManagerActivity.class);
    }

    /** Hands the result a finished screen set back to the form that started it for a result. */
    static void returnResult(Activity form, Activity finished) {
        shadowOf(form).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), delivered(shadowOf(finished).getResultIntent()));
    }

    /**
     * Adds a standard good's line through the editor a form opens with its goods tile: type and name
     * picked from the local tables, quantity and unit price typed, 保存 tapped.
     */
    static void addStandardLine(Activity form, View goodsTile, int typeIndex, int goodsIndex, String num, String unitPrice) {
        goodsTile.performClick();
        StockProductManagerActivity editor = openedEditor(form);
        pick(editor.findViewById(R.id.tv_activity_stock_product_manager_pro_type), typeIndex);
        pick(editor.findViewById(R.id.tv_activity_stock_product_manager_pro_name), goodsIndex);
        type(editor, R.id.et_activity_stock_product_manager_pro_num, num);
        type(editor, R.id.et_activity_stock_product_manager_pro_unit_price, unitPrice);
        editor.findViewById(R.id.tv_activity_stock_product_manager_total_price_submit).performClick();
        assertTrue(Stand.toast(), editor.isFinishing());
        returnResult(form, editor);
    }

    static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Lays the screen out (grids make their cells then) and returns the grid's cell at index (-1 = the last). */
    static View cell(GridView grid, int index) {
        shadowOf(Looper.getMainLooper()).idle();
        return grid.getChildAt(index < 0 ? grid.getChildCount() + index : index);
    }

    /** Taps a grid's add tile in StockInputFileActivity and chooses 拍照 or 从相册选择 in the menu it pops up. */
    static void addPhoto(GridView grid, int menuButton) {
        cell(grid, -1).findViewById(R.id.iv_item_activity_stock_input_file).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(menuButton).performClick();
    }

    /**
     * A photo taken with the camera for a grid of StockInputFileActivity: the CAMERA permission
     * granted as the device's user does, the add tile and 拍照 tapped, the picture written where the
     * camera is told to (through the media provider, MediaStoreStandIn) and the camera's OK handed back.
     * Returns the photo the grid then holds.
     */
    static PhotoData takePhoto(StockInputFileActivity files, GridView grid, MediaStoreStandIn media) throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        addPhoto(grid, R.id.btn_take_photo);
        ShadowActivity.IntentForResult camera = shadowOf(files).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        writePicture(media.file((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), 1600, 1200);
        shadowOf(files).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        return (PhotoData) grid.getAdapter().getItem(grid.getAdapter().getCount() - 2);
    }

    /** A real JPEG picture of noise (so it stays large once compressed), as a camera or gallery holds. */
    static void writePicture(OutputStream out, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(width);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, random.nextInt(0x1000000));
            }
        }
        ImageIO.write(image, "jpg", out);
    }

    static File writePicture(File file, int width, int height) throws IOException {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            writePicture(out, width, height);
        }
        return file;
    }
}
