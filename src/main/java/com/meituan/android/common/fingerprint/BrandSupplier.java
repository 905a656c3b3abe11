/*
 * Reports the device brand string from Build.BRAND through one eagerly created shared instance;
 * getInstance hands out that object, and get reads the platform field on every call.
 */
package com.meituan.android.common.fingerprint;

import android.os.Build;

import com.meituan.android.common.fingerprint.utils.Supplier;

/**
 * 品牌
 */
final class BrandSupplier implements Supplier {
    private static final BrandSupplier instance = new BrandSupplier();

    public static Supplier getInstance() {
        return instance;
    }

    private BrandSupplier() {
    }

    @Override // com.meituan.android.common.fingerprint.utils.Supplier
    public final Object get() {
        return Build.BRAND;
    }
}
