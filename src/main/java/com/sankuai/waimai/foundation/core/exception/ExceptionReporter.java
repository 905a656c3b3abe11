package com.sankuai.waimai.foundation.core.exception;

import android.util.Log;

/**
 * Reports a caught exception that the caller goes on past: it is logged with its stack trace.
 */
public final class ExceptionReporter {

    private ExceptionReporter() {
    }

    public static void report(Throwable throwable) {
        Log.e("ExceptionReporter", "caught", throwable);
    }
}
