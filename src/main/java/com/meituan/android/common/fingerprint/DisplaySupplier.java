/*
 * Reports the build display string from Build.DISPLAY through one eagerly created shared instance;
 * getInstance always returns that same object, and get reads the platform field on each call.
 */
package com.meituan.android.common.fingerprint;

import android.os.Build;

import com.meituan.android.common.fingerprint.utils.Supplier;

/**
 * 显示信息
 */
final class DisplaySupplier implements Supplier {
    private static final DisplaySupplier instance = new DisplaySupplier();

    public static Supplier getInstance() {
        return instance;
    }

    private DisplaySupplier() {
    }

    @Override // com.meituan.android.common.fingerprint.utils.Supplier
    public final Object get() {
        return Build.DISPLAY;
    }
}
