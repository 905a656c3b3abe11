/*
 * Sets a known starting state and then checks how UpdateScheduler moves the main web core update
 * flag. setUp binds the Robolectric application, stores a low-frequency-and-storage mark with a
 * current timestamp in the metrics store, and turns both update flags off with an empty main
 * record set. The first test shows that enabling the main update leaves the secondary flag
 * untouched. The second test puts a process lock file inside a version directory after a core
 * load. That lock keeps canUpdateCache(true) false and the main flag set until the lock name is
 * recorded; applying pending updates then clears the flag.
 */
package com.meituan.mtwebkit.internal.update.mode;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.meituan.android.cipstorage.CIPSStrategy;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.singleton.ContextSingleton;
import com.meituan.mtwebkit.internal.MTWebViewConfigManager;
import com.meituan.mtwebkit.internal.MTWebViewManager;
import com.meituan.mtwebkit.internal.MTWebViewUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateSchedulerTest {

    /**
     * The Robolectric application, also used as the root for the version directory in the second
     * test.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Bound first, so that code reading the context singleton sees this application.
        ContextSingleton.bindInstance(app);
        // A low-frequency user short of storage: the storage strategy lets cached cores be replaced.
        CIPStorageCenter metrics = CIPStorageCenter.instance(app, "mtplatform_cipsMetrics");
        // The timestamp is the current time, stored next to the flag it dates.
        metrics.setLong("isLowFreqAndStorage_timestamp", System.currentTimeMillis());
        metrics.setBoolean("isLowFreqAndStorage", true);
        // Called only after both values are written; its return value is not kept.
        CIPSStrategy.getLowFreqStorageFlag(app);
        MTWebViewConfigManager.setMainUpdateEnabled(false);
        MTWebViewConfigManager.setSecondaryUpdateEnabled(false);
        // With an empty record set, no lock name counts as recorded until a test adds one.
        MTWebViewConfigManager.setMainRecordSet(Collections.<String>emptySet());
    }

    @Test
    public void enablingTheMainUpdateSetsTheMainFlagOnly() {
        UpdateScheduler.enableMainUpdate();
        // Only the main flag changes; the secondary flag stays false, as setUp left it.
        assertTrue(MTWebViewConfigManager.isMainUpdateEnabled());
        assertFalse(MTWebViewConfigManager.isSecondaryUpdateEnabled());
    }

    @Test
    public void theLoadedOwnVersionBlocksTheUpdateUntilItIsRecorded() throws Exception {
        // A directory named like a core version, under the app's private mtwebview directory.
        File version = new File(app.getDir("mtwebview", Context.MODE_PRIVATE), "120.0.1");
        // mkdirs returns false when the directory already exists, so isDirectory also accepts one
        // left over from an earlier run.
        assertTrue(version.mkdirs() || version.isDirectory());
        // The lock file is named with this process's lock name, the same name that is recorded
        // further down.
        assertTrue(new File(version, MTWebViewUtils.getProcessLockName()).createNewFile());
        // The core counts as loaded before the update is enabled.
        MTWebViewManager.notifyLoaded();
        UpdateScheduler.enableMainUpdate();

        // The lock is not yet recorded, so the cache may not be updated, and applying pending
        // updates leaves the main flag set.
        assertFalse(UpdateScheduler.canUpdateCache(true));
        UpdateScheduler.applyPendingUpdates();
        assertTrue(MTWebViewConfigManager.isMainUpdateEnabled());

        // Recorded while the main update is on, the own lock no longer blocks it.
        UpdateScheduler.updateRecordEntry(MTWebViewUtils.getProcessLockName());
        assertTrue(UpdateScheduler.canUpdateCache(true));
        // The cache may now be updated, so this time applying the pending update turns the main
        // flag off.
        UpdateScheduler.applyPendingUpdates();
        assertFalse(MTWebViewConfigManager.isMainUpdateEnabled());
    }
}
