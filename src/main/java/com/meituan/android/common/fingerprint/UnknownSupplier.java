/*
 * Supplies the constant string "unknown" through one shared instance; get returns the same literal
 * on every call without reading any device or system state.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.utils.Supplier;

final class UnknownSupplier implements Supplier {
    private static final UnknownSupplier instance = new UnknownSupplier();

    public static Supplier getInstance() {
        return instance;
    }

    private UnknownSupplier() {
    }

    @Override // com.meituan.android.common.fingerprint.utils.Supplier
    public final Object get() {
        return "unknown";
    }
}
