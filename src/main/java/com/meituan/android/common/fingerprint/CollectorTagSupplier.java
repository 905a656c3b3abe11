/*
 * Adapts a DeviceInfoCollector to the Supplier interface: create binds one collector, and each get
 * call hands it to the static DeviceInfoCollector.access$5300 method and returns that result
 * directly, so every call asks the collector again.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.utils.Supplier;

final class CollectorTagSupplier implements Supplier {
    private final DeviceInfoCollector owner;

    private CollectorTagSupplier(DeviceInfoCollector deviceInfoCollector) {
        this.owner = deviceInfoCollector;
    }

    public static Supplier create(DeviceInfoCollector deviceInfoCollector) {
        return new CollectorTagSupplier(deviceInfoCollector);
    }

    @Override // com.meituan.android.common.fingerprint.utils.Supplier
    public final Object get() {
        return DeviceInfoCollector.access$5300(this.owner);
    }
}
