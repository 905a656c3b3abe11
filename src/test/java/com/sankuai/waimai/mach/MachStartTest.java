package com.sankuai.waimai.mach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.android.common.CommonAppStart;
import com.sankuai.waimai.mach.common.MachInfo;
import com.sankuai.waimai.mach.common.MachManager;
import com.sankuai.waimai.mach.disk_manager.MachDiskManager;
import com.sankuai.waimai.mach.manager_new.MachBundleManager;
import com.sankuai.waimai.mach.manager_new.download.DownloadPaths;
import com.sankuai.waimai.machpro.MachProRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * From the app's start (own sandbox, named by no package: Mach starts once a
 * process): the registry's "mach" pre-download service runs MachInitializer.init(app), which
 * configures Mach and MachPro and starts the disk manager, whose LRU clean deletes flagged, offline and long-unused lazy bundles and keeps the
 * ones in use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.sankuai.waimai.mach.start")
public class MachStartTest {

    private static File bundle(String root, String category, String name, boolean deleteFlag) throws Exception {
        File dir = new File(root + File.separator + category, name);
        assertTrue(dir.mkdirs() || dir.isDirectory());
        try (FileOutputStream out = new FileOutputStream(new File(dir, "bundle.qbc"))) {
            out.write(new byte[128]);
        }
        if (deleteFlag) {
            assertTrue(new File(dir, "__deleted__").createNewFile());
        }
        return dir;
    }

    @Test
    public void initConfiguresMachAndTheDiskManagerCleansStaleBundles() throws Exception {
        Application app = CommonAppStart.start();
        MachBundleManager.getInstance().getConfig().saveBundleConfigRecord(
                "{\"bundles\":[{\"name\":\"shop\",\"mach_id\":\"shop\",\"version\":\"1\"},"
                        + "{\"name\":\"card\",\"mach_id\":\"mach_pro_card\",\"version\":\"2\"},"
                        + "{\"name\":\"coupon\",\"mach_id\":\"coupon\",\"version\":\"1\",\"tags\":\"lazy-download\"},"
                        + "{\"name\":\"menu\",\"mach_id\":\"menu\",\"version\":\"1\",\"tags\":\"lazy-download\"}]}");
        File kept = bundle(DownloadPaths.getMachDir(), "shop", "shop@1", false);
        File flagged = bundle(DownloadPaths.getMachDir(), "shop", "shop@0", true);
        File offline = bundle(DownloadPaths.getMachDir(), "gone", "gone@3", false);
        File pro = bundle(DownloadPaths.getMachProDir(), "mach_pro_card", "card@2", false);
        File inUse = bundle(DownloadPaths.getMachProDir(), "mach_pro_old", "old@1", false);
        MachDiskManager.getInstance().addUsingMachId("mach_pro_old");
        // Lazily downloaded bundles go once unused for the keep days; "menu" was opened just now.
        File lazyUnused = bundle(DownloadPaths.getMachDir(), "coupon", "coupon@1", false);
        File lazyUsed = bundle(DownloadPaths.getMachDir(), "menu", "menu@1", false);
        com.cmic.sso.sdk.async.ContainerUtils.putTimestamp(app, "menu", System.currentTimeMillis());

        // The app's pre-download hands the registry's "mach" service its names: Mach starts.
        MachAppStart.preDownload("shop");

        MachInfo info = MachManager.getInstance().getMachInfo();
        assertNotNull(info);
        assertEquals("group", info.businessName);
        assertEquals(10, info.channel);
        assertEquals(com.cmic.sso.sdk.async.ContainerUtils.getDeviceId(), info.deviceId);
        assertEquals(app, MachProRuntime.getInstance().getContext());
        assertEquals("group", MachProRuntime.getInstance().getConfig().businessName);
        assertTrue(MachBundleManager.getInstance().isInitialized());

        // The LRU scan runs on a worker, the check on the main thread, the deletes on the IO queue.
        for (int i = 0; i < 100 && (flagged.exists() || offline.exists() || lazyUnused.exists()); i++) {
            ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
            Thread.sleep(20);
        }
        assertFalse(flagged.exists());
        assertFalse(offline.exists());
        assertFalse(lazyUnused.exists());
        assertTrue(lazyUsed.exists());
        assertTrue(kept.exists());
        assertTrue(pro.exists());
        assertTrue(inUse.exists());
    }
}
