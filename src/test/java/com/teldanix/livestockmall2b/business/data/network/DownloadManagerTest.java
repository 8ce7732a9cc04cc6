/*
 * Uploads two pictures through DownloadManager and checks that the comma-joined URLs it reports
 * lead back to the same bytes on the test server. It then downloads one of them into the shared
 * download folder, and checks that a second request is answered from disk after the server's copy
 * is gone. A URL ending in "/files/null" must fail with the app's message, and the direct fetch
 * must write the bytes into the given file. Outcome captures whichever callback fires, and its
 * await runs the main looper until one of them has.
 */
package com.teldanix.livestockmall2b.business.data.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.teldanix.livestockmall2b.testing.ServerRule;
import com.teldanix.livestockmall2b.testing.Stand;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    @Rule
    public final ServerRule stand = new ServerRule();

    /** Records how a transfer ended (it reports on its own thread). */
    private static final class Outcome implements DownloadListener {
        /**
         * Volatile, so the test thread polling in await sees a value written on the callback's
         * thread.
         */
        volatile String success, fail;

        @Override
        public void onSuccess(String filePath) {
            success = filePath;
        }

        @Override
        public void onFail(String info) {
            fail = info;
        }

        Outcome await() {
            // Stand.await fails after 10 s if neither field is set; returning this lets a call
            // chain straight into reading success or fail.
            Stand.await(() -> success != null || fail != null);
            return this;
        }
    }

    private static String keyOf(String url) {
        return url.substring(url.indexOf("/files/") + "/files/".length());
    }

    @Test
    public void uploadedFilesComeBackAsUrlsAndDownloadToTheFolders() throws Exception {
        // This is the server's live map, so the remove further down changes what the server can
        // answer.
        Map<String, byte[]> files = stand.server.store().files;
        byte[] photoA = files.get("photo_a.png"), photoB = files.get("photo_b.png");
        File a = new File(DownloadManager.DOWNLOAD_PIC_FULL_PATH, "a.png");
        File b = new File(DownloadManager.DOWNLOAD_PIC_FULL_PATH, "b.png");
        Files.write(a.toPath(), photoA);
        Files.write(b.toPath(), photoB);

        Outcome upload = new Outcome();
        DownloadManager.getInstance().saveFileDataRequestPuts(false, new ArrayList<>(Arrays.asList(a, b)), upload);
        // The limit of -1 keeps the trailing empty part: the reported string ends with a comma, so
        // two files split into three parts with "" last.
        String[] urls = upload.await().success.split(",", -1);
        assertEquals(3, urls.length);
        assertEquals("", urls[2]);
        assertArrayEquals(photoA, files.get(keyOf(urls[0])));
        assertArrayEquals(photoB, files.get(keyOf(urls[1])));

        // the folder paths are fixed once per test class loader, so an earlier test's copy may be there
        String path = DownloadManager.DOWNLOAD_ALL_FILE_FULL_PATH + "a.png";
        new File(path).delete();
        Outcome download = new Outcome();
        DownloadManager.downloadFile(urls[0], "a.png", download);
        assertEquals(path, download.await().success);
        assertArrayEquals(photoA, Files.readAllBytes(new File(path).toPath()));

        // the file is there already: it is handed back without asking the server, which no longer has it
        files.remove(keyOf(urls[0]));
        Outcome again = new Outcome();
        DownloadManager.downloadFile(urls[0], "a.png", again);
        assertEquals(path, again.await().success);

        Outcome nullUrl = new Outcome();
        // The key is the literal text "null", which the download must turn into a failure rather
        // than a file.
        DownloadManager.downloadFile(stand.server.url() + "/files/null", "b.png", nullUrl);
        assertEquals("无法下载文件", nullUrl.await().fail);

        Outcome thumb = new Outcome();
        File thumbFile = new File(DownloadManager.DOWNLOAD_PIC_FULL_PATH, "S_b.png");
        DownloadManager.getFileDataRequestPuts(urls[1], thumbFile, thumb);
        // Read without await, so this fetch has already called back by the time it returns.
        assertEquals(thumbFile.getPath(), thumb.success);
        assertArrayEquals(photoB, Files.readAllBytes(thumbFile.toPath()));
    }
}
