/*
 * setUp publishes one core package at version 120.3.45 on both the 64-bit and 32-bit channels of a
 * local delivery server, and points the server-setting system property at that server. tearDown
 * clears the property and closes the server. The test sets the active network with network() and
 * starts the app. It then polls for up to 20 seconds until the check status reaches 1. After that
 * it checks the installed package and its file, the completion broadcast, and a repeated check
 * that downloads nothing. Last, a check off Wi-Fi must fail in the download task and keep the
 * installed version.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meituan.android.aurora.Aurora;
import com.meituan.android.common.CommonAppStart;
import com.meituan.android.common.ServerSetting;
import com.meituan.mark.ability.mtwebview.MTWebViewMarkTask;
import com.meituan.met.mercury.standin.DeliveryServer;
import com.meituan.mtwebkit.internal.MTWebViewConfigManager;
import com.meituan.mtwebkit.internal.task.TaskException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * The web core update from the app's start: the user agrees, and the launch task MTWebViewMarkTask
 * runs the update check's task graph against the local delivery server. Its own sandbox
 * (instrumentedPackages), since the launch task runs once per process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.meituan.mark.ability.mtwebview")
public class CoreUpdateTasksTest {
    /**
     * The bytes served as core.apk; the installed file is read back and compared with their text.
     */
    private static final byte[] CORE = "web core package".getBytes(StandardCharsets.UTF_8);

    private DeliveryServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new DeliveryServer();
        // Both channels get the same version and file, so the check finds the core whichever of
        // the two it asks for.
        server.publish("mtwebview", "mtwebview_64", "120.3.45", "core.apk", CORE);
        server.publish("mtwebview", "mtwebview_32", "120.3.45", "core.apk", CORE);
        // Set before the test starts the app, so the app's requests go to this server; tearDown
        // clears it again.
        System.setProperty(ServerSetting.PROPERTY, server.url(""));
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ServerSetting.PROPERTY);
        server.close();
    }

    /**
     * Replaces the active network with a connected one of the given ConnectivityManager type, such
     * as TYPE_WIFI or TYPE_MOBILE, with subtype 0.
     */
    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void theAppsStartQueriesDownloadsAndInstallsTheCoreOnWifi() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        // Runs the app's launch tasks; the assert confirms that the web core launch task was
        // started.
        CommonAppStart.start();
        assertTrue(Aurora.getInstance().isTaskStarted(MTWebViewMarkTask.class.getName()));

        // The update runs while the test thread sleeps, so the test polls every 50 ms for at most
        // 20 s. The assert after the loop then fails if status 1 never came.
        long until = System.currentTimeMillis() + 20000;
        while (MTWebViewConfigManager.getCheckUpdateStatus() != 1 && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        assertEquals(1, MTWebViewConfigManager.getCheckUpdateStatus());
        // The published version 120.3.45 comes back as version code 12000345, with no errors
        // recorded.
        assertEquals("versionCode=12000345, errors=0", MTWebViewConfigManager.getLastCheckUpdateInfo());
        PackageInfo installed = MTWebViewConfigManager.getPossiblePackageInfo();
        assertNotNull(installed);
        assertEquals(12000345, installed.versionCode);
        File core = new File(installed.applicationInfo.sourceDir);
        // The install directory is named after the version code.
        assertEquals("12000345", core.getParentFile().getName());
        assertEquals("web core package", new String(Files.readAllBytes(core.toPath()), StandardCharsets.UTF_8));
        boolean announced = false;
        // The completion broadcast can sit among other broadcasts, so the loop ORs over all
        // recorded intents.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            announced |= "com.meituan.mtwebkit.downloadCompleteReceiver".equals(intent.getAction());
        }
        assertTrue(announced);

        // The installed version is not fetched again: the next check finds it current.
        int downloads = server.downloads.get();
        // A check that finds nothing to do returns Boolean.FALSE, unlike the null a failed check
        // returns below; the download count stays the same.
        assertEquals(Boolean.FALSE, new CheckUpdateTask().getResult());
        assertEquals(downloads, server.downloads.get());

        // Off Wi-Fi, a newer core is not downloaded, and the failure names the download task.
        server.publish("mtwebview", "mtwebview_64", "121.0.1", "core.apk", CORE);
        server.publish("mtwebview", "mtwebview_32", "121.0.1", "core.apk", CORE);
        // The network is switched to mobile only after the newer version is published.
        network(ConnectivityManager.TYPE_MOBILE);
        CheckUpdateTask check = new CheckUpdateTask();
        assertNull(check.getResult());
        List<TaskException> errors = check.getErrors();
        assertTrue(errors.size() >= 1);
        // The download task's error may be the first or the last one recorded, so the assert
        // checks both ends of the list.
        assertTrue(errors.get(errors.size() - 1).getTask() instanceof DDDDownloadMTWebViewTask
                || errors.get(0).getTask() instanceof DDDDownloadMTWebViewTask);
        // The failed download leaves the earlier install as the possible package.
        assertEquals(12000345, MTWebViewConfigManager.getPossiblePackageInfo().versionCode);
    }
}
