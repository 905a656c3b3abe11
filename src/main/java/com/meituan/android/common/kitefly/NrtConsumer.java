/*
 * Non-realtime log consumer that gets logs into a database and uploads them from there. In the
 * main process, incoming logs are buffered in pendingLogs and written to the LogDatabase once more
 * than 20 accumulate or when a 2000 ms TimeoutAction fires; other processes write each batch
 * straight to the database. After logs are persisted, scheduleReadIfNeeded may start a
 * read-and-report chain, gated by Wi-Fi, the main process and ReportController.tryStartRead. That
 * chain reads batches from the database, uploads them through Reporter and deletes rows on
 * success. reportScheduled and scheduledFuture track the pending timeout, and the buffer swap
 * happens under the instance lock.
 */
package com.meituan.android.common.kitefly;

import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;

import com.sankuai.common.utils.ProcessUtils;

import java.util.LinkedList;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;

final class NrtConsumer extends Consumer {
    private final Reporter reporter;
    private final LogDatabase database;
    private final ReportController reportController;
    @NonNull
    private final Context context;
    /**
     * Main-process buffer of logs not yet persisted. Every access, including replacing it with a
     * fresh list, happens under this object's lock, and its entries are also counted in the memory
     * pool through updateSize.
     */
    @GuardedBy("this")
    private LinkedList<Log> pendingLogs = new BoundedLogQueue<>();
    /**
     * Delay shared by read scheduling and re-reporting; it is static so SelfMetrics can publish
     * it. setReportInterval clamps it to 1000–10000 ms, but resetReportControl does not.
     */
    static long reportIntervalMs = 2000L;

    /**
     * True while a TimeoutAction is scheduled, so enqueue arms at most one at a time through
     * compareAndSet.
     */
    final AtomicBoolean reportScheduled = new AtomicBoolean(false);

    private final TimeoutAction timeoutAction = new TimeoutAction(this);

    private final LogPoolFlushAction logPoolAction = new LogPoolFlushAction(this);
    private final RealReadAction realReadAction = new RealReadAction(this);
    /**
     * Handle of the pending TimeoutAction, cancelled whenever the buffer is persisted early.
     */
    private ScheduledFuture<?> scheduledFuture;
    final DebugLogger logger = LoggerProvider.getLogger();

    public NrtConsumer(@NonNull Context context) {
        super("nrt", context);
        this.context = context;
        reporter = new Reporter("nrt");
        database = new LogDatabase(context, "kitefly.db");
        reportController = new ReportController(this, context);
    }

    @Override
    protected final void setReportInterval(long interval) {
        // Clamp to [1000, 10000]: 500 becomes 1000, 15000 becomes 10000, and 3000 stays 3000.
        NrtConsumer.reportIntervalMs = Math.max(1000L, Math.min(interval, 10000L));
        LoggerProvider.getLogger().debug("ConsumerNRTBabelControl setReportIntervalInner NRT_MERGE_INTERVAL_MS：" + reportIntervalMs);
    }

    /**
     * Swaps the buffer out under the lock and does the database insert outside it, so enqueue
     * callers are not held up by the write. It then cancels any pending timeout without
     * interrupting it (TimeoutAction itself calls here), clears reportScheduled and may start a
     * read.
     */
    static void flushPending(NrtConsumer c) {
        LinkedList<Log> logs;
        synchronized (c) {
            logs = c.pendingLogs;
            c.pendingLogs = new LinkedList<>();
        }
        if (logs.size() > 0) {
            c.persistLogs(logs);
            // The negative delta balances the positive updateSize made when these logs were
            // enqueued.
            LogPoolManager.getMemoryPool().updateSize(1, -logs.size(), logs);
        }
        Future<?> future = c.scheduledFuture;
        if (future != null) {
            future.cancel(false);
        }
        c.reportScheduled.set(false);
        c.scheduleReadIfNeeded();
    }

    @Override
    protected final void resetReportControl() {
        long newInterval = BabelConfig.getInstance().getNrtReportInterval();
        // A non-positive configured value falls back to 1000 ms; positive values are taken as is,
        // without the clamp that setReportInterval applies.
        if (newInterval <= 0) {
            newInterval = 1000L;
        }
        if (reportIntervalMs != newInterval) {
            reportIntervalMs = newInterval;
            LoggerProvider.getLogger().debug("ConsumerNRTBabelControl handleResetReportControlInner NRT_MERGE_INTERVAL_MS：" + reportIntervalMs);
        }
    }

    /**
     * Runs one step of the read chain: it marks the controller as reading and queries a batch. An
     * empty result ends the chain if tryFinishRead accepts; otherwise the loop queries again. A
     * non-empty batch is handed to the reporter's executor, and the method returns.
     */
    final void readAndReport() {
        while (true) {
            reportController.markReading();
            final LinkedList<Log> logs = database.queryLogs();
            if (logs.size() == 0) {
                if (reportController.tryFinishRead()) {
                    return;
                } else {
                    continue;
                }
            }
            reporter.execute(new Runnable() {
                @Override
                public void run() {
                    if (BabelConfig.getInstance().shouldPrepareReport()) {
                        prepareReport();
                    }
                    LinkedList<Log> success = new LinkedList<>();
                    // collectReportLogs fills success from logs. If logs still holds entries
                    // afterwards, this same runnable runs again after reportIntervalMs.
                    collectReportLogs(logs, success);
                    reporter.report(success, new Reporter.ReportListener() {
                        @Override
                        public void onSuccess(LinkedList<Log> logs) {
                            database.deleteLogs(logs);
                            LogPoolManager.getUploadPool().onUploaded(logs, false);
                        }

                        @Override
                        public void onFailure(LinkedList<Log> logs, int statusCode) {
                            // For HTTP 413 (payload too large) the rows are deleted so they are
                            // not re-sent. Any other failure status leaves them in the database to
                            // be read again.
                            if (statusCode == 413) {
                                database.deleteLogs(logs);
                                reporter.handleFailure(logs, statusCode);
                            }
                        }
                    });
                    if (logs.size() > 0) {
                        reporter.executeDelayed(this, reportIntervalMs);
                    } else {
                        // Nothing left: the chain ends if the controller allows it, else
                        // realReadAction reads again after reportIntervalMs.
                        if (reportController.tryFinishRead()) {
                            return;
                        }
                        schedule(realReadAction, reportIntervalMs);
                    }
                }
            });
            return;
        }
    }

    public final void persistLogs(@NonNull LinkedList<Log> logs) {
        // Logs persisted outside the main process are flagged mainProcess = false before the
        // insert.
        if (!ProcessUtils.isMainProcess(context)) {
            for (Log log : logs) {
                log.innerProperty.mainProcess = false;
            }
        }
        LogPoolManager.getMemoryPool().beforePersist(logs);
        // A failed insert is not retried here; the memory pool is only told how many logs failed.
        if (!database.insertLogs(logs)) {
            // db insert failed
            LoggerProvider.getLogger().debugFormatted("log insert failed: ", logs.size());
            LogPoolManager.getMemoryPool().onInsertFailed(logs.size());
        }
    }

    @Override
    protected final void enqueue(@NonNull LinkedList<Log> logs) {
        beforeEnqueue(logs);
        // sub proc
        if (!ProcessUtils.isMainProcess(context)) {
            persistLogs(logs);
            return;
        }
        // buffer in memory; persist the batch once it grows past the limit
        boolean cleared = false;
        synchronized (this) {
            pendingLogs.addAll(logs);
            LogPoolManager.getMemoryPool().updateSize(1, logs.size(), logs);
            // Example: a buffer of 15 plus a batch of 10 gives 25 > 20. All 25 are persisted while
            // the lock is still held, the timeout is cancelled, and a fresh list replaces the
            // buffer.
            if (pendingLogs.size() > 20) {
                cleared = true;
                persistLogs(pendingLogs);
                LogPoolManager.getMemoryPool().updateSize(1, -pendingLogs.size(), pendingLogs);
                Future<?> future = scheduledFuture;
                if (future != null) {
                    future.cancel(false);
                }
                reportScheduled.set(false);
                pendingLogs = new LinkedList<>();
            }
        }
        if (cleared) {
            // Called outside the lock, after the early persist.
            scheduleReadIfNeeded();
        } else {
            // Only the first batch after a flush arms the 2000 ms timeout; later batches wait on
            // that same timer.
            if (reportScheduled.compareAndSet(false, true)) {
                scheduledFuture = schedule(timeoutAction, 2000L);
            }
            // A read is also started early when the database already holds more than 20 logs or
            // Wi-Fi is up. scheduleReadIfNeeded still checks Wi-Fi itself.
            if (database.getLogCount() > 20 || com.sankuai.common.utils.NetworkUtils.isWifiConnected(context)) {
                scheduleReadIfNeeded();
            }
        }
    }

    /**
     * Schedules a ReadAndReportAction after reportIntervalMs, but only on Wi-Fi, in the main
     * process, and when ReportController.tryStartRead succeeds.
     */
    private void scheduleReadIfNeeded() {
        if (!com.sankuai.common.utils.NetworkUtils.isWifiConnected(context)) {
            return;
        }
        if (!ProcessUtils.isMainProcess(context)) {
            return;
        }
        if (reportController.tryStartRead()) {
            schedule(new ReadAndReportAction(this), reportIntervalMs);
        }
    }

    final long pendingInDatabase() {
        return database.getLogCount();
    }

    /**
     * Posts the shared LogPoolFlushAction, which flushes the log pool and then the pending buffer.
     */
    @AnyThread
    public final void requestRead() {
        post(logPoolAction);
    }
}
