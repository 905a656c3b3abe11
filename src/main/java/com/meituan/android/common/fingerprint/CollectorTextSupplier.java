/*
 * Adapts DeviceInfoCollector.collectText to the Supplier interface: create binds one collector,
 * and each get call passes that collector to the static collectText method and returns its result
 * unchanged, with no caching of its own.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.utils.Supplier;

final class CollectorTextSupplier implements Supplier {
    private final DeviceInfoCollector owner;

    private CollectorTextSupplier(DeviceInfoCollector deviceInfoCollector) {
        this.owner = deviceInfoCollector;
    }

    public static Supplier create(DeviceInfoCollector deviceInfoCollector) {
        return new CollectorTextSupplier(deviceInfoCollector);
    }

    @Override // com.meituan.android.common.fingerprint.utils.Supplier
    public final Object get() {
        return DeviceInfoCollector.collectText(this.owner);
    }
}
