/*
 * Exposes DeviceUtils.getDeviceValue as a Supplier through one eagerly created shared instance;
 * the private constructor leaves getInstance as the only entry point, and every get call invokes
 * the static method again.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.utils.DeviceUtils;
import com.meituan.android.common.fingerprint.utils.Supplier;

final class DeviceUtilsSupplier implements Supplier {
    private static final DeviceUtilsSupplier instance = new DeviceUtilsSupplier();

    public static Supplier getInstance() {
        return instance;
    }

    private DeviceUtilsSupplier() {
    }

    @Override // com.meituan.android.common.fingerprint.utils.Supplier
    public final Object get() {
        return DeviceUtils.getDeviceValue();
    }
}
