package com.teldanix.livestockmall2b.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.teldanix.livestockmall2b.business.base.BaseActivity;
import com.teldanix.livestockmall2b.business.base.BaseApplication;
import com.teldanix.livestockmall2b.business.common.AccountInfo;
import com.teldanix.livestockmall2b.business.common.ToastUtil;
import com.teldanix.livestockmall2b.business.data.network.api.Api_app_login;
import com.teldanix.livestockmall2b.business.data.network.api.NetworkTaskListner;
import com.teldanix.livestockmall2b.business.data.network.datamanager.LoadDataListener;
import com.teldanix.livestockmall2b.business.data.network.datamanager.contruction.QueryBaseGoodsInfo;
import com.teldanix.livestockmall2b.business.data.network.datamanager.contruction.QueryBaseNetPlace;
import com.teldanix.livestockmall2b.stub.server.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** Test plumbing: the server stand-in the app is pointed at, and waiting on the main looper. */
public final class Stand {

    private Stand() {
    }

    /**
     * Starts the server stand-in on a free loopback port and points the app at it. The app's
     * process-wide singletons are cleared first, as a new process would have them: Robolectric keeps
     * static state from one test to the next.
     */
    public static StubServer startServer() throws Exception {
        clearStatic(AccountInfo.class, "mAccountInfo");
        clearStatic(ToastUtil.class, "mToast");
        clearStatic(EventBus.class, "defaultInstance");
        OpenHelperManager.setHelper(null);
        Field activities = BaseActivity.class.getDeclaredField("activities");
        activities.setAccessible(true);
        ((List<?>) activities.get(null)).clear();
        StubServer server = StubServer.start(0);
        BaseApplication.getInstance().setGlobalStr(BaseApplication.GLOBAL_KEY_URL, server.url());
        return server;
    }

    private static void clearStatic(Class<?> cls, String field) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Logs in as the seeded user through the server stand-in, as LoginActivity does. */
    public static void login(String phone, String password) {
        Result r = new Result();
        new Api_app_login(r, phone, password).excute();
        JsonObject user = JsonParser.parseString((String) r.await().value).getAsJsonObject();
        AccountInfo.getInstance().login(user.get("userId").getAsString(), user.get("userName").getAsString(), phone,
                user.get("sessionId").getAsString(), user.get("userLocked").getAsString());
    }

    /**
     * Fills the local reference tables (goods, the user's warehouses) from the server stand-in through
     * the app's own sync tasks, as MainContainerActivity and Main1View do after a login.
     */
    public static void syncReferenceData() {
        AtomicInteger loads = new AtomicInteger();
        LoadDataListener listener = new LoadDataListener() {
            @Override
            public void onDataLoadSuccess(Object result) {
                loads.incrementAndGet();
            }

            @Override
            public void onDataLoadFail(int errorNo, String info) {
                throw new AssertionError("reference data sync failed: " + info);
            }
        };
        new QueryBaseGoodsInfo(listener).run();
        new QueryBaseNetPlace(listener).run();
        // each task reports its local table first, then the table synced from the server
        await(() -> loads.get() == 4);
    }

    /** The text of the latest toast. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A task listener that records how the task ended. */
    public static final class Result implements NetworkTaskListner {
        public volatile String outcome;
        public volatile Object value;
        public volatile String info;

        @Override
        public void onFail(int errorNo, String info) {
            this.info = info;
            outcome = "fail";
        }

        @Override
        public void onSuccess(Object result) {
            value = result;
            outcome = "success";
        }

        @Override
        public void onTokenTimeOut(boolean isRefreshToken) {
            outcome = "timeout";
        }

        public Result await() {
            Stand.await(() -> outcome != null);
            return this;
        }
    }
}
