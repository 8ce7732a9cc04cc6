package com.teldanix.livestockmall2b.business.activitys.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.j256.ormlite.dao.Dao;
import com.teldanix.livestockmall2b.R;
import com.teldanix.livestockmall2b.business.base.BaseApplication;
import com.teldanix.livestockmall2b.business.data.database.DBHelper;
import com.teldanix.livestockmall2b.business.data.model.BaseWasteType;
import com.teldanix.livestockmall2b.business.data.network.api.Api_query_list_dic;
import com.teldanix.livestockmall2b.business.data.network.datamanager.LoadDataListener;
import com.teldanix.livestockmall2b.business.data.network.datamanager.contruction.QueryBaseGoodsInfo;
import com.teldanix.livestockmall2b.business.data.network.datamanager.contruction.QueryBaseNetPlace;
import com.teldanix.livestockmall2b.framework.webapi.tools.json.JsonParse;
import com.teldanix.livestockmall2b.testing.Stand;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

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

    /** The goods-line editor the form opened for a result (J30). */
    static StockProductManagerActivity openedEditor(Activity form) {
        ShadowActivity.IntentForResult opened = shadowOf(form).peekNextStartedActivityForResult();
        assertEquals(StockProductManagerActivity.class.getName(), opened.intent.getComponent().getClassName());
        return Robolectric.buildActivity(StockProductManagerActivity.class, opened.intent).setup().get();
    }

    /** Hands the result a finished screen set back to the form that started it for a result. */
    static void returnResult(Activity form, Activity finished) {
        ShadowActivity.IntentForResult opened = shadowOf(form).getNextStartedActivityForResult();
        shadowOf(form).receiveResult(opened.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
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
}
