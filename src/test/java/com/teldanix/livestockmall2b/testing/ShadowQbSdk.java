package com.teldanix.livestockmall2b.testing;

import android.content.Context;

import com.tencent.smtt.sdk.QbSdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for Tencent TBS in tests (registered in robolectric.properties): the real
 * QbSdk.initX5Environment starts a static "TbsHandlerThread" that can deadlock a later test's
 * Application.onCreate. This answers the way TBS does on a device without the X5 core.
 */
@Implements(QbSdk.class)
public class ShadowQbSdk {
    /** The context of the latest call: the current test's Application when BaseApplication made it. */
    public static volatile Context lastContext;

    @Implementation
    protected static void initX5Environment(Context context, QbSdk.PreInitCallback callback) {
        // Kept so a test can check which Application initialised TBS.
        lastContext = context;
        if (callback != null) {
            // Both callbacks run synchronously inside the call, core first; false reports that the
            // X5 view core did not load.
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
