package com.meituan.android.singleton;

import com.meituan.android.common.fingerprint.DeviceInfoCollector;

/**
 * Despite its name, the holder of the device fingerprint collector that the fingerprint launch
 * task creates and binds here. Null until bound.
 */
public final class ThreadPoolConfig {

    private static volatile DeviceInfoCollector instance;

    private ThreadPoolConfig() {
    }

    public static void bindInstance(DeviceInfoCollector collector) {
        instance = collector;
    }

    public static DeviceInfoCollector getInstance() {
        return instance;
    }

    public static DeviceInfoCollector getFingerprintManager() {
        return instance;
    }
}
