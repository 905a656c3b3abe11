package com.meituan.msc.modules.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The leak check (the one a closing container schedules): when it runs, a runtime destroyed
 * yet still held is a leak, an idle one with weight a possible leak, and one without weight is
 * left tracked for a later check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RuntimeMemoryLeakMonitorTest {

    @Test
    public void checkReportsDestroyedAndIdleRuntimes() {
        MSCEngine destroyed = EngineUtils.createEngine("a", EngineUtils.SOURCE_NEW);
        EngineUtils.destroyRuntime(destroyed, RuntimeDestroyReason.LOGIN_STATUS_CHANGE);
        MSCEngine idle = EngineUtils.createEngine("b", EngineUtils.SOURCE_NEW);
        MSCEngine unweighted = EngineUtils.createEngine("c", EngineUtils.SOURCE_NEW);
        unweighted.setWeight(0);
        ShadowLog.clear();

        for (MSCEngine runtime : new MSCEngine[]{destroyed, idle, unweighted}) {
            new MemoryLeakCheckTask(new WeakReference<>(runtime)).run();
        }

        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MSCEngineReporter")) {
            events.add(item.msg);
        }
        assertEquals("[event: MSCRuntimeLeak, event: MSCRuntimePossibleLeak]", events.toString());
        synchronized (RuntimeMemoryLeakMonitor.trackedRuntimes) {
            assertFalse(RuntimeMemoryLeakMonitor.trackedRuntimes.containsKey(destroyed));
            assertTrue(RuntimeMemoryLeakMonitor.trackedRuntimes.containsKey(unweighted));
        }
    }
}
