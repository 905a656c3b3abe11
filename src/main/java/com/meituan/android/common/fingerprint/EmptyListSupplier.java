/*
 * Supplies an empty ArrayList through one shared instance; get builds a new list on every call, so
 * a caller that adds to its list never changes what another caller receives.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.utils.Supplier;

import java.util.ArrayList;

final class EmptyListSupplier implements Supplier {
    private static final EmptyListSupplier instance = new EmptyListSupplier();

    public static Supplier getInstance() {
        return instance;
    }

    private EmptyListSupplier() {
    }

    @Override // com.meituan.android.common.fingerprint.utils.Supplier
    public final Object get() {
        return new ArrayList<>();
    }
}
