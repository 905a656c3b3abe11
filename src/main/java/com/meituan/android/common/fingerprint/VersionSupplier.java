/*
 * Reports the Android release version string from Build.VERSION.RELEASE through one eagerly
 * created shared instance; the private constructor leaves getInstance as the only entry point, and
 * get reads the field each call.
 */
package com.meituan.android.common.fingerprint;

import android.os.Build;

import com.meituan.android.common.fingerprint.utils.Supplier;

/**
 * 系统版本
 */
final class VersionSupplier implements Supplier {
    private static final VersionSupplier instance = new VersionSupplier();

    public static Supplier getInstance() {
        return instance;
    }

    private VersionSupplier() {
    }

    @Override // com.meituan.android.common.fingerprint.utils.Supplier
    public final Object get() {
        return Build.VERSION.RELEASE;
    }
}
