/*
 * Delayed check that RuntimeMemoryLeakMonitor schedules for one engine. If the engine still exists
 * and still looks like a leak, it reports MSCRuntimeLeak (confirmed) or MSCRuntimePossibleLeak and
 * removes the engine from trackedRuntimes. If the engine no longer looks like a leak, it resets
 * the entry's future to null, so a later checkAllRuntimes can schedule it again.
 */
package com.meituan.msc.modules.engine;

import com.meituan.msc.modules.reporter.MSCLogger;

import java.lang.ref.WeakReference;

final class MemoryLeakCheckTask implements Runnable {
    /**
     * Held weakly so the pending task does not keep the engine reachable; when get() returns null
     * the engine was collected and run does nothing.
     */
    final WeakReference<MSCEngine> runtimeRef;

    MemoryLeakCheckTask(WeakReference<MSCEngine> runtimeRef) {
        this.runtimeRef = runtimeRef;
    }

    @Override
    public final void run() {
        MSCLogger.info(RuntimeMemoryLeakMonitor.MC_RUNTIME_MMOERY_LEAK_MONITOR_LOG_TAG, "MSCRuntimeCheckAfterGC: start");
        MSCEngine runtime = runtimeRef.get();
        if (runtime != null) {
            if (RuntimeMemoryLeakMonitor.isLeakCandidate(runtime)) {
                if (runtime.leakConfirmed) {
                    MSCLogger.info(RuntimeMemoryLeakMonitor.MC_RUNTIME_MMOERY_LEAK_MONITOR_LOG_TAG, "MSCRuntimeCheckAfterGC: MSC_RUNTIME_LEAK");
                    runtime.getLeakReporter().reportEvent("MSCRuntimeLeak");
                } else {
                    MSCLogger.info(RuntimeMemoryLeakMonitor.MC_RUNTIME_MMOERY_LEAK_MONITOR_LOG_TAG, "MSCRuntimeCheckAfterGC: MSC_RUNTIME_POSSIBLE_LEAK");
                    runtime.getLeakReporter().reportEvent("MSCRuntimePossibleLeak");
                }
            } else {
                synchronized (RuntimeMemoryLeakMonitor.trackedRuntimes) {
                    RuntimeMemoryLeakMonitor.trackedRuntimes.put(runtime, null);
                }
                return;
            }

            // Removing the entry after a report means later sweeps do not schedule or report this
            // engine again unless it is tracked anew.
            synchronized (RuntimeMemoryLeakMonitor.trackedRuntimes) {
                RuntimeMemoryLeakMonitor.trackedRuntimes.remove(runtime);
            }
        }
    }
}
