/*
 * Adapts DeviceInfoCollector.collectFlag to the Supplier interface: create binds one collector,
 * and each get call passes it to the static collectFlag method and returns whatever that method
 * yields, so the value is produced fresh per call.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.utils.Supplier;

final class CollectorFlagSupplier implements Supplier {
    private final DeviceInfoCollector owner;

    private CollectorFlagSupplier(DeviceInfoCollector deviceInfoCollector) {
        this.owner = deviceInfoCollector;
    }

    public static Supplier create(DeviceInfoCollector deviceInfoCollector) {
        return new CollectorFlagSupplier(deviceInfoCollector);
    }

    @Override // com.meituan.android.common.fingerprint.utils.Supplier
    public final Object get() {
        return DeviceInfoCollector.collectFlag(this.owner);
    }
}
