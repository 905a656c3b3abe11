/*
 * Returns the static BuildInfo.sharedInstance field through one eagerly created shared Supplier;
 * get reads the field at call time, so callers receive whatever that field holds when get runs,
 * not when this class loaded.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.utils.BuildInfo;
import com.meituan.android.common.fingerprint.utils.Supplier;

/**
 * BuildInfo
 */
final class SharedInstanceSupplier implements Supplier {
    private static final SharedInstanceSupplier instance = new SharedInstanceSupplier();

    public static Supplier getInstance() {
        return instance;
    }

    private SharedInstanceSupplier() {
    }

    @Override // com.meituan.android.common.fingerprint.utils.Supplier
    public final Object get() {
        return BuildInfo.sharedInstance;
    }
}
