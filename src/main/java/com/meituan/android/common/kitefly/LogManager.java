package com.meituan.android.common.kitefly;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedList;

/**
 * Entry of the log SDK for BabelLogger: takes records, samples them by the remote settings and
 * hands them to the non-realtime channel (kept in kitefly.db, uploaded in batches) or uploads them
 * at once (realtime; kept for the batch upload when that fails).
 */
public final class LogManager {
    private static volatile NrtConsumer nrt;
    private static volatile Reporter rtReporter;
    private static volatile long rtIntervalMs;

    private LogManager() {
    }

    public static synchronized void init(Context context) {
        if (nrt != null) return;
        AppContext.setContext(context);
        nrt = new NrtConsumer(AppContext.getContext());
        rtReporter = new Reporter("rt");
        nrt.resetReportControl();
        nrt.requestRead();
    }

    public static boolean isInitialized() {
        return nrt != null;
    }

    /** Takes a record; before init it waits in memory for the first flush. */
    public static void log(Log log, boolean realtime) {
        if (log == null || !BabelConfig.getInstance().accept(log)) return;
        final NrtConsumer consumer = nrt;
        if (consumer == null) {
            synchronized (Consumer.earlyLogs) {
                Consumer.earlyLogs.add(log);
            }
            return;
        }
        final LinkedList<Log> logs = new LinkedList<>(Collections.singletonList(log));
        if (!realtime) {
            consumer.submit(logs);
            return;
        }
        log.innerProperty.realtime = true;
        rtReporter.executeDelayed(() -> rtReporter.report(logs, new Reporter.ReportListener() {
            @Override
            public void onSuccess(LinkedList<Log> done) {
                LogPoolManager.getUploadPool().onUploaded(done, true);
            }

            @Override
            public void onFailure(LinkedList<Log> failed, int statusCode) {
                SelfMetrics.getInstance().addRtToDbCount(failed.size());
                consumer.submit(failed);
            }
        }), rtIntervalMs);
    }

    public static void setNrtInterval(long interval) {
        if (nrt != null) nrt.setReportInterval(interval);
    }

    public static void resetNrtInterval() {
        if (nrt != null) nrt.resetReportControl();
    }

    public static void setRtInterval(long interval) {
        rtIntervalMs = Math.max(0, interval);
    }

    public static void resetRtInterval() {
        rtIntervalMs = 0;
    }

    /** Stores and uploads what is waiting now. */
    public static void flush() {
        if (nrt != null) nrt.requestRead();
    }

    /** Records waiting in kitefly.db. */
    public static long pendingCount() {
        return nrt == null ? 0 : nrt.pendingInDatabase();
    }
}
