/*
 * Serves a real archive as the update file and walks the forced-update flow. It shows the dialog
 * with its message, taps confirm, and waits for the progress dialog to appear and then close. It
 * then checks that progress reached 100, that the saved file matches the served bytes byte for
 * byte, and that no activity was started afterwards.
 */
package com.teldanix.livestockmall2b.business.data.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.teldanix.livestockmall2b.business.activitys.commons.LoginActivity;
import com.teldanix.livestockmall2b.testing.ServerRule;
import com.teldanix.livestockmall2b.testing.Stand;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class UpdateAppManagerTest {

    @Rule
    public final ServerRule stand = new ServerRule();

    @Test
    public void anArchiveNotSignedAsThisAppIsDownloadedButNotInstalled() throws Exception {
        // the archive aapt builds in target/: this app's package name, but not signed as this app
        byte[] archive = Files.readAllBytes(Paths.get("target/resources.ap_"));
        stand.server.store().files.put("update.apk", archive);
        // the folder is the one DownloadManager made when the application started
        File apk = new File(UpdateAppManager.DOWNLOAD_ALL_FILE_FULL_PATH, "livestockmall2b.apk");
        // The login screen only hosts the dialogs; no login takes place.
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);

        new UpdateAppManager(activity).showDialogMustUpData("发现新版本", stand.server.url() + "/files/update.apk");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The progress dialog replaces the confirm dialog only after the click is handled on the
        // main looper, hence the wait.
        Stand.await(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();

        // The progress dialog closing marks the end of the download.
        Stand.await(() -> !progress.isShowing());
        assertEquals(100, progress.getProgress());
        assertArrayEquals(archive, Files.readAllBytes(apk.toPath()));
        // Null means nothing was started from the activity after the download, so no install
        // screen was opened for this archive.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
