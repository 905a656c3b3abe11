/*
 * Supplies the fixed operating-system name "android" through one shared instance; get returns the
 * same string literal on every call and reads nothing from the device.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.utils.Supplier;

final class OsNameSupplier implements Supplier {
    private static final OsNameSupplier instance = new OsNameSupplier();

    public static Supplier getInstance() {
        return instance;
    }

    private OsNameSupplier() {
    }

    @Override // com.meituan.android.common.fingerprint.utils.Supplier
    public final Object get() {
        return "android";
    }
}
