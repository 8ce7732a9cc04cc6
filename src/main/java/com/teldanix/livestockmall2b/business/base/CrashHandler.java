/*
 * Installs one shared, process-wide handler for uncaught exceptions. It logs the thread name,
 * package and stack trace, then passes the exception on to the handler that was installed before
 * it.
 */
package com.teldanix.livestockmall2b.business.base;

import android.content.Context;
import android.util.Log;

/**
 * 全局异常捕获处理：记录未捕获的异常，再交给系统原有的处理器（结束进程）。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static CrashHandler instance;

    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // On a repeated init, skipping itself keeps the saved handler from pointing back here,
        // which would recurse without end.
        if (current != this) {
            defaultHandler = current;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // init must have run before any uncaught exception arrives, because context is read here.
        Log.e(TAG, "uncaught exception in " + thread.getName() + " (" + context.getPackageName() + ")", ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
