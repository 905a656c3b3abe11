/*
 * Wraps a DeviceProvider so that its channel value can be read wherever a Supplier is expected;
 * create binds the provider once, and every get call asks that provider again instead of keeping a
 * copy.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.provider.DeviceProvider;
import com.meituan.android.common.fingerprint.utils.Supplier;

/**
 * 渠道Id提供方法
 */
final class ChannelSupplier implements Supplier {
    private final DeviceProvider provider;

    private ChannelSupplier(DeviceProvider deviceProvider) {
        this.provider = deviceProvider;
    }

    public static Supplier create(DeviceProvider deviceProvider) {
        return new ChannelSupplier(deviceProvider);
    }

    @Override // com.meituan.android.common.fingerprint.utils.Supplier
    public final Object get() {
        return this.provider.getChannel();
    }
}
