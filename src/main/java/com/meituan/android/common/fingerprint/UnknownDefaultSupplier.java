/*
 * Supplies the fixed string "unknown" through one eagerly created shared instance; get returns
 * that same literal on every call and consults no device state at all.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.utils.Supplier;

final class UnknownDefaultSupplier implements Supplier {
    private static final UnknownDefaultSupplier instance = new UnknownDefaultSupplier();

    public static Supplier getInstance() {
        return instance;
    }

    private UnknownDefaultSupplier() {
    }

    @Override // com.meituan.android.common.fingerprint.utils.Supplier
    public final Object get() {
        return "unknown";
    }
}
