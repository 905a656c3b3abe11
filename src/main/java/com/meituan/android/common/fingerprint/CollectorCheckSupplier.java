/*
 * Adapts DeviceInfoCollector.collectCheck to the Supplier interface: create binds one collector,
 * and each get call passes that collector to the static collectCheck method and returns its result
 * unchanged, with nothing cached here.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.utils.Supplier;

final class CollectorCheckSupplier implements Supplier {
    private final DeviceInfoCollector owner;

    private CollectorCheckSupplier(DeviceInfoCollector deviceInfoCollector) {
        this.owner = deviceInfoCollector;
    }

    public static Supplier create(DeviceInfoCollector deviceInfoCollector) {
        return new CollectorCheckSupplier(deviceInfoCollector);
    }

    @Override // com.meituan.android.common.fingerprint.utils.Supplier
    public final Object get() {
        return DeviceInfoCollector.collectCheck(this.owner);
    }
}
