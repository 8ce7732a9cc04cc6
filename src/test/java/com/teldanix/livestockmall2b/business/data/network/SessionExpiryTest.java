/*
 * Logs in with an access token named "expired-session" and opens the sale screen for order "O1".
 * It then checks that the screen finishes itself, that the login screen is started with
 * FLAG_ACTIVITY_CLEAR_TOP, and that the stored access token is gone.
 */
package com.teldanix.livestockmall2b.business.data.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.teldanix.livestockmall2b.business.activitys.commons.LoginActivity;
import com.teldanix.livestockmall2b.business.activitys.sale.SaleInfoActivity;
import com.teldanix.livestockmall2b.business.common.AccountInfo;
import com.teldanix.livestockmall2b.testing.ServerRule;
import com.teldanix.livestockmall2b.testing.Stand;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionExpiryTest {

    @Rule
    public final ServerRule stand = new ServerRule();

    @Test
    public void anExpiredSessionLogsOutAndOpensLogin() {
        AccountInfo.getInstance().login("u1", "张三", "13800000001", "expired-session", "0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaleInfoActivity.class).putExtras(SaleInfoActivity.initParam("O1"));
        // setup() takes the screen through create, start and resume; the finish awaited below has
        // to come from the reply to its request.
        SaleInfoActivity screen = Robolectric.buildActivity(SaleInfoActivity.class, intent).setup().get();

        Stand.await(screen::isFinishing);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // A bitmask test: the flag may be set alongside others.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The default is null, so a null result means the token is no longer stored.
        assertNull(AccountInfo.getInstance().getString(AccountInfo.KEY_USER_ACCESSTOKEN, null));
    }
}
