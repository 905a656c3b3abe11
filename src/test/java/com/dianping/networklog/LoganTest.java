package com.dianping.networklog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sankuai.meituan.retrofit2.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import dianping.com.nvlinker.AppContextHolder;

/** Job 8: Logan.w writes the day's file; upload sends it and reports the status. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoganTest {

    @Test
    public void writesTheLogAndUploadsIt() throws Exception {
        Logan.init(RuntimeEnvironment.getApplication(), 10, "test", "1.0", new AppContextHolder.AppInfoProvider() {
            @Override
            public String getUnionID() {
                return "u1";
            }

            @Override
            public String getCityID() {
                return "1";
            }
        });
        Logan.w("hello log", 3, new String[]{"t"});
        String text = new String(Files.readAllBytes(Logan.fileOf(Logan.today()).toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("\"c\":\"hello log\"") && text.contains("\"f\":3"));

        try (LocalServer server = new LocalServer().reply("/upload", 200, "application/json", "{}")) {
            Logan.setUploadUrl(server.url("/upload"));
            final AtomicInteger status = new AtomicInteger();
            final CountDownLatch done = new CountDownLatch(1);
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
            assertEquals("u1", server.receivedHeaders.get(0).getFirst("unionId"));
            assertEquals(Logan.UPLOAD_NO_FILE, Logan.uploadNow("1999-01-01"));
        } finally {
            Logan.setUploadUrl(null);
        }
    }
}
