/*
 * Sync callback that passes the result to the trace reporter under traceId each time it is read.
 */
package com.meituan.msi.api;

import com.meituan.msi.metrics.ITraceApiReporter;

public class TraceSyncApiCallback extends SyncApiCallback {
    ITraceApiReporter traceReporter;
    String traceId;

    public TraceSyncApiCallback(ITraceApiReporter traceReporter, String traceId) {
        super();
        this.traceReporter = traceReporter;
        this.traceId = traceId;
    }

    @Override
    public String getResult() {
        // Each getResult call reports again, so reading the result twice traces it twice.
        String result = super.getResult();
        traceReporter.traceMsiCallback(result, traceId);
        return result;
    }
}
