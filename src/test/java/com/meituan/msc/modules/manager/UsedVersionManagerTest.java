/*
 * Checks that used versions are kept per app with the newest first, and that an app whose expiry
 * is configured as 0 seconds keeps only its newest version. The expiry comes from a config set
 * locally under MetaInfoConfig.HORN_KEY, which is written before host init and before the manager
 * is fetched. The test then records the versions and waits on the executor before it reads the
 * lists or the stored preferences.
 */
package com.meituan.msc.modules.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;

import com.meituan.android.common.horn2.HornTestAuto;
import com.meituan.msc.common.executor.TaskExecutor;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.update.metainfo.MetaInfoConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UsedVersionManagerTest {

    @Test
    public void recordsUsedVersionsLatestFirstAndDropsExpiredOnes() throws Exception {
        // "shortLived" keeps a version for 0 seconds, every other app for the default 7 days.
        HornTestAuto.updateLocalConfig(MetaInfoConfig.HORN_KEY, "{\"appVersionExpireSeconds\":{\"shortLived\":0}}");
        Application app = RuntimeEnvironment.getApplication();
        MSCEnvHelper.startHostInit(app);
        UsedVersionManager manager = UsedVersionManager.getInstance();

        // Two versions are recorded for each app, in order, so the later "1.1.0" is the newest for
        // both.
        manager.recordUsedVersion("kept", "1.0.0");
        manager.recordUsedVersion("kept", "1.1.0");
        manager.recordUsedVersion("shortLived", "1.0.0");
        manager.recordUsedVersion("shortLived", "1.1.0");
        // The records are written on the serial executor: wait until it has run them.
        TaskExecutor.getExecutor().submit(() -> { }).get(5, TimeUnit.SECONDS);

        // Both versions of "kept" remain and are listed newest first.
        assertEquals(Arrays.asList("1.1.0", "1.0.0"), manager.getUsedVersions("kept"));
        assertEquals(Collections.singletonList("1.1.0"), manager.getUsedVersions("shortLived"));
        // The record for "kept" must also reach the mscUsedVersionInfo shared preferences, stored
        // under the app's name as the key.
        assertNotNull(MSCEnvHelper.getContext().getSharedPreferences("mscUsedVersionInfo", Context.MODE_PRIVATE).getString("kept", null));
    }
}
