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
    private static volatile RtConsumer rt;

    private LogManager() {
    }

    public static synchronized void init(Context context) {
        if (nrt != null) return;
        AppContext.setContext(context);
        final NrtConsumer created = new NrtConsumer(AppContext.getContext());
        rt = new RtConsumer(AppContext.getContext(), created);
        nrt = created;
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
        (realtime ? rt : consumer).submit(logs);
    }

    public static void setNrtInterval(long interval) {
        if (nrt != null) nrt.setReportInterval(interval);
    }

    public static void resetNrtInterval() {
        if (nrt != null) nrt.resetReportControl();
    }

    public static void setRtInterval(long interval) {
        if (rt != null) rt.setReportInterval(interval);
    }

    public static void resetRtInterval() {
        if (rt != null) rt.resetReportControl();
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
