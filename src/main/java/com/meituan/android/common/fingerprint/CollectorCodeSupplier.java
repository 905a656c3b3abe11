/*
 * Adapts a DeviceInfoCollector to the Supplier interface: create binds one collector, and each get
 * call hands it to the static DeviceInfoCollector.access$5100 method and returns that result as
 * is, with no caching in this class.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.utils.Supplier;

final class CollectorCodeSupplier implements Supplier {
    private final DeviceInfoCollector owner;

    private CollectorCodeSupplier(DeviceInfoCollector deviceInfoCollector) {
        this.owner = deviceInfoCollector;
    }

    public static Supplier create(DeviceInfoCollector deviceInfoCollector) {
        return new CollectorCodeSupplier(deviceInfoCollector);
    }

    @Override // com.meituan.android.common.fingerprint.utils.Supplier
    public final Object get() {
        return DeviceInfoCollector.access$5100(this.owner);
    }
}
