package com.meituan.android.common.horn;

/**
 * Horn's init configuration: the services it reports to, pushes through and identifies the
 * device with, and the device level sent with requests. Each has a plain default.
 */
public abstract class HornConfiguration {
    public com.meituan.android.common.horn.extra.monitor.HornMonitorService monitorService() {
        return null;
    }

    public com.meituan.android.common.horn.extra.sharkpush.SharkPushService sharkPushService() {
        return null;
    }

    public com.meituan.android.common.horn.extra.uuid.UUIDService uuidService() {
        return null;
    }

    public int getDeviceLevel() {
        return 0;
    }
}
