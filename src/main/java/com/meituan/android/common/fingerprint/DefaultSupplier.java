/*
 * Returns DeviceInfoCollector.defaultValue through one eagerly created shared instance; get calls
 * that static method anew every time and keeps no result of its own between calls.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.utils.Supplier;

final class DefaultSupplier implements Supplier {
    private static final DefaultSupplier instance = new DefaultSupplier();

    public static Supplier getInstance() {
        return instance;
    }

    private DefaultSupplier() {
    }

    @Override // com.meituan.android.common.fingerprint.utils.Supplier
    public final Object get() {
        return DeviceInfoCollector.defaultValue();
    }
}
