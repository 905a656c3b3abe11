package com.meituan.android.common.kitefly;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Lets one database read-and-upload run at a time. A read asked for while one runs is remembered,
 * so the running read goes on instead of finishing.
 */
final class ReportController {
    private final AtomicBoolean reading = new AtomicBoolean(false);
    private final AtomicBoolean requested = new AtomicBoolean(false);

    ReportController(NrtConsumer consumer, Context context) {
    }

    /** True when no read runs, and this call starts one. */
    boolean tryStartRead() {
        if (reading.compareAndSet(false, true)) return true;
        requested.set(true);
        return reading.compareAndSet(false, true);
    }

    /** A read pass begins: requests so far are served by it. */
    void markReading() {
        requested.set(false);
    }

    /** True when the read ends; false when a request came meanwhile and the read goes on. */
    boolean tryFinishRead() {
        reading.set(false);
        if (requested.get() && reading.compareAndSet(false, true)) {
            requested.set(false);
            return false;
        }
        return true;
    }
}
