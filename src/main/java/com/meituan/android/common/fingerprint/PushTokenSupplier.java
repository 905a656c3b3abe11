/*
 * Wraps a DeviceProvider so that its push token can be read wherever a Supplier is expected;
 * create binds the provider once, and every get call asks that provider again rather than storing
 * the token here.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.provider.DeviceProvider;
import com.meituan.android.common.fingerprint.utils.Supplier;

/**
 * 推送ID生成器
 */
final class PushTokenSupplier implements Supplier {
    private final DeviceProvider provider;

    private PushTokenSupplier(DeviceProvider deviceProvider) {
        this.provider = deviceProvider;
    }

    public static Supplier create(DeviceProvider deviceProvider) {
        return new PushTokenSupplier(deviceProvider);
    }

    @Override // com.meituan.android.common.fingerprint.utils.Supplier
    public final Object get() {
        return this.provider.getPushToken();
    }
}
