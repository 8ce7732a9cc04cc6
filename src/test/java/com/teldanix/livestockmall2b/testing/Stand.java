package com.teldanix.livestockmall2b.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.teldanix.livestockmall2b.R;
import com.teldanix.livestockmall2b.business.activitys.commons.LoginActivity;
import com.teldanix.livestockmall2b.business.activitys.commons.MainContainerActivity;
import com.teldanix.livestockmall2b.business.base.BaseActivity;
import com.teldanix.livestockmall2b.business.base.BaseApplication;
import com.teldanix.livestockmall2b.business.common.AccountInfo;
import com.teldanix.livestockmall2b.business.common.ToastUtil;
import com.teldanix.livestockmall2b.business.data.database.DBHelper;
import com.teldanix.livestockmall2b.business.data.model.BaseGoodsTypeModel;
import com.teldanix.livestockmall2b.business.data.model.BaseNetPlaceModel;
import com.teldanix.livestockmall2b.business.data.model.BaseWasteType;
import com.teldanix.livestockmall2b.business.data.network.api.NetworkTaskListner;
import com.teldanix.livestockmall2b.business.data.network.datamanager.LoadDataListener;
import com.teldanix.livestockmall2b.business.data.network.datamanager.contruction.QueryBaseGoodsInfo;
import com.teldanix.livestockmall2b.business.data.network.datamanager.contruction.QueryBaseNetPlace;
import com.teldanix.livestockmall2b.stub.server.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Test plumbing: the server stand-in the app is pointed at, a login and the reference data that follows it,
 * starting a screen, waiting on the main looper, and what a user reads (texts, toasts, confirm dialogs).
 */
public final class Stand {

    private Stand() {
    }

    /**
     * Starts the server stand-in on a free loopback port and points the app at it. The app's
     * process-wide singletons are cleared first, as a new process would have them: Robolectric keeps
     * static state from one test to the next.
     */
    public static StubServer startServer() throws Exception {
        // Left set, these would still hold objects built in the previous test against its
        // Application.
        clearStatic(AccountInfo.class, "mAccountInfo");
        clearStatic(ToastUtil.class, "mToast");
        clearStatic(EventBus.class, "defaultInstance");
        // ORMLite's OpenHelperManager keeps one helper statically; null makes the next getHelper
        // create one for this test's database.
        OpenHelperManager.setHelper(null);
        // BaseActivity keeps its activities in a static list, which would otherwise still hold the
        // previous test's screens.
        Field activities = BaseActivity.class.getDeclaredField("activities");
        activities.setAccessible(true);
        ((List<?>) activities.get(null)).clear();
        // Port 0 lets the system choose, so tests never clash over a fixed port.
        StubServer server = StubServer.start(0);
        // Set after the start, since only then is the URL known.
        BaseApplication.getInstance().setGlobalStr(BaseApplication.GLOBAL_KEY_URL, server.url());
        return server;
    }

    /**
     * getDeclaredField throws NoSuchFieldException when a field is renamed, so a rename fails the
     * test rather than leaving stale state behind.
     */
    private static void clearStatic(Class<?> cls, String field) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * Logs in through LoginActivity: types the phone and the password, taps 登录 and waits until it has
     * finished. The main screen it asks for is taken off the started list; mainScreen starts it.
     */
    public static void login(String phone, String password) {
        LoginActivity screen = Robolectric.setupActivity(LoginActivity.class);
        ((TextView) screen.findViewById(R.id.mcet_activity_login_username)).setText(phone);
        ((TextView) screen.findViewById(R.id.et_activity_login_pwd)).setText(password);
        screen.findViewById(R.id.btn_activity_login_login).performClick();
        // The screen finishes only after the server answers, so the looper is run until then.
        await(screen::isFinishing);
        // Without this, a test checking the next started screen would get the main screen's intent
        // instead.
        shadowOf(screen).getNextStartedActivity();
    }

    /** The local reference tables the main screen fills after a login. */
    public enum Table { GOODS, NETS }

    /** Fills the goods and the user's warehouses: syncReferenceData(GOODS, NETS). */
    public static void syncReferenceData() {
        syncReferenceData(Table.GOODS, Table.NETS);
    }

    /**
     * Fills the given local reference tables from the server stand-in as MainContainerActivity and
     * Main1View do after a login: goods with their types and formats, and the user's warehouses,
     * through the app's own sync tasks.
     */
    public static void syncReferenceData(Table... tables) {
        AtomicInteger reports = new AtomicInteger();
        LoadDataListener counting = new LoadDataListener() {
            @Override
            public void onDataLoadSuccess(Object result) {
                reports.incrementAndGet();
            }

            @Override
            public void onDataLoadFail(int errorNo, String info) {
                throw new AssertionError("reference data sync failed: " + info);
            }
        };
        List<Table> wanted = Arrays.asList(tables);
        int tasks = 0;
        if (wanted.contains(Table.GOODS)) {
            new QueryBaseGoodsInfo(counting).run();
            tasks++;
        }
        if (wanted.contains(Table.NETS)) {
            new QueryBaseNetPlace(counting).run();
            tasks++;
        }
        // each task reports its local table first, then the table synced from the server
        int reported = 2 * tasks;
        // Both tables give 4 reports, one gives 2, and none gives 0, so await returns at once.
        await(() -> reports.get() == reported);
    }

    /** Logs in with the given phone (password 123456) and starts the main screen, as LoginActivity does after a login. */
    public static MainContainerActivity mainScreen(String phone) {
        login(phone, "123456");
        return Robolectric.setupActivity(MainContainerActivity.class);
    }

    /**
     * Starts the main screen (mainScreen) and waits until its own sync has filled the goods, the user's
     * warehouses and the waste types; each table is written in one callback on the main looper.
     */
    public static MainContainerActivity mainScreenSynced(String phone) {
        MainContainerActivity main = mainScreen(phone);
        DBHelper db = main.getHelper();
        // Polls the three counts; more than zero is enough since each table is written whole in
        // one callback.
        await(() -> {
            try {
                return db.getDao(BaseGoodsTypeModel.class).countOf() > 0 && db.getDao(BaseNetPlaceModel.class).countOf() > 0
                        && db.getDao(BaseWasteType.class).countOf() > 0;
            } catch (SQLException e) {
                // BooleanSupplier cannot throw checked exceptions, so a SQL error is rethrown as a
                // test failure.
                throw new AssertionError(e);
            }
        });
        return main;
    }

    /** Starts the screen with the intent the app sends it (its class and the extras its initParam makes). */
    public static <T extends Activity> ActivityController<T> start(Class<T> screen, Bundle extras) {
        // setup() runs the whole start-up, from create through resume to visible, before the
        // controller is returned.
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras)).setup();
    }

    /** The text of the TextView with that id under the view. */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with that id on the screen. */
    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The message of the confirm dialog on top (BaseActivity.showAlertDialog...), after tapping its confirm button. */
    public static String confirm() {
        // getLatestDialog gives null when no dialog was shown, and the cast fails unless it is a
        // support AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Read before the click, whose handler may dismiss the dialog.
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the click on through its handler
        return message;
    }

    /** The text of the latest toast. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void await(BooleanSupplier condition) {
        // Wall-clock deadline: slow background work counts against the same 10 s.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            // idle runs what is queued on the main looper; the short sleep gives worker threads
            // time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more pass runs work posted by the callback that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A task listener that records how the task ended. */
    public static final class Result implements NetworkTaskListner {
        /**
         * Callbacks may arrive on another thread, hence volatile.
         */
        public volatile String outcome;
        public volatile Object value;
        public volatile String info;

        @Override
        public void onFail(int errorNo, String info) {
            this.info = info;
            // outcome is written last, so once await sees it set, info is visible too.
            outcome = "fail";
        }

        @Override
        public void onSuccess(Object result) {
            value = result;
            // Same order as onFail: value before outcome.
            outcome = "success";
        }

        @Override
        public void onTokenTimeOut(boolean isRefreshToken) {
            // A token time-out leaves value and info as they were.
            outcome = "timeout";
        }

        /**
         * Waits for whichever callback comes first; returns this so the fields can be read in one
         * expression.
         */
        public Result await() {
            Stand.await(() -> outcome != null);
            return this;
        }
    }
}
