/*
 * Adapts a DeviceInfoCollector to the Supplier interface: create binds one collector, and each get
 * call hands it to the static DeviceInfoCollector.access$5200 method and returns that result
 * unchanged, keeping no state beyond the bound collector.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.utils.Supplier;

final class CollectorLabelSupplier implements Supplier {
    private final DeviceInfoCollector owner;

    private CollectorLabelSupplier(DeviceInfoCollector deviceInfoCollector) {
        this.owner = deviceInfoCollector;
    }

    public static Supplier create(DeviceInfoCollector deviceInfoCollector) {
        return new CollectorLabelSupplier(deviceInfoCollector);
    }

    @Override // com.meituan.android.common.fingerprint.utils.Supplier
    public final Object get() {
        return DeviceInfoCollector.access$5200(this.owner);
    }
}
