package com.teldanix.livestockmall2b.business.activitys.stock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teldanix.livestockmall2b.R;
import com.teldanix.livestockmall2b.business.data.network.datamanager.BaseDataTask;
import com.teldanix.livestockmall2b.business.data.network.datamanager.LoadDataListener;
import com.teldanix.livestockmall2b.business.data.network.datamanager.contruction.QueryBaseGoodsInfo;
import com.teldanix.livestockmall2b.business.data.network.datamanager.contruction.QueryBaseNetPlace;
import com.teldanix.livestockmall2b.testing.Stand;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/** What the incoming-batch forms' tests share: the main screen's sync, pickers, confirms, the goods-line editor. */
final class StockIngoingForms {

    private StockIngoingForms() {
    }

    /** The goods catalogue with its types and formats, as the main screen's sync stores it. */
    static void syncGoods() {
        sync(new QueryBaseGoodsInfo(null));
    }

    /** The user's warehouses, as the main screen's sync stores them. */
    static void syncNets() {
        sync(new QueryBaseNetPlace(null));
    }

    /** Runs a sync task; it reports the local table, then the synced one. */
    private static void sync(BaseDataTask task) {
        AtomicInteger reports = new AtomicInteger();
        task.setListener(new LoadDataListener() {
            @Override
            public void onDataLoadSuccess(Object result) {
                reports.incrementAndGet();
            }

            @Override
            public void onDataLoadFail(int errorNo, String info) {
                throw new AssertionError(info);
            }
        });
        task.run();
        Stand.await(() -> reports.get() == 2);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Types into a field as a user does: focus first (the goods editor's sums follow the focused field). */
    static void type(Activity screen, int id, String text) {
        EditText field = screen.findViewById(id);
        field.requestFocus();
        field.setText(text);
    }

    /** Taps a picker field and chooses the named item in the list dialog it opens, then 确定 (handled on the main looper). */
    static void pick(View field, String item) {
        field.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        int index = Arrays.asList(shadowOf(dialog).getItems()).indexOf(item);
        shadowOf(dialog).clickOnItem(index);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Stand.await(() -> !dialog.isShowing());
    }

    /** The message of the confirm dialog on top (BaseActivity.showAlertDialog), after tapping its confirm button. */
    static String confirm() {
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return message;
    }

    /**
     * An intent as the system delivers it: a parceled copy. Robolectric hands over the sender's own
     * objects, so a screen would share the lists in its extras with the screen that sent them.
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

    /** The screen the form started for a result, built from the intent it sent. */
    static <T extends Activity> T opened(Activity form, Class<T> screen) {
        Intent intent = shadowOf(form).peekNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, delivered(intent)).setup().get();
    }

    /** Hands the result a finished screen set back to the form that started it for a result. */
    static void returnResult(Activity form, Activity finished) {
        ShadowActivity.IntentForResult opened = shadowOf(form).getNextStartedActivityForResult();
        shadowOf(form).receiveResult(opened.intent, shadowOf(finished).getResultCode(), delivered(shadowOf(finished).getResultIntent()));
    }

    /**
     * Adds a standard good's line through the editor (J30) the form opens with its goods tile: type and
     * name picked from the local tables, quantity, unit price and loss typed, 保存 tapped.
     */
    static void addLine(Activity form, View goodsTile, String goodsType, String goods, String num, String unitPrice, String loss) {
        goodsTile.performClick();
        StockProductManagerActivity editor = opened(form, StockProductManagerActivity.class);
        pick(editor.findViewById(R.id.tv_activity_stock_product_manager_pro_type), goodsType);
        pick(editor.findViewById(R.id.tv_activity_stock_product_manager_pro_name), goods);
        type(editor, R.id.et_activity_stock_product_manager_pro_num, num);
        type(editor, R.id.et_activity_stock_product_manager_pro_unit_price, unitPrice);
        type(editor, R.id.et_activity_stock_product_manager_loss, loss);
        editor.findViewById(R.id.tv_activity_stock_product_manager_total_price_submit).performClick();
        returnResult(form, editor);
    }
}
