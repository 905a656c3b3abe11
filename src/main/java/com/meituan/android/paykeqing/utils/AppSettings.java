package com.meituan.android.paykeqing.utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Numbers the config requests of the process.
 */
public final class AppSettings {
    private static final AtomicInteger REQUEST_IDS = new AtomicInteger();

    private AppSettings() {
    }

    /** Starts the numbering from 0 again. */
    public static void init() {
        REQUEST_IDS.set(0);
    }

    public static int nextRequestId() {
        return REQUEST_IDS.incrementAndGet();
    }
}
