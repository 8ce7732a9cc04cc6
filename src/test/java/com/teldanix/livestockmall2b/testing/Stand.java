package com.teldanix.livestockmall2b.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.teldanix.livestockmall2b.business.base.BaseApplication;
import com.teldanix.livestockmall2b.business.data.network.api.NetworkTaskListner;
import com.teldanix.livestockmall2b.stub.server.StubServer;

import java.util.function.BooleanSupplier;

/** Test plumbing: the server stand-in the app is pointed at, and waiting on the main looper. */
public final class Stand {

    private Stand() {
    }

    /** Starts the server stand-in on a free loopback port and points the app at it. */
    public static StubServer startServer() throws Exception {
        StubServer server = StubServer.start(0);
        BaseApplication.getInstance().setGlobalStr(BaseApplication.GLOBAL_KEY_URL, server.url());
        return server;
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
