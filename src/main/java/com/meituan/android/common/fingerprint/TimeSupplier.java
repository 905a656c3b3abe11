/*
 * Supplies the current wall-clock time in milliseconds, boxed as a Long, through one shared
 * instance; get builds a fresh Calendar on every call, so the clock is read anew each time rather
 * than at load.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.utils.Supplier;

import java.util.Calendar;

final class TimeSupplier implements Supplier {
    private static final TimeSupplier instance = new TimeSupplier();

    @Override // com.meituan.android.common.fingerprint.utils.Supplier
    public final Object get() {
        return Long.valueOf(Calendar.getInstance().getTimeInMillis());
    }

    private TimeSupplier() {
    }

    public static Supplier getInstance() {
        return instance;
    }
}
