/*
 * Checks what BaseApplication.onCreate leaves behind for the whole process, reading the
 * application Robolectric has already created. The checks cover the static instance, the
 * RequestQueueService start request, an initialized ImageLoader, the static uploadManager, and
 * CrashHandler as the default uncaught exception handler. They also cover the context handed to
 * the QbSdk shadow. No activity is started; every check reads process-wide state.
 */
package com.teldanix.livestockmall2b.business.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldanix.livestockmall2b.business.services.RequestQueueService;
import com.teldanix.livestockmall2b.testing.ShadowQbSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    @Test
    public void onCreateSetsUpTheWholeProcess() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        assertSame(app, BaseApplication.getInstance());

        // The shadow application records the service start instead of running it, so the intent
        // names the service class.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RequestQueueService.class.getName(), started.getComponent().getClassName());
        assertTrue(ImageLoader.getInstance().isInited());
        assertNotNull(BaseApplication.uploadManager);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        // ShadowQbSdk keeps the last context passed to it, and that context must be this
        // application.
        assertSame(app, ShadowQbSdk.lastContext);
    }
}
