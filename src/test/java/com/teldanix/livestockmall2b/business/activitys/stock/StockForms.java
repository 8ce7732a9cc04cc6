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
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.teldanix.livestockmall2b.R;
import com.teldanix.livestockmall2b.business.activitys.commons.ImagePagerActivity;
import com.teldanix.livestockmall2b.business.data.model.PhotoData;
import com.teldanix.livestockmall2b.business.widget.swiperecycleview.SwipeRecyclerView;
import com.teldanix.livestockmall2b.stub.server.Store;
import com.teldanix.livestockmall2b.testing.MediaStoreStandIn;
import com.teldanix.livestockmall2b.testing.Stand;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.ToIntFunction;

import javax.imageio.ImageIO;

/**
 * What the stock tests share: the lists screen's 新增 and first row, pickers, typing, submitting, the screens
 * a form opens for a result, the goods-line editor, photos, and the stock the server stand-in holds.
 */
final class StockForms {

    private StockForms() {
    }

    /**
     * Taps a picker field and chooses the item at index in the list dialog it opens, then 确定. A list
     * still loading from the server shows fewer items: the dialog is closed and the tap repeated.
     */
    static void pick(View field, int index) {
        pick(field, items -> items.size() > index ? index : -1);
    }

    /** Taps a picker field and chooses the named item in the list dialog it opens, as pick(field, index) does. */
    static void pick(View field, String item) {
        pick(field, items -> items.indexOf(item));
    }

    private static void pick(View field, ToIntFunction<List<String>> choice) {
        int[] index = new int[1];
        Stand.await(() -> {
            field.performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            index[0] = choice.applyAsInt(Arrays.asList(items(dialog)));
            if (index[0] >= 0) {
                return true;
            }
            dialog.dismiss();
            return false;
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(index[0]);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the click on through its handler
    }

    /** The items of the list dialog a picker field opens; the dialog is closed again. */
    static String[] items(View field) {
        field.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String[] items = items(dialog);
        dialog.dismiss();
        return items;
    }

    private static String[] items(AlertDialog dialog) {
        String[] items = new String[dialog.getListView().getCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = dialog.getListView().getItemAtPosition(i).toString();
        }
        return items;
    }

    /** Types into a field as a user does: focus first (the editor's sums follow the focused field). */
    static void type(Activity screen, int id, String text) {
        EditText field = screen.findViewById(id);
        field.requestFocus();
        field.setText(text);
    }

    /** Taps a form's submit button; the notice the form then shows. */
    static String submit(Activity form, int button, int notice) {
        form.findViewById(button).performClick();
        return Stand.text(form, notice);
    }

    /**
     * An intent as the screen it goes to gets it on a device: written to a parcel and read back (under
     * Robolectric the receiver would otherwise share the sender's extras, lists included).
     */
    static Intent delivered(Intent intent) {
        if (intent == null) {
            return null;
        }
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

    /** The goods-line editor the form opened for a result. */
    static StockProductManagerActivity openedEditor(Activity form) {
        return openedForResult(form, StockProductManagerActivity.class);
    }

    /** Hands the result a finished screen set back to the form that started it for a result. */
    static void returnResult(Activity form, Activity finished) {
        shadowOf(form).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), delivered(shadowOf(finished).getResultIntent()));
    }

    /**
     * Adds a standard good's line through the editor a form opens with its goods tile: type and
     * name picked from the local tables (by position), quantity and unit price typed, 保存 tapped.
     */
    static void addStandardLine(Activity form, View goodsTile, int typeIndex, int goodsIndex, String num, String unitPrice) {
        addStandardLine(form, goodsTile, editor -> {
            pick(editor.findViewById(R.id.tv_activity_stock_product_manager_pro_type), typeIndex);
            pick(editor.findViewById(R.id.tv_activity_stock_product_manager_pro_name), goodsIndex);
        }, num, unitPrice, null);
    }

    /** The same with type and name picked by their names, and the loss typed too. */
    static void addStandardLine(Activity form, View goodsTile, String goodsType, String goods, String num, String unitPrice, String loss) {
        addStandardLine(form, goodsTile, editor -> {
            pick(editor.findViewById(R.id.tv_activity_stock_product_manager_pro_type), goodsType);
            pick(editor.findViewById(R.id.tv_activity_stock_product_manager_pro_name), goods);
        }, num, unitPrice, loss);
    }

    private static void addStandardLine(Activity form, View goodsTile, Consumer<StockProductManagerActivity> pickGoods,
                                        String num, String unitPrice, String loss) {
        goodsTile.performClick();
        StockProductManagerActivity editor = openedEditor(form);
        pickGoods.accept(editor);
        type(editor, R.id.et_activity_stock_product_manager_pro_num, num);
        type(editor, R.id.et_activity_stock_product_manager_pro_unit_price, unitPrice);
        if (loss != null) {
            type(editor, R.id.et_activity_stock_product_manager_loss, loss);
        }
        editor.findViewById(R.id.tv_activity_stock_product_manager_total_price_submit).performClick();
        assertTrue(Stand.toast(), editor.isFinishing());
        returnResult(form, editor);
    }

    static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Taps 新增 on the batch lists screen and starts the form it opens; the lists screen is stopped behind it. */
    static <T extends Activity> T tapNew(ActivityController<StockMainActivity> lists, Class<T> form) {
        lists.get().findViewById(R.id.tf_common_top_banner_iv1).performClick();
        Intent next = started(lists.get());
        lists.pause().stop();
        return Robolectric.buildActivity(form, next).setup().get();
    }

    /**
     * A page of the batch lists screen (its fragment, which reloads as the screen starts again): the texts
     * with the given ids in the first row, once that row shows the batch.
     */
    static String firstRow(Fragment page, String batchId, int... ids) {
        RecyclerView rows = ((SwipeRecyclerView) page.getView().findViewById(R.id.srv_layout_fragment_stock_outgoing)).getRecyclerView();
        Stand.await(() -> rows.getChildCount() > 0
                && Stand.text(rows.getChildAt(0), R.id.tv_item_layout_fragment_stock_outgoing_comp).contains(batchId));
        View row = rows.getChildAt(0);
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            texts.append(texts.length() == 0 ? "" : " ").append(Stand.text(row, id));
        }
        return texts.toString();
    }

    /** The quantity of the goods the server stand-in holds in the warehouse. */
    static BigDecimal stock(Store store, String net, String goods) {
        synchronized (store) {
            Store.Holding h = store.stock(List.of(net)).get(net + "|" + goods);
            return h == null ? BigDecimal.ZERO : h.qty;
        }
    }

    /** Types into the customer picker's search box and lets the half-second pause pass; its list. */
    static ListView search(StockInputRelatedPersonActivity picker, String value) {
        ((EditText) picker.findViewById(R.id.mcet_activity_stock_input_related_id)).setText(value);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the search waits for typing to pause
        return picker.findViewById(R.id.lv_activity_stock_input_related_id);
    }

    /** The photos an intent to ImagePagerActivity shows. */
    static ArrayList<String> pagerUrls(Intent pager) {
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        return pager.getStringArrayListExtra("urls");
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

    /** The server stand-in's photo_a.png copied to the file, as a photo on the device. */
    static File copyPhoto(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (InputStream in = Store.class.getResourceAsStream("/stubs/server/files/photo_a.png")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    /**
     * A photo for the form's first attachment group, as the attachment screen hands it back: a
     * device copy, marked to be removed once sent.
     */
    static File attachPhoto(Activity form, ViewGroup groups) throws IOException {
        File photo = copyPhoto(new File(RuntimeEnvironment.getApplication().getCacheDir(), UUID.randomUUID() + ".png"));
        groups.getChildAt(0).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(StockInputFileActivity.class.getName(), opened.intent.getComponent().getClassName());
        ArrayList<PhotoData> taken = new ArrayList<>();
        taken.add(new PhotoData(photo.getPath(), true));
        shadowOf(form).receiveResult(opened.intent, 1, new Intent().putParcelableArrayListExtra("STOCK_FILE_ID", taken)
                .putParcelableArrayListExtra("STOCK_FILE_FILE", new ArrayList<PhotoData>())
                .putParcelableArrayListExtra("STOCK_FILE_PROTOCOL", new ArrayList<PhotoData>())
                .putParcelableArrayListExtra("STOCK_FILE_OTHER", new ArrayList<PhotoData>()));
        return photo;
    }
}
