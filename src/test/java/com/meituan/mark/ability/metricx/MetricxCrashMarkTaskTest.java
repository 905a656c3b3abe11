package com.meituan.mark.ability.metricx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.crashreporter.JarvisReporter;
import com.meituan.crashreporter.crash.CrashWriter;
import com.sankuai.meituan.retrofit2.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/**
 * Job 4 of the storage part: the crash launch task as the launcher runs it. A sandbox of its own
 * (instrumentedPackages), since the reporter keeps the first context of the process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.meituan.crashreporter")
public class MetricxCrashMarkTaskTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void crashIsWrittenWithItsContextAndUploadedAtTheNextStart() throws Exception {
        new MetricxAPMSetupMarkTask().execute(app);
        new MetricxCrashMarkTask().execute(app);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashWriter);

        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom");
        }, "worker");
        thread.start();
        thread.join();
        File[] pending = JarvisReporter.pendingDir(app).listFiles();
        assertEquals(1, pending.length);
        String text = new String(Files.readAllBytes(pending[0].toPath()), "UTF-8");
        assertTrue(text, text.contains("IllegalStateException: boom") && text.contains("\"thread\":\"worker\"")
                && text.contains("\"crashInfo\""));

        try (LocalServer server = new LocalServer().reply("/perf/crash/", 200, "application/json", "{}")) {
            System.setProperty("acatx.server", server.url(""));
            assertEquals(1, JarvisReporter.getInstance().reportNow());
            assertTrue(server.received.get(0).contains("boom"));
            assertEquals(0, JarvisReporter.pendingDir(app).listFiles().length);
        } finally {
            System.clearProperty("acatx.server");
        }
    }
}
