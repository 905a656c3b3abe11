/*
 * Supplies the fixed string "unknown" through one eagerly created shared instance; the private
 * constructor leaves getInstance as the only entry point, and get returns that literal each call.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.utils.Supplier;

final class UnknownPlaceholderSupplier implements Supplier {
    private static final UnknownPlaceholderSupplier instance = new UnknownPlaceholderSupplier();

    public static Supplier getInstance() {
        return instance;
    }

    private UnknownPlaceholderSupplier() {
    }

    @Override // com.meituan.android.common.fingerprint.utils.Supplier
    public final Object get() {
        return "unknown";
    }
}
