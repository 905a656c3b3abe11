package com.meituan.android.common.fingerprint.provider;

public interface DeviceProvider {
}
