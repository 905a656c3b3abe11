package com.meituan.mark.ability.metricx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.meituan.acatx.CatDeskActivity;
import com.meituan.android.aurora.Aurora;
import com.meituan.crashreporter.JarvisReporter;
import com.meituan.crashreporter.crash.CrashWriter;
import com.sankuai.meituan.retrofit2.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/**
 * The crash report of the storage part, from the app's start: the desk opens, the user agrees and the crash
 * launch task runs as the launcher registers it; the start uploads the crash the previous run
 * wrote to the local server, and a crash on a thread is written for the next round. A sandbox of its own (instrumentedPackages), since the start runs once per
 * process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.meituan.crashreporter")
public class MetricxCrashMarkTaskTest {

    @Test
    public void crashIsWrittenWithItsContextAndUploadedAtTheNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (LocalServer server = new LocalServer().reply("/perf/crash/", 200, "application/json", "{}")) {
            System.setProperty("acatx.server", server.url(""));
            // The crash file the previous run's writer left, then the desk opens and the user agrees.
            Files.write(new File(JarvisReporter.pendingDir(app), "1_earlier.json").toPath(),
                    "{\"crash\":\"java.lang.IllegalStateException: earlier\",\"type\":\"crash\"}".getBytes("UTF-8"));
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Robolectric.buildActivity(CatDeskActivity.class, launch).setup();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(Aurora.getInstance().isTaskStarted(MetricxCrashMarkTask.class.getName()));
            assertTrue(String.valueOf(Thread.getDefaultUncaughtExceptionHandler()),
                    Thread.getDefaultUncaughtExceptionHandler() instanceof CrashWriter);
            // The start's upload round sends it and deletes it.
            for (int i = 0; i < 250 && JarvisReporter.pendingDir(app).listFiles().length > 0; i++) Thread.sleep(20);
            assertEquals(1, server.received.size());
            assertTrue(server.received.get(0), server.received.get(0).startsWith("POST /perf/crash/")
                    && server.received.get(0).contains("earlier"));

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

            // A later round (the next start's, or the one every 10 minutes) to a server that refuses
            // keeps the file; the server's acceptance deletes it.
            try (LocalServer refusing = new LocalServer().reply("/perf/crash/", 500, "application/json", "{}")) {
                System.setProperty("acatx.server", refusing.url(""));
                assertEquals(0, JarvisReporter.getInstance().reportNow());
                assertEquals(1, refusing.received.size());
                assertEquals(1, JarvisReporter.pendingDir(app).listFiles().length);
            }
            System.setProperty("acatx.server", server.url(""));
            assertEquals(1, JarvisReporter.getInstance().reportNow());
            assertTrue(server.received.get(1), server.received.get(1).contains("boom"));
            assertEquals(0, JarvisReporter.pendingDir(app).listFiles().length);
        } finally {
            System.clearProperty("acatx.server");
        }
    }
}
