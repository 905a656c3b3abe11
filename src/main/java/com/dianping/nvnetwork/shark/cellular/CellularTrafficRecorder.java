/*
 * Keeps a process-wide running total of cellular bytes in a single instance, created lazily by
 * double-checked locking on a volatile field. record() adds atomically, so concurrent callers
 * don't lose counts.
 */
package com.dianping.nvnetwork.shark.cellular;

import android.content.Context;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Counts the bytes the tunnels move over the cellular network.
 */
public final class CellularTrafficRecorder {
    private static volatile CellularTrafficRecorder instance;
    private final AtomicLong total = new AtomicLong();

    private CellularTrafficRecorder() {
    }

    public static CellularTrafficRecorder getInstance(Context context) {
        if (instance == null) {
            synchronized (CellularTrafficRecorder.class) {
                if (instance == null) {
                    instance = new CellularTrafficRecorder();
                }
            }
        }
        return instance;
    }

    public final void record(long bytes) {
        // Adds the value as given; a negative value lowers the total.
        total.addAndGet(bytes);
    }
}
