package com.meituan.android.common.kitefly;

/**
 * Same as {@link ErrorReporter}, under the name the metrics database uses.
 */
public class ExceptionReporter extends ErrorReporter {
    public ExceptionReporter(String module, int maxCount, long intervalMs) {
        super(module, maxCount, intervalMs);
    }
}
