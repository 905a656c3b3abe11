/*
 * Starts the app through its launcher activity, agrees on the consent dialog when it shows, and
 * checks that the "cips.setup" launch task has started before each test. The tests then use
 * CIPStorageCenter by channel: typed values read back through a new center after the registry is
 * cleared, listeners told of removes and clears, objects stored through the caller's Serializer,
 * file paths and usage under the app's files and cache directories, and free and total storage
 * from a StatFs shadow.
 */
package com.meituan.android.cipstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;

import com.meituan.acatx.CatDeskActivity;
import com.meituan.android.aurora.Aurora;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The storage part from the app's start: the desk opens and the user agrees, so the
 * launch task "cips.setup" sets the storage up, then the checks use it as the app's parts do. A
 * sandbox of its own (instrumentedPackages), since the start runs once per process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.meituan.android.cipstorage")
public class CIPStorageCenterTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startTheApp() {
        // The launch intent for the app's own package starts CatDeskActivity, as a tap on the
        // launcher would.
        Robolectric.buildActivity(CatDeskActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Dialog consent = ShadowDialog.getLatestDialog();
        // The positive button is clicked only when the latest dialog is an AlertDialog that is
        // showing; otherwise the start goes on without a click.
        if (consent instanceof AlertDialog && consent.isShowing()) {
            ((AlertDialog) consent).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Idling runs the start work that agreeing queued, which includes the storage setup
            // checked next.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(Aurora.getInstance().isTaskStarted("cips.setup"));
    }

    @Test
    public void typedValuesPersistAndChannelsAreSeparate() {
        CIPStorageCenter center = CIPStorageCenter.instance(app, "ch");
        assertTrue(center.setString("s", "v"));
        center.setInteger("i", 7);
        center.setBoolean("b", true);
        // 1L << 40 is 1099511627776, beyond the int range, so a long that is read back whole shows
        // it was not cut down.
        center.setLong("l", 1L << 40);
        center.setFloat("f", 1.5f);

        // A new center object for the channel reads the stored values back.
        CenterRegistry.centers.clear();
        // Same channel "ch", opened in multi-process mode this time, and it still sees what the
        // first center wrote.
        CIPStorageCenter again = CIPStorageCenter.instance(app, "ch", CIPStorageCenter.MODE_MULTI_PROCESS);
        assertEquals("v", again.getString("s", null));
        assertEquals(7, again.getInteger("i", 0));
        assertTrue(again.getBoolean("b", false));
        assertEquals(1L << 40, again.getLong("l", 0));
        assertEquals(1.5f, again.getFloat("f", 0f), 0f);
        // A value of another type reads as the default.
        assertEquals(-1, again.getInteger("s", -1));

        CIPStorageCenter other = CIPStorageCenter.instance(app, "other");
        // Channel "other" has no key "s", so the default null comes back and isExist is false.
        assertNull(other.getString("s", null));
        assertFalse(other.isExist("s"));
        // Scopes of one channel are separate too.
        assertNull(again.getString("s", null, StorageEntry.COMMON));
    }

    @Test
    public void removeAndClearTellTheListeners() {
        CIPStorageCenter center = CIPStorageCenter.instance(app, "listen");
        final List<String> events = new ArrayList<>();
        center.registerCIPStorageChangeListener(new ChangeListener() {
            @Override
            public void onStorageChanged(String action, StorageEntry storage, String key) {
                events.add(action + ":" + storage + ":" + key);
            }

            @Override
            public void onAllRemoved(String action, StorageEntry storage) {
                events.add("all:" + storage);
            }
        });
        // The listener's action is the channel name, so both setting and removing k log
        // "listen:DEFAULT:k" as the first two events.
        center.setString("k", "v");
        assertTrue(center.remove("k"));
        assertFalse(center.isExist("k"));
        center.setString("c", "v", StorageEntry.COMMON);
        center.clearByConfig(StorageEntry.COMMON);
        assertFalse(center.isExist("c", StorageEntry.COMMON));

        assertEquals("listen:DEFAULT:k", events.get(0));
        assertEquals("listen:DEFAULT:k", events.get(1));
        // Only the last event is checked here, since storing c in COMMON may log events of its own
        // before the clear.
        assertEquals("all:COMMON", events.get(events.size() - 1));
    }

    @Test
    public void objectsRoundTripThroughTheirSerializer() {
        CIPStorageCenter center = CIPStorageCenter.instance(app, "objects");
        // Stores the pair as "3,4" and rebuilds it by splitting on the comma.
        Serializer<int[]> serializer = new Serializer<int[]>() {
            @Override
            public String serializeAsString(int[] object) {
                return object[0] + "," + object[1];
            }

            @Override
            public int[] deserializeFromString(String text) {
                String[] parts = text.split(",");
                return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1])};
            }
        };
        assertTrue(center.setObject("pair", new int[]{3, 4}, serializer, StorageEntry.FILES));
        int[] back = center.getObject("pair", serializer, StorageEntry.FILES, null);
        assertEquals(4, back[1]);
        assertTrue(center.isExist("pair", StorageEntry.FILES));
        Map<String, ?> all = center.getAll(StorageEntry.FILES);
        // getAll gives the stored string form of the object, not the int array.
        assertEquals("3,4", all.get("pair"));
        // A key that was never stored returns the default given, null.
        assertNull(center.getObject("missing", serializer, StorageEntry.FILES, null));
    }

    @Test
    public void filePathsLieUnderTheAppDirectories() throws Exception {
        // The same channel and storage entry asked for in FILES and in CACHE must land under the
        // files and cache directories.
        File file = CIPStorageCenter.requestFilePath(app, "files_ch", "a.txt", StorageEntry.FILES);
        File cache = CIPStorageCenter.requestFilePath(app, "files_ch", "b.txt", StorageEntry.CACHE);
        // The center keeps the first application context of the process.
        android.content.Context ctx = CipConfig.requireContext(app);
        assertTrue(file.getPath().startsWith(ctx.getFilesDir().getPath()));
        assertTrue(cache.getPath().startsWith(ctx.getCacheDir().getPath()));
        assertTrue(file.getParentFile().isDirectory());

        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[100]);
        }
        try (FileOutputStream out = new FileOutputStream(cache)) {
            out.write(new byte[40]);
        }
        // 100 bytes in the files file plus 40 in the cache file make 140 for the channel.
        assertEquals(140, CIPStorageCenter.scanChannelUsage(app, "files_ch").size);
        // The size calculator sees the channel under the user-data directory of both roots.
        StorageStats stats = SizeCalculator.collect(true, "files_ch", false).get("files_ch");
        assertEquals(100, stats.userSize);
        assertEquals(40, stats.userCount);

        // Removing the cache objects deletes the cache file only, so the file under files stays.
        CIPStorageCenter.instance(app, "files_ch").removeCacheObject();
        assertFalse(cache.exists());
        assertTrue(file.exists());
    }

    @Test
    public void strategyReadsFreeAndTotalStorageOfTheDataPartition() {
        // 100 blocks in all, 50 free and 40 available, with the shadow's 4096-byte blocks; free
        // storage counts the available blocks, 40 × 4096 = 163840, and total is 100 × 4096 =
        // 409600.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 50, 40);
        assertEquals(40L * 4096, CIPSStrategy.getFreeStorage());
        assertEquals(100L * 4096, CIPSStrategy.getTotalStorage());
    }
}
