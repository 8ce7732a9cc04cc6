/*
 * Robolectric tests for the request queue service: failing tasks are retried and dropped, and a
 * task that succeeds is not run again. Each test creates the service, adds API tasks whose
 * `excute` overrides count runs, and waits on server log lines and `isQueueRunning`. The queue,
 * retry count and running flag are static, so `stopService` destroys the service and resets them
 * through reflection before the next test.
 */
package com.teldanix.livestockmall2b.business.services;

import static org.junit.Assert.assertEquals;

import com.teldanix.livestockmall2b.business.data.network.api.Api_check_change_pwd;
import com.teldanix.livestockmall2b.business.data.network.api.Api_send_sms_code;
import com.teldanix.livestockmall2b.testing.ServerRule;
import com.teldanix.livestockmall2b.testing.Stand;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RequestQueueServiceTest {

    private static final String PHONE = "13800000001";
    @Rule
    public final ServerRule stand = new ServerRule();
    /**
     * A fresh controller per test instance; `create` starts the service and `destroy` in
     * `stopService` ends it.
     */
    private final ServiceController<RequestQueueService> service = Robolectric.buildService(RequestQueueService.class);

    /** Ends the polling thread and empties the static queue, which outlive the test otherwise. */
    @After
    public void stopService() throws Exception {
        service.destroy();
        // `mQueue` and `retryCount` are private statics, so reflection is the only way to reset
        // them.
        Field queue = RequestQueueService.class.getDeclaredField("mQueue");
        queue.setAccessible(true);
        ((List<?>) queue.get(null)).clear();
        Field retries = RequestQueueService.class.getDeclaredField("retryCount");
        retries.setAccessible(true);
        retries.setInt(null, 0);
        RequestQueueService.isQueueRunning = false;
    }

    private long smsSent() {
        // Counts SMS lines for the test phone in the stub server's log, one per code sent.
        return stand.server.log().stream().filter(line -> line.startsWith("SMS to " + PHONE)).count();
    }

    @Test
    public void aFailingTaskIsTriedThreeTimesThenDroppedAndTheNextOneRuns() {
        service.create();
        int[] tries = {0};
        // the server refuses a password change until the phone is verified, so this one fails every time
        RequestQueueService.addTask(new Api_check_change_pwd(null, PHONE, "abcd1234") {
            @Override
            public void excute() {
                tries[0]++;
                super.excute();
            }
        });
        // Queued behind the failing task; it sends exactly once, and only after the first task is
        // dropped.
        RequestQueueService.addTask(new Api_send_sms_code(null, PHONE, "02"));

        Stand.await(() -> smsSent() == 1);
        Stand.await(() -> !RequestQueueService.isQueueRunning);
        // Three runs, then one failure toast, and the password stays as seeded.
        assertEquals(3, tries[0]);
        assertEquals("上传失败", Stand.toast());
        assertEquals(1, smsSent());
        assertEquals("123456", stand.server.store().find("users", "phone", PHONE).get("password").getAsString());
    }

    @Test
    public void aTaskThatSucceedsAsTheNetworkDropsIsNotSentAgainWhenItReturns() throws Exception {
        service.create();
        int[] tries = {0};
        RequestQueueService.addTask(new Api_send_sms_code(null, PHONE, "02") {
            @Override
            public void excute() {
                tries[0]++;
                // Clears the connectivity flag during the run, as if the network dropped while the
                // request went out.
                RequestQueueService.isNetWorkConnected = false;
                super.excute();
            }
        });
        Stand.await(() -> smsSent() == 1);
        Stand.await(() -> !RequestQueueService.isQueueRunning);
        // Network back; the queue must not rerun the task that already succeeded.
        RequestQueueService.isNetWorkConnected = true;
        Thread.sleep(2500); // two polls of the queue
        Stand.await(() -> !RequestQueueService.isQueueRunning);
        assertEquals(1, tries[0]);
    }
}
