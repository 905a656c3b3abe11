/*
 * Writes prefetch messages through FLog, all under the one tag.
 */
package com.meituan.android.mrn.prefetch;

import com.facebook.common.logging.FLog;

/**
 * The log of page-data prefetching.
 */
public final class PrefetchLog {
    private static final String TAG = "MRNPrefetch";

    private PrefetchLog() {
    }

    public static void i(String message) {
        FLog.i(TAG, message);
    }

    public static void e(String message) {
        FLog.e(TAG, message);
    }

    public static void e(Throwable throwable) {
        // String.valueOf turns the throwable into its toString text, or into "null" for a null
        // throwable.
        FLog.e(TAG, String.valueOf(throwable), throwable);
    }
}
