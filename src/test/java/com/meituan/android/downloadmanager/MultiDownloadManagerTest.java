/*
 * Runs the download manager end to end against a local HTTP server that serves a 64 KiB file.
 * setUp fills that file with a byte pattern, registers it with the server, and binds the real
 * MultiDownloadService into Robolectric so that the manager's bind reaches it. Each test starts a
 * download with a Recorder callback, idles the main looper so queued work runs, then waits on the
 * Recorder's latches with a timeout because callbacks may arrive later. One test checks the saved
 * bytes and the final progress. The other throttles the server, cancels after the first progress
 * report and checks that no file remains.
 */
package com.meituan.android.downloadmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.meituan.android.base.standin.LocalHttpServer;
import com.meituan.android.downloadmanager.callback.DownloadCallback;
import com.meituan.android.downloadmanager.model.DownloadInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiDownloadManagerTest {

    private LocalHttpServer server;
    private Application app;
    /**
     * The served file. setUp sets each byte to its index cut to a byte, e.g. content[300] == 44,
     * so a shifted or truncated copy fails the byte-by-byte comparison.
     */
    private final byte[] content = new byte[64 * 1024];

    /**
     * Records the events of one download.
     */
    static final class Recorder implements DownloadCallback {
        /**
         * Copy-on-write lists let callbacks add entries from another thread while the test thread
         * reads them.
         */
        final List<String> events = new CopyOnWriteArrayList<>();
        final List<Long> progress = new CopyOnWriteArrayList<>();
        /**
         * ended opens on completion, failure or timeout, whichever comes first, so one await
         * covers every outcome. firstProgress lets the cancel test wait until bytes are flowing.
         */
        final CountDownLatch ended = new CountDownLatch(1);
        final CountDownLatch firstProgress = new CountDownLatch(1);
        /**
         * Written by onLoadFailure and read by the test thread only after ended has opened.
         */
        volatile Exception failure;

        @Override
        public void onLoadStart(DownloadInfo info) {
            events.add("start");
        }

        @Override
        public void onLoadProgress(DownloadInfo info) {
            // A running byte total: the success test reads the last entry and expects the full
            // 65536.
            progress.add(info.currentBytes);
            firstProgress.countDown();
        }

        @Override
        public void onLoadComplete(DownloadInfo info) {
            events.add("complete:" + info.filePath);
            ended.countDown();
        }

        @Override
        public void onLoadFailure(Exception exception) {
            failure = exception;
            events.add("failure");
            ended.countDown();
        }

        @Override
        public void onLoadTimeOut(Exception exception) {
            events.add("timeout");
            ended.countDown();
        }
    }

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) i;
        }
        server = new LocalHttpServer();
        server.file("/files/data.bin", "application/octet-stream", content);
        app = RuntimeEnvironment.getApplication();
        // Registers the service's binder for its component name, so a bind to MultiDownloadService
        // returns this instance's binder rather than no connection.
        MultiDownloadService service = Robolectric.setupService(MultiDownloadService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MultiDownloadService.class),
                service.onBind(new Intent(app, MultiDownloadService.class)));
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void downloadSavesTheFileAndReportsProgressAndCompletion() throws Exception {
        File dir = new File(app.getCacheDir(), "downloads");
        Recorder recorder = new Recorder();
        MultiDownloadManager.getInstance(app).downloadUrl(server.url("/files/data.bin"), dir.getPath(), "data.bin", "test", recorder);
        // Runs main-looper work queued by the call, such as the service connection, before the
        // test starts waiting.
        shadowOf(Looper.getMainLooper()).idle();

        // Waits up to 10 s for any ending callback; if none comes, the test fails instead of
        // hanging.
        assertTrue(recorder.ended.await(10, TimeUnit.SECONDS));
        File saved = new File(dir, "data.bin");
        // Exactly one start followed by one complete carrying the absolute path of dir/data.bin;
        // any failure or timeout event breaks the equality.
        assertEquals(List.of("start", "complete:" + saved.getAbsolutePath()), recorder.events);
        assertArrayEquals(content, Files.readAllBytes(saved.toPath()));
        // The last progress report must equal the whole file, 65536 bytes.
        assertEquals(content.length, (long) recorder.progress.get(recorder.progress.size() - 1));
    }

    @Test
    public void cancelStopsTheDownloadAndLeavesNoFile() throws Exception {
        // Throttles the server so the 64 KiB transfer is still running when the cancel arrives.
        server.throttle(1024, 30);
        File dir = new File(app.getCacheDir(), "cancelled");
        Recorder recorder = new Recorder();
        String url = server.url("/files/data.bin");
        MultiDownloadManager manager = MultiDownloadManager.getInstance(app);
        manager.downloadUrl(url, dir.getPath(), "data.bin", "test", recorder);
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling only after the first progress report means the cancel hits a running
        // transfer, not one still being queued.
        assertTrue(recorder.firstProgress.await(10, TimeUnit.SECONDS));

        manager.cancelDownload(url, recorder);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(recorder.ended.await(10, TimeUnit.SECONDS));
        // A cancel is reported through onLoadFailure with an exception whose message contains
        // "cancelled"; there is no separate cancel callback.
        assertTrue(recorder.events.contains("failure"));
        assertTrue(recorder.failure.getMessage().contains("cancelled"));
        File tmp = new File(dir, "data.bin.tmp");
        // Polls at most 100 times at 50 ms each, about 5 s, because the partial file is removed by
        // the worker after cancelDownload has returned.
        for (int i = 0; i < 100 && tmp.exists(); i++) {
            Thread.sleep(50); // the worker drops its partial file at its next chunk
        }
        assertFalse(tmp.exists());
        // Neither the partial name nor the final name may exist, and complete must never have been
        // reported; the event list doubles as the failure message.
        assertFalse(new File(dir, "data.bin").exists());
        assertFalse(recorder.events.toString(), recorder.events.toString().contains("complete"));
    }
}
