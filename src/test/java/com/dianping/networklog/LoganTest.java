/*
 * Checks that Logan.w writes an entry into today's log file, and that upload sends that file to a
 * local server. The upload must report success to its listener and carry the union id header. A
 * date without logs must report no file.
 */
package com.dianping.networklog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.sankuai.meituan.retrofit2.LocalServer;

import com.meituan.android.common.CommonAppStart;
import com.meituan.mark.baseline.Mark;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;


/** Logan.w writes the day's file; upload sends it and reports the status. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = CommonAppStart.SANDBOX)
public class LoganTest {

    @Test
    public void writesTheLogAndUploadsIt() throws Exception {
        CommonAppStart.start();
        Logan.w("hello log", 3, new String[]{"t"});
        // The file is read right after w returns, so the write must have reached disk by then.
        String text = new String(Files.readAllBytes(Logan.fileOf(Logan.today()).toPath()), StandardCharsets.UTF_8);
        // Entries are stored as JSON, with the text under c and the second argument of w under f.
        assertTrue(text.contains("\"c\":\"hello log\"") && text.contains("\"f\":3"));

        try (LocalServer server = new LocalServer().reply("/upload", 200, "application/json", "{}")) {
            Logan.setUploadUrl(server.url("/upload"));
            final AtomicInteger status = new AtomicInteger();
            final CountDownLatch done = new CountDownLatch(1);
            // upload reports through a callback, so the latch and the atomic carry the status back
            // to the waiting test thread.
            Logan.upload(Logan.today(), new Logan.UploadStatusListener() {
                @Override
                public void onLisenterUploadLogStatus(String date, int result) {
                    status.set(result);
                    done.countDown();
                }
            });
            assertTrue(done.await(10, TimeUnit.SECONDS));
            assertEquals(Logan.UPLOAD_SUCCESS, status.get());
            assertTrue(server.received.get(0).contains("hello log"));
            // LoganMarkTask gave Logan the environment's uuid as the union id.
            assertEquals(Mark.environment().uuid(), server.receivedHeaders.get(0).getFirst("unionId"));
            // uploadNow returns its status directly, and a date with no log file gives
            // UPLOAD_NO_FILE.
            assertEquals(Logan.UPLOAD_NO_FILE, Logan.uploadNow("1999-01-01"));
        } finally {
            // The upload URL is reset even if an assertion fails, so later code does not send to
            // the closed server.
            Logan.setUploadUrl(null);
        }
    }
}
