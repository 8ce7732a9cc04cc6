/*
 * Base class for the app's screens. It keeps a static registry of live instances so all of them
 * can be finished at once. Each screen also gets a lazily opened ORMLite helper, one reusable
 * progress dialog, soft keyboard helpers and a two-button confirm dialog. onCreate registers the
 * screen and sets context. onDestroy dismisses the progress dialog, unregisters the screen and
 * releases the helper if it was opened.
 */
package com.teldanix.livestockmall2b.business.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.teldanix.livestockmall2b.business.data.database.DBHelper;

import java.util.ArrayList;

/**
 * 所有界面的基类：登记存活的界面、进度框、软键盘、确认框与本地数据库
 */
public class BaseActivity extends AppCompatActivity {

    /** 存活的界面，clearAllActivities 时全部关闭 */
    private static final ArrayList<BaseActivity> activities = new ArrayList<BaseActivity>();

    protected BaseActivity context;
    private ProgressDialog progressDialog;
    private DBHelper helper;

    public interface OnDialogDismissListener {
        void onConfirm();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activities.add(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from outliving its window when the screen is destroyed
        // while it is still showing.
        HideProgress();
        activities.remove(this);
        if (helper != null) {
            // OpenHelperManager counts acquisitions, and getHelper acquires at most once per
            // screen, so this single release balances it.
            OpenHelperManager.releaseHelper();
            helper = null;
        }
        super.onDestroy();
    }

    /**
     * 关闭所有存活的界面
     */
    public static void clearAllActivities() {
        // The loop iterates over a copy, so removals from the shared list cannot disturb it. The
        // list is then cleared at once rather than waiting for each screen's onDestroy.
        for (BaseActivity activity : new ArrayList<BaseActivity>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    public DBHelper getHelper() {
        if (helper == null) {
            helper = OpenHelperManager.getHelper(this, DBHelper.class);
        }
        return helper;
    }

    public void ShowProgress() {
        // A finishing screen gets no dialog, since its window is going away.
        if (isFinishing()) {
            return;
        }
        // The dialog is built once and reused. A call made while it is already showing does not
        // open a second one.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("加载中...");
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void HideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void closeSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        // With nothing focused, the decor view supplies the window token, so the keyboard can
        // still be hidden.
        View view = focus != null ? focus : getWindow().getDecorView();
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        // Without a focused view nothing can receive input, so no keyboard is requested.
        if (focus != null) {
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 确认框：确定 -> onConfirm，取消 -> 关闭
     */
    public void showAlertDialog(OnDialogDismissListener listener, String msg) {
        showConfirm(listener, msg, "确定", "取消");
    }

    /**
     * 确认框：确认 -> onConfirm，返回修改 -> 关闭并留在表单
     */
    public void showAlertDialogWithBack(OnDialogDismissListener listener, String msg) {
        showConfirm(listener, msg, "确认", "返回修改");
    }

    private void showConfirm(final OnDialogDismissListener listener, String msg, String confirm, String cancel) {
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With a null listener the confirm button only closes the dialog, the same
                        // as the cancel button, whose null click listener just dismisses.
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                })
                .setNegativeButton(cancel, null)
                .show();
    }
}
