package com.sankuai.meituan.skyeye.library.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.meituan.acatx.CatDeskActivity;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.ResultCallback;
import com.meituan.android.cipstorage.StorageEntry;
import com.meituan.android.common.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Skyeye reports of the storage part, from the app's start. A sandbox of its own: the start runs, and stored
 * reports are sent, once per process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.sankuai.meituan.skyeye")
public class SkyeyeTest {

    @Test
    public void reportsStayInMemoryInTheForegroundAreStoredInTheBackgroundAndSentNextTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A report the previous run stored, then the desk opens and the user agrees.
        CIPStorageCenter storage = CIPStorageCenter.instance(app, "skyeye_cached_data", 2);
        ReportDataParse.ReportData previous = new ReportDataParse.ReportData(ReportDataParse.ReportData.FROM_SNIFFER);
        previous.setBusiness("stored_biz");
        assertTrue(storage.setObject("1", previous, new ReportDataSerializer()));
        LocalServer server = new LocalServer();
        // The device is on Wi-Fi, where Babel uploads.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<CatDeskActivity> desk = Robolectric.buildActivity(CatDeskActivity.class, launch).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Skyeye.reportEvent("passport", "login", "success", Collections.<String, Object>singletonMap("uid", "7"));
        drain();
        // The stored report of the previous run is sent (Babel uploads it to the local server) and
        // removed; the new one stays in memory.
        assertTrue(storage.getAll(StorageEntry.DEFAULT).isEmpty());
        try {
            assertTrue(server.awaitPost("stored_biz", 15000));
        } finally {
            server.close();
        }

        // The desk goes to the background.
        desk.pause().stop();
        drain();
        // The storage writes objects on its own thread, in order: a read queued after the write
        // answers once the write is done.
        CountDownLatch written = new CountDownLatch(1);
        storage.getObjectAsync("none", new ReportDataSerializer(), null, new ResultCallback<ReportDataParse.ReportData>() {
            @Override
            public void onSetFinish(boolean success, String action, StorageEntry value, String key) {
            }

            @Override
            public void onGetFinish(boolean found, String action, StorageEntry value, String key, ReportDataParse.ReportData data) {
                written.countDown();
            }
        });
        assertTrue(written.await(5, TimeUnit.SECONDS));
        Map<String, ?> stored = storage.getAll(StorageEntry.DEFAULT);
        assertEquals(1, stored.size());
        String text = String.valueOf(stored.values().iterator().next());
        assertTrue(text, text.contains("\"module\":\"skyeye_login\"") && text.contains("uid"));
        assertFalse(storage.isExist("1"));
    }

    private static void drain() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        CacheWorkHandler.getInstance().post(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }
}
