/*
 * Tracks engines in a weak map whose value is the pending leak check, or null when none is
 * scheduled. checkAllRuntimes schedules a MemoryLeakCheckTask six minutes ahead for each
 * unscheduled engine that isLeakCandidate accepts. Every access holds the map's lock, including
 * the task's own updates.
 */
package com.meituan.msc.modules.engine;

import androidx.annotation.NonNull;

import com.meituan.msc.common.executor.ExecutorHelper.Scheduler;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ScheduledFuture;

public final class RuntimeMemoryLeakMonitor {

    static final String MC_RUNTIME_MMOERY_LEAK_MONITOR_LOG_TAG = "RuntimeMemoryLeakMonitor";

    /**
     * 跟踪并记录所有的MSCRuntime对象，并尝试检查内存泄漏
     */
    static final WeakHashMap<MSCEngine, ScheduledFuture<?>> trackedRuntimes = new WeakHashMap<>();

    /**
     * Adds an engine with a null future only if it is absent, so tracking it again keeps a check
     * that is already scheduled.
     */
    public static void track(MSCEngine runtime) {
        MSCLogger.ensureInit();
        synchronized (trackedRuntimes) {
            if (!trackedRuntimes.containsKey(runtime)) {
                trackedRuntimes.put(runtime, null);
            }
        }
    }

    /**
     * Cancels any pending check but keeps the engine in the map with a null future, so a later
     * sweep can schedule it again.
     */
    public static void untrack(MSCEngine runtime) {
        MSCLogger.ensureInit();
        synchronized (trackedRuntimes) {
            ScheduledFuture<?> future = trackedRuntimes.get(runtime);
            if (future != null) {
                future.cancel(true);
            }
            trackedRuntimes.put(runtime, null);
        }
    }

    public static void checkAllRuntimes() {
        MSCLogger.info(MC_RUNTIME_MMOERY_LEAK_MONITOR_LOG_TAG, "checkAllMSCRuntimeLeaks: start");
        synchronized (trackedRuntimes) {
            for (Iterator<Map.Entry<MSCEngine, ScheduledFuture<?>>> iterator = trackedRuntimes.entrySet().iterator();
                    iterator.hasNext(); ) {
                Map.Entry<MSCEngine, ScheduledFuture<?>> next = iterator.next();
                MSCEngine runtime = next.getKey();
                final ScheduledFuture<?> future = next.getValue();
                // The delay is 6 * 60 * 1000 = 360000 ms. Entries that already have a future are
                // skipped, so repeated sweeps do not stack checks.
                if (future == null && isLeakCandidate(runtime)) {
                    MSCLogger.info(MC_RUNTIME_MMOERY_LEAK_MONITOR_LOG_TAG, "checkAllMSCRuntimeLeaks: schedule check after 6min");
                    final WeakReference<MSCEngine> weakReference = new WeakReference<>(runtime);
                    // schedule a runnable, will be executed after 6 minutes
                    // if the MSCRuntime is still alive then, it may possibly leak
                    next.setValue(Scheduler.schedule(new MemoryLeakCheckTask(weakReference), 6 * 60 * 1000));
                }
            }
        }
    }

    /**
     * The current engine is never a candidate, and a confirmed leak always is; otherwise an engine
     * counts only if its weight is positive and it has no current page, so weight 0 gives false.
     */
    static boolean isLeakCandidate(@NonNull MSCEngine runtime) {
        MSCLogger.ensureInit();
        MSCEngine currentRuntime = EngineUtils.getCurrentRuntime();
        if (runtime == currentRuntime) {
            return false;
        }
        if (runtime.leakConfirmed) {
            return true;
        }
        if (runtime.getWeight() <= 0) {
            return false;
        }
        return runtime.getCurrentPage() == null;
    }
}
