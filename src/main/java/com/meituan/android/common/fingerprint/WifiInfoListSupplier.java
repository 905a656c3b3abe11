/*
 * Adapts DeviceInfoCollector.collectWifiInfoList to the Supplier interface: create binds one
 * collector, and each get call passes that collector to the static method and returns its result
 * unchanged, with no caching here.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.utils.Supplier;

final class WifiInfoListSupplier implements Supplier {
    private final DeviceInfoCollector owner;

    private WifiInfoListSupplier(DeviceInfoCollector deviceInfoCollector) {
        this.owner = deviceInfoCollector;
    }

    public static Supplier create(DeviceInfoCollector deviceInfoCollector) {
        return new WifiInfoListSupplier(deviceInfoCollector);
    }

    @Override // com.meituan.android.common.fingerprint.utils.Supplier
    public final Object get() {
        return DeviceInfoCollector.collectWifiInfoList(this.owner);
    }
}
