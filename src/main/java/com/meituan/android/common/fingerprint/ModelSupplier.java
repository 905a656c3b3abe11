/*
 * Reports the device model string from Build.MODEL through one eagerly created shared instance;
 * getInstance always returns that same object, and get reads the platform field on each call.
 */
package com.meituan.android.common.fingerprint;

import android.os.Build;

import com.meituan.android.common.fingerprint.utils.Supplier;

/**
 * 型号
 */
final class ModelSupplier implements Supplier {
    private static final ModelSupplier instance = new ModelSupplier();

    public static Supplier getInstance() {
        return instance;
    }

    private ModelSupplier() {
    }

    @Override // com.meituan.android.common.fingerprint.utils.Supplier
    public final Object get() {
        return Build.MODEL;
    }
}
