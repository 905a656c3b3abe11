/*
 * Pairs a DeviceInfoCollector with a ConnectivityManager so network details can be read through
 * the Supplier interface; create fixes both references, and each get call hands them to the static
 * DeviceInfoCollector.collectNetworkInfo, which does the actual work.
 */
package com.meituan.android.common.fingerprint;

import android.net.ConnectivityManager;

import com.meituan.android.common.fingerprint.utils.Supplier;

/**
 * 网络信息
 */
final class NetworkInfoSupplier implements Supplier {
    private final DeviceInfoCollector owner;
    /**
     * Kept alongside the collector because collectNetworkInfo takes the manager as a separate
     * argument rather than finding it itself.
     */
    private final ConnectivityManager manager;

    private NetworkInfoSupplier(DeviceInfoCollector deviceInfoCollector, ConnectivityManager connectivityManager) {
        this.owner = deviceInfoCollector;
        this.manager = connectivityManager;
    }

    public static Supplier create(DeviceInfoCollector deviceInfoCollector, ConnectivityManager connectivityManager) {
        return new NetworkInfoSupplier(deviceInfoCollector, connectivityManager);
    }

    @Override // com.meituan.android.common.fingerprint.utils.Supplier
    public final Object get() {
        return DeviceInfoCollector.collectNetworkInfo(this.owner, this.manager);
    }
}
