/*
 * Robolectric tests of the settings tab after logging in. They cover the account details, version
 * and cache size; clearing the cache through a confirmation sheet; opening the about screen and
 * going back; and logging out after a confirm, which returns to login and clears the stored token
 * and user id.
 */
package com.teldanix.livestockmall2b.business.activitys.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;

import com.teldanix.livestockmall2b.R;
import com.teldanix.livestockmall2b.business.activitys.setting.AboutActivity;
import com.teldanix.livestockmall2b.business.common.AccountInfo;
import com.teldanix.livestockmall2b.testing.ServerRule;
import com.teldanix.livestockmall2b.testing.Stand;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class Main4ViewTest {

    @Rule
    public final ServerRule stand = new ServerRule();
    private MainContainerActivity main;

    @Before
    public void setUp() {
        main = Stand.mainScreen("13800000001");
    }

    private void openSettings() {
        main.findViewById(R.id.rl_tabbar_4_layout).performClick();
    }

    @Test
    public void settingsShowAccountVersionAndCacheSizeWhichClearingEmpties() throws Exception {
        // Writes a 1536-byte file under the app's folder on external storage, so the cache size
        // has a known value: 1536 / 1024 = 1.5, shown as "1.5KB".
        File app = new File(Environment.getExternalStorageDirectory(), "livestockmall2b");
        File photo = new File(app, "pic/photo.jpg");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[1536]);
        openSettings();
        assertEquals("张三", Stand.text(main, R.id.tv_layout_main4_username));
        assertEquals("13800000001", Stand.text(main, R.id.tv_layout_main4_usermp));
        assertEquals("v1.0.0", Stand.text(main, R.id.tv_layout_main4_about));
        // The size text is filled in asynchronously, so the test waits for it.
        Stand.await(() -> "1.5KB".equals(Stand.text(main, R.id.tv_layout_main4_cache_size)));

        main.findViewById(R.id.ll_layout_main4_clear_cache).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Confirming closes the sheet at once. The size then drops to "0B", and the whole app
        // folder, not just its files, is removed.
        sheet.findViewById(R.id.sure).performClick();
        assertFalse(sheet.isShowing());
        Stand.await(() -> "0B".equals(Stand.text(main, R.id.tv_layout_main4_cache_size)));
        assertFalse(app.exists());
    }

    @Test
    public void aboutShowsTheVersionAndGoesBack() {
        openSettings();
        main.findViewById(R.id.ll_layout_main4_about).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the started intent, so the test builds the about activity from
        // that intent to check its screen.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals("关于", Stand.text(about, R.id.tf_common_title));
        assertEquals("版本号：v1.0.0", Stand.text(about, R.id.tv_activity_about_version));
        about.findViewById(R.id.tf_common_back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void logOutAfterConfirmingReturnsToLogin() {
        openSettings();
        main.findViewById(R.id.tv_layout_main4_exit).performClick();
        assertEquals("确定要退出吗?", Stand.confirm());
        Stand.await(main::isFinishing);
        // Logging out finishes the main screen, starts the login screen, and removes the access
        // token and user id from the account store.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(AccountInfo.getInstance().getString(AccountInfo.KEY_USER_ACCESSTOKEN, null));
        assertNull(AccountInfo.getInstance().getString(AccountInfo.KEY_USER_ID, null));
    }
}
