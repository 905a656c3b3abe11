/*
 * ThreadPoolExecutor subclass whose execute does its own admission and bookkeeping. It counts
 * submissions inside five-second windows to report a burst to PoolStatsReporter. It puts commands
 * into mTaskQueue under lock when activeCount has reached the maximum pool size or the queue
 * already holds work, and it reports queue backlog at two size thresholds. getActiveCount and
 * getPoolSize both return activeCount instead of the superclass figures, and shutdownNow returns
 * what it drains from mTaskQueue.
 */
package com.sankuai.android.jarvis;

import android.os.SystemClock;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

class JarvisThreadPoolProxy extends ThreadPoolExecutor {

    private String poolName;
    private volatile ScheduledFuture<?> monitorFuture;
    private boolean monitorEnabled;

    /**
     * Incremented on the non-queued path of execute; it is the only source for getActiveCount and
     * getPoolSize.
     */
    private AtomicInteger activeCount;
    @Keep
    private BlockingQueue<Runnable> mTaskQueue;
    private Object lock;
    /**
     * Steps from 0 to 1 to 2 as backlog thresholds are crossed, so each threshold is reported at
     * most once.
     */
    private AtomicInteger warningLevel;
    /**
     * Zero means no window has started yet; the first execute sets it.
     */
    private volatile long windowStartTime;
    private AtomicInteger burstCount;
    /**
     * Once the first burst report has set it to 1, the window check is skipped on every later
     * call.
     */
    private volatile int overflowCount;

    protected JarvisThreadPoolProxy() {
        super(0, 0, 0, null, null);
    }

    @Override
    public final int getActiveCount() {
        return this.activeCount.get();
    }

    @Override
    public final void execute(final Runnable command) {
        // After shutdown, commands are dropped silently: nothing is queued and no rejection
        // handler is called.
        if (isShutdown()) {
            return;
        }
        if (overflowCount < 1) {
            if (windowStartTime == 0) {
                windowStartTime = SystemClock.elapsedRealtime();
            }
            // Count submissions within a 5 second window
            if (SystemClock.elapsedRealtime() - windowStartTime <= 5 * 1000) {
                burstCount.incrementAndGet();
            } else if (burstCount.get() > 300) {
                overflowCount++;
                Objects.requireNonNull(JarvisInternals.getInstance());
                PoolStatsReporter.reportBurst(poolName, burstCount.get());
            } else {
                burstCount.set(0);
                windowStartTime = SystemClock.elapsedRealtime();
            }
        }
        boolean append2Queue = false;
        synchronized (lock) {
            // Checking for a non-empty queue stops a new command from overtaking ones already
            // waiting. Holding the lock makes the check and the offer one step with respect to
            // other execute calls.
            if (activeCount.get() >= getMaximumPoolSize() || !mTaskQueue.isEmpty()) {
                mTaskQueue.offer(command);
                append2Queue = true;
            }
        }
        if (!append2Queue) {
            activeCount.incrementAndGet();
            JarvisInternals.getInstance().onWorkerStart();
            throw null;
        }
        // One step per call: level 0 reports once when the queue reaches 100, level 1 reports once
        // at 200, and level 2 reports nothing more. Example: a queue of 150 gives one report, and
        // growth to 200 gives a second.
        if (warningLevel.get() < 2) {
            if (warningLevel.get() == 0 && mTaskQueue.size() >= 100) {
                warningLevel.incrementAndGet();
                Objects.requireNonNull(JarvisInternals.getInstance());
                PoolStatsReporter.reportQueueBacklog(poolName, mTaskQueue.size());
            } else if (warningLevel.get() == 1 && mTaskQueue.size() >= 200) {
                warningLevel.incrementAndGet();
                Objects.requireNonNull(JarvisInternals.getInstance());
                PoolStatsReporter.reportQueueBacklog(poolName, mTaskQueue.size());
            }
        }
        if (monitorEnabled && monitorFuture == null) {
            synchronized (lock) {
                if (monitorFuture == null) {
                    PoolStatsReporter.startMonitor();
                    monitorFuture = null;
                }
            }
        }
    }

    @Override
    public final int getPoolSize() {
        return this.activeCount.get();
    }

    @Override
    public final void shutdown() {
        super.shutdown();
    }

    @Override
    public final List<Runnable> shutdownNow() {
        // The superclass's own list of unstarted tasks is discarded, so the result holds only
        // commands drained from mTaskQueue.
        super.shutdownNow();
        List<Runnable> runnables = new ArrayList<>();
        mTaskQueue.drainTo(runnables);
        return runnables;
    }
}
