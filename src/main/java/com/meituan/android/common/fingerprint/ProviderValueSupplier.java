/*
 * Adapts DeviceInfoCollector.collectProviderValue to the Supplier interface: create binds one
 * collector, and each get call passes that collector to the static method and returns its result
 * unchanged, caching nothing between calls.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.utils.Supplier;

final class ProviderValueSupplier implements Supplier {
    private final DeviceInfoCollector owner;

    private ProviderValueSupplier(DeviceInfoCollector deviceInfoCollector) {
        this.owner = deviceInfoCollector;
    }

    public static Supplier create(DeviceInfoCollector deviceInfoCollector) {
        return new ProviderValueSupplier(deviceInfoCollector);
    }

    @Override // com.meituan.android.common.fingerprint.utils.Supplier
    public final Object get() {
        return DeviceInfoCollector.collectProviderValue(this.owner);
    }
}
