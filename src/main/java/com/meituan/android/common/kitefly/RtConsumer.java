/*
 * Sends each enqueued batch on the "rt" Reporter's own thread, after a delay of reportIntervalMs.
 * Records are marked realtime before the send. A successful batch goes to the upload pool's
 * onUploaded with true. A failed batch is counted in SelfMetrics and handed to the NrtConsumer
 * fallback.
 */
package com.meituan.android.common.kitefly;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.LinkedList;

/**
 * Realtime channel: uploads each record at once (after reportIntervalMs, 0 by default); records
 * whose upload fails go to the non-realtime channel, to be kept and uploaded with a batch.
 */
final class RtConsumer extends Consumer {
    /**
     * Static, so one interval is shared by every instance; it is read when a batch is enqueued, so
     * a change affects only later batches.
     */
    static volatile long reportIntervalMs = 0L;
    private final Reporter reporter = new Reporter("rt");
    private final NrtConsumer fallback;

    RtConsumer(@NonNull Context context, NrtConsumer fallback) {
        super("rt", context);
        this.fallback = fallback;
    }

    @Override
    protected void setReportInterval(long interval) {
        // Negative intervals are clamped, for example -500 becomes 0.
        reportIntervalMs = Math.max(0L, interval);
    }

    @Override
    protected void resetReportControl() {
        reportIntervalMs = 0L;
    }

    @Override
    protected void enqueue(@NonNull final LinkedList<Log> logs) {
        beforeEnqueue(logs);
        for (Log log : logs) log.innerProperty.realtime = true;
        // The delay is fixed when the batch is scheduled; the listener runs on the reporter thread
        // once the send ends.
        reporter.executeDelayed(() -> reporter.report(logs, new Reporter.ReportListener() {
            @Override
            public void onSuccess(LinkedList<Log> done) {
                LogPoolManager.getUploadPool().onUploaded(done, true);
            }

            @Override
            public void onFailure(LinkedList<Log> failed, int statusCode) {
                SelfMetrics.getInstance().addRtToDbCount(failed.size());
                fallback.submit(failed);
            }
        }), reportIntervalMs);
    }
}
