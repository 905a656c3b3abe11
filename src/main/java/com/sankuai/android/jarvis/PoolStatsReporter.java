package com.sankuai.android.jarvis;

import android.util.Log;

/**
 * Logs the warnings of a pool under load: task bursts and queue backlogs.
 */
final class PoolStatsReporter {

    private static final String TAG = "Jarvis";

    private PoolStatsReporter() {
    }

    static void reportBurst(String poolName, int count) {
        Log.w(TAG, "pool " + poolName + ": " + count + " tasks within 5s");
    }

    static void reportQueueBacklog(String poolName, int size) {
        Log.w(TAG, "pool " + poolName + ": " + size + " tasks queued");
    }

    static void startMonitor() {
        Log.i(TAG, "pool monitor started");
    }
}
