/*
 * Adapts a DeviceInfoCollector to the Supplier interface: create binds one collector, and each get
 * call passes it to the static DeviceInfoCollector.access$4100 method and returns that result
 * unchanged, holding no state beyond the collector reference.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.utils.Supplier;

final class CollectorStateSupplier implements Supplier {
    private final DeviceInfoCollector owner;

    private CollectorStateSupplier(DeviceInfoCollector deviceInfoCollector) {
        this.owner = deviceInfoCollector;
    }

    public static Supplier create(DeviceInfoCollector deviceInfoCollector) {
        return new CollectorStateSupplier(deviceInfoCollector);
    }

    @Override // com.meituan.android.common.fingerprint.utils.Supplier
    public final Object get() {
        return DeviceInfoCollector.access$4100(this.owner);
    }
}
