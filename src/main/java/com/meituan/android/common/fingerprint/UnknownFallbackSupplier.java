/*
 * Supplies the constant string "unknown" through one shared instance reached only via getInstance;
 * get returns the same literal each time and reads nothing from the device.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.utils.Supplier;

final class UnknownFallbackSupplier implements Supplier {
    private static final UnknownFallbackSupplier instance = new UnknownFallbackSupplier();

    public static Supplier getInstance() {
        return instance;
    }

    private UnknownFallbackSupplier() {
    }

    @Override // com.meituan.android.common.fingerprint.utils.Supplier
    public final Object get() {
        return "unknown";
    }
}
