/*
 * Adapts DeviceInfoCollector.collectList to the Supplier interface: create binds one collector,
 * and each get call passes that collector to the static collectList method and returns its result
 * directly, caching nothing between calls.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.utils.Supplier;

final class CollectorListSupplier implements Supplier {
    private final DeviceInfoCollector owner;

    private CollectorListSupplier(DeviceInfoCollector deviceInfoCollector) {
        this.owner = deviceInfoCollector;
    }

    public static Supplier create(DeviceInfoCollector deviceInfoCollector) {
        return new CollectorListSupplier(deviceInfoCollector);
    }

    @Override // com.meituan.android.common.fingerprint.utils.Supplier
    public final Object get() {
        return DeviceInfoCollector.collectList(this.owner);
    }
}
