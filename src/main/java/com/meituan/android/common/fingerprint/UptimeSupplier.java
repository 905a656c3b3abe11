/*
 * Derives the boot moment by subtracting time since boot from the current wall-clock time, served
 * through one shared instance that recomputes on each get call.
 */
package com.meituan.android.common.fingerprint;

import android.os.SystemClock;

import com.meituan.android.common.fingerprint.utils.Supplier;

final class UptimeSupplier implements Supplier {
    private static final UptimeSupplier instance = new UptimeSupplier();

    public static Supplier getInstance() {
        return instance;
    }

    private UptimeSupplier() {
    }

    // Boot time, in seconds since the epoch.
    @Override // com.meituan.android.common.fingerprint.utils.Supplier
    public final Object get() {
        // Example: 10,500,000 ms now minus 3,600,250 ms since boot gives 6,899,750 ms, and integer
        // division by 1000 yields 6,899, dropping the leftover 750 ms.
        return Long.valueOf((System.currentTimeMillis() - SystemClock.elapsedRealtime()) / 1000L);
    }
}
